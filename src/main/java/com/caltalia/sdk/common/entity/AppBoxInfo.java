/*
 * Holds a title, URL and package name for an app box, filled by Gson through fromJson or rebuilt
 * from a Parcel in the same three-string order it was written.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AppBoxInfo implements Parcelable {

    @SerializedName("appboxtitle") private String appBoxTitle;
    @SerializedName("appboxurl") private String appBoxUrl;
    @SerializedName("appboxpackagename") private String appBoxPackageName;


    public AppBoxInfo() {
    }

    /**
     * A new Gson per call; null input gives null, and keys absent from the JSON leave their fields
     * null.
     */
    public static AppBoxInfo fromJson(String json){
        return new Gson().fromJson(json, AppBoxInfo.class);
    }

    public String getAppBoxTitle() {
        return appBoxTitle;
    }

    public String getAppBoxUrl() {
        return appBoxUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appBoxTitle);
        dest.writeString(this.appBoxUrl);
        dest.writeString(this.appBoxPackageName);
    }

    /**
     * The three readString calls must stay in the order of the writeString calls in writeToParcel,
     * or title, URL and package name swap.
     */
    public AppBoxInfo(Parcel in) {
        this.appBoxTitle = in.readString();
        this.appBoxUrl = in.readString();
        this.appBoxPackageName = in.readString();
    }

    /**
     * Android finds this static CREATOR field by name when unmarshalling an AppBoxInfo.
     */
    public static final Creator<AppBoxInfo> CREATOR = new Creator<AppBoxInfo>() {
        @Override
        public AppBoxInfo createFromParcel(Parcel source) {
            return new AppBoxInfo(source);
        }

        @Override
        public AppBoxInfo[] newArray(int size) {
            return new AppBoxInfo[size];
        }
    };

    public String getAppBoxPackageName() {
        return appBoxPackageName;
    }
}
