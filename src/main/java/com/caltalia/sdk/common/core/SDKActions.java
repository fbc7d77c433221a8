/*
 * Defines string constants that share the prefix "com.caltalia.sdk." followed by an upper-case
 * suffix, on a class that extends Intent.
 */
package com.caltalia.sdk.common.core;

import android.content.Intent;

public class SDKActions extends Intent {

    private final static String COMMON_PREFIX = "com.caltalia.sdk.";

    /**
     * Each constant is a compile-time concatenation, so LOGIN_SUCCESS equals
     * "com.caltalia.sdk.LOGIN_SUCCESS" and can be used as a switch case label.
     */
    public static final String LOGOUT_SUCCESS = COMMON_PREFIX + "LOGOUT_SUCCESS";
    public static final String LOGIN_SUCCESS = COMMON_PREFIX + "LOGIN_SUCCESS";
    public static final String LOGIN_CANCEL = COMMON_PREFIX + "LOGIN_CANCEL";
    public static final String USER_INFO_CHANGED = COMMON_PREFIX + "USER_INFO_CHANGED";
    public static final String SHOW_FLOAT_VIEW = COMMON_PREFIX + "SHOW_FLOAT_VIEW";
    public static final String HIDE_FLOAT_VIEW = COMMON_PREFIX + "HIDE_FLOAT_VIEW";
    public static final String APPLY_REBATE_SUCCESS = COMMON_PREFIX + "APPLY_REBATE_SUCCESS";
    public static final String ENTER_GAME = COMMON_PREFIX + "ENTER_GAME";

    public SDKActions() {
    }

}
