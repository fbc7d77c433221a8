package com.caltalia.sdk.api;

/**
 * Login Callback
 */
public interface OnLoginListener {
    /**
     * Login to the success of the callback
     *
     * @param uid   user id
     * @param token user's token
     * @param age   user Age
     */
    void onLoginSuccess(String uid, String token, int age);

    /**
     * Login failed callback
     *
     * @param msg Reason for login failure.
     */
    void onLoginFailed(String msg);
}
