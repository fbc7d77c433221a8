package com.caltalia.sdk.common.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One message of a message list; content is HTML, time is display text, and jumpInfo (if any) is
 * where tapping the message leads.
 */
public class MessageInfo {

    /**
     * Gson leaves a field that is missing from the JSON at its default: 0 for id, null for the
     * strings.
     */
    @SerializedName("id") private long id;
    @SerializedName("title") private String title;
    @SerializedName("content") private String content;
    @SerializedName("time") private String time;
    /**
     * This is filled from the JSON key "actobj" and is null when that key is absent. There are no
     * setters; only Gson fills these fields.
     */
    @SerializedName("actobj") private JumpInfo jumpInfo;

    public MessageInfo() {
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public JumpInfo getJumpInfo() {
        return jumpInfo;
    }
}
