package com.elbeto.sdk.union.bridge;

/**
 * Stand-in for the union SDK's bridge UserInfo (host, served by no registry): the logged-in
 * player as the plug-in reports it to the host.
 */
public class UserInfo {
    private String userId;
    private String token;
    private boolean newUser;

    public UserInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", newUser=" + newUser + "}";
    }
}
