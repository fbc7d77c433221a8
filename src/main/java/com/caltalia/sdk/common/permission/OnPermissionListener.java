package com.caltalia.sdk.common.permission;

/**
 * Told once whether every permission asked through PermissionActivity was granted.
 */
public interface OnPermissionListener {
    /**
     * Called once, when every asked permission is held.
     */
    void onPermissionGranted();

    /**
     * Called once; this also covers an interrupted request or the screen closing before an answer
     * came.
     */
    void onPermissionDenied();
}
