package com.elbeto.sdk.union.plugin;

/**
 * Stand-in for the union SDK's TokenVerifyResponse (host side, served by no registry): the
 * answer of AbsSDKPlugin.tokenVerify, the host's check of a login token.
 */
public class TokenVerifyResponse {
    private final boolean success;
    private final String respMsg;
    private final String userId;
    private final String token;

    public TokenVerifyResponse(boolean success, String respMsg, String userId, String token) {
        this.success = success;
        this.respMsg = respMsg;
        this.userId = userId;
        this.token = token;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
