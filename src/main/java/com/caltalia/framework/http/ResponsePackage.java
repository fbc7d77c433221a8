package com.caltalia.framework.http;

/**
 * Receives the body of a successful call from HttpClientExecutor; it stays null when the call
 * failed.
 */
public class ResponsePackage {
    private byte[] responseData;

    /**
     * Returns the held array, not a copy.
     */
    public byte[] getResponseData() {
        return responseData;
    }

    public void setResponseData(byte[] responseData) {
        this.responseData = responseData;
    }
}
