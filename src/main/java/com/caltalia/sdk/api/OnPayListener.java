package com.caltalia.sdk.api;

/**
 * Pay the Callback
 */
public interface OnPayListener {
    /**
     * Payment success callback
     *
     * @param orderId order No
     */
    void onPaySuccess(String orderId);

    /**
     * Payment failed callback
     *
     * @param msg error information
     */
    void onPayFailed(String msg);

    /**
     * Cancel the payment callback
     */
    void onPayCancel();
}
