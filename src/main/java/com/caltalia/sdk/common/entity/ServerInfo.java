/*
 * Holds one game server's app id, server id, name and opening time as read from JSON by Gson, and
 * passes them between components through a Parcel.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器信息
 */
public class ServerInfo implements Parcelable {
    /**
     * 游戏ID
     */
    @SerializedName("appid")
    private String appId;
    /**
     * 服务器ID
     */
    @SerializedName("serverid")
    private String serverId;
    /**
     * 服务器名称
     */
    @SerializedName("servername")
    private String serverName;

    /**
     * 开服时间
     */
    @SerializedName("opentime")
    private String serverTime;

    /**
     * All four values are strings, even the ids. Both Parcel methods therefore use only readString
     * and writeString, in the order appId, serverId, serverName, serverTime.
     */
    public ServerInfo(Parcel in) {
        appId = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        serverTime = in.readString();
    }


    public static final Creator<ServerInfo> CREATOR = new Creator<ServerInfo>() {
        @Override
        public ServerInfo createFromParcel(Parcel in) {
            return new ServerInfo(in);
        }

        @Override
        public ServerInfo[] newArray(int size) {
            return new ServerInfo[size];
        }
    };

    /**
     * Gives Gson a constructor to call; the fields stay null until they are set.
     */
    public ServerInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(serverTime);
    }
}
