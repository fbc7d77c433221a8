package com.elbeto.sdk.union.api;

/**
 * Stand-in for the union SDK's listener (host, served by no registry) through which the game
 * hears that the player logged out.
 */
public interface OnSdkLogoutListener {
    void onLogout(Object obj);
}
