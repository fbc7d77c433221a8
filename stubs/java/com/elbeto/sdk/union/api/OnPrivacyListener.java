package com.elbeto.sdk.union.api;

/**
 * Stand-in for the union SDK's listener (host, served by no registry) through which the game
 * hears the player's answer to the privacy terms.
 */
public interface OnPrivacyListener {
    void onPrivacyClick(boolean isAgree);
}
