/*
 * Holds one red-dot state for a module, made of its id, its state and a version string, read from
 * JSON by Gson and passed through a Parcel.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 存储红点相关信息
 */
public class RedPointInfo implements Parcelable {

    //模块id
    @SerializedName("modid")
    private int moduleId;
    //状态
    @SerializedName("state")
    private int state;
    //版本号
    @SerializedName("version")
    private String version;


    /**
     * Reads moduleId, state and version in the order writeToParcel writes them.
     */
    public RedPointInfo(Parcel in) {
        moduleId = in.readInt();
        state = in.readInt();
        version = in.readString();
    }

    public static final Creator<RedPointInfo> CREATOR = new Creator<RedPointInfo>() {
        @Override
        public RedPointInfo createFromParcel(Parcel in) {
            return new RedPointInfo(in);
        }

        @Override
        public RedPointInfo[] newArray(int size) {
            return new RedPointInfo[size];
        }
    };

    /**
     * Gives Gson a constructor to call before it sets the annotated fields.
     */
    public RedPointInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(moduleId);
        dest.writeInt(state);
        dest.writeString(version);
    }
}
