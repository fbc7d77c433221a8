package com.caltalia.sdk.api;

/**
 * Used to deal with clicks on SDK Privacy policy
 */
public abstract class OnPrivacyListener {
    /**
     * Whether the user has agreed to the Privacy Policy agreement
     *
     * @param isAgree true 或者 false
     */
    public abstract void onPrivacyClick(boolean isAgree);

    /**
     * Whether the user disagrees to quit the game
     *
     * @return default is true
     */
    public boolean killProcessAfterDisagree() {
        // Override this to return false to keep the process alive after the user declines the
        // privacy policy.
        return true;
    }
}
