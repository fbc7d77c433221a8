package com.elbeto.sdk.union.api;

import android.util.Log;

/**
 * Stand-in for the union SDK's JzUnionSDK (the host program that loads the plug-in, not in this
 * repo and served by no registry). The plug-in calls only agreePrivacy(), to tell the host the
 * player agreed to the privacy terms; the host keeps that and logs it.
 */
public class JzUnionSDK {
    private static final String TAG = "JzUnionSDK";

    private static volatile boolean privacyAgreed;

    public static void agreePrivacy() {
        privacyAgreed = true;
        Log.i(TAG, "agreePrivacy");
        System.out.println(TAG + ": agreePrivacy");
    }

    /**
     * Whether agreePrivacy() has been called in this process.
     */
    public static boolean isPrivacyAgreed() {
        return privacyAgreed;
    }
}
