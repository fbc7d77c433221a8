package com.caltalia.sdk.api;

/**
 * What the game gives the SDK at init: its app id and key and the screen orientation. The channel
 * id is filled in by the SDK.
 */
public class SdkConfig {
    /**
     * The app id is 0 until setAppId is called. Nothing in this class checks it.
     */
    private long appId;
    private String appKey;
    /**
     * The game leaves this null; the SDK sets it.
     */
    private String channelId;
    /**
     * The value is stored as given; nothing here checks its range.
     */
    private int orientation;

    public SdkConfig() {
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "SdkConfig{appId=" + appId + ", appKey='" + appKey + "', channelId='" + channelId
                + "', orientation=" + orientation + "}";
    }
}
