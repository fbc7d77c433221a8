package com.elbeto.sdk.union.api;

import android.os.Bundle;

/**
 * Stand-in for the union SDK's listener (host, served by no registry) through which the game
 * hears that the player switched to another sub-account in the SDK: the bundle holds
 * "key_user_id" and "key_token".
 */
public interface OnTrumpetSwitchListener {
    void onTrumpetSwitch(Bundle bundle);
}
