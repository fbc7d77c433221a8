/*
 * Holds one system message's state, title, id, numeric time and preformatted time string.
 * Instances are built from JSON through Gson and passed between Android components as a
 * Parcelable. The Parcel constructor rebuilds an instance by reading the five fields in the same
 * order that writeToParcel wrote them.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SysMsgStateInfo implements Parcelable {

    @SerializedName("state")
    private int state;
    @SerializedName("title")
    private String title;
    @SerializedName("id")
    private String id;
    @SerializedName("time")
    private long time;

    @SerializedName("timestring")
    private String timeStr;

    public static SysMsgStateInfo fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, SysMsgStateInfo.class);
    }

    public long getTime() {
        return time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public String getTitle() {
        return title;
    }


    public SysMsgStateInfo() {
    }

    public int getState() {
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeString(title);
        dest.writeString(id);
        dest.writeLong(time);
        dest.writeString(timeStr);
    }

    public SysMsgStateInfo(Parcel in) {
        this.state = in.readInt();
        title = in.readString();
        id = in.readString();
        time = in.readLong();
        timeStr = in.readString();
    }

    public static final Creator<SysMsgStateInfo> CREATOR = new Creator() {
        public SysMsgStateInfo createFromParcel(Parcel source) {
            return new SysMsgStateInfo(source);
        }

        public SysMsgStateInfo[] newArray(int size) {
            return new SysMsgStateInfo[size];
        }
    };
}
