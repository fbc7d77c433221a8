/*
 * Holds one rebate entry read from server JSON, with the game nested as an AppInfo, and lets it
 * travel through a Parcel. writeToParcel and the Parcel constructor share one order of seven
 * fields. The nested AppInfo is written as a Parcelable inside this one.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RebateInfo implements Parcelable{

    @SerializedName("appid")
    private int appId;

    @SerializedName("app")
    private AppInfo app;

    @SerializedName("money")
    private int money;

    /**
     * 更新时间
     */
    @SerializedName("updatetime")
    private String updateTime;

    /**
     * 折扣描述
     */
    @SerializedName("text")
    private String text;

    @SerializedName("date")
    private int date;

    @SerializedName("detail")
    private String detail;

    public RebateInfo(Parcel in) {
        appId = in.readInt();
        // Reads the nested AppInfo with that class's loader so the framework can find the class
        // whose name writeParcelable stored; an app that was null when written comes back as null.
        app = in.readParcelable(AppInfo.class.getClassLoader());
        money = in.readInt();
        updateTime = in.readString();
        text = in.readString();
        date = in.readInt();
        detail = in.readString();
    }

    public static final Creator<RebateInfo> CREATOR = new Creator<RebateInfo>() {
        @Override
        public RebateInfo createFromParcel(Parcel in) {
            return new RebateInfo(in);
        }

        @Override
        public RebateInfo[] newArray(int size) {
            return new RebateInfo[size];
        }
    };

    public AppInfo getApp() {
        return app;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppName() {
        // Gives an empty string instead of failing when the server sent no app object.
        return app == null ? "" : app.getAppName();
    }

    public int getDate() {
        return date;
    }

    public String getDetail() {
        return detail;
    }

    public String getText() {
        return text;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appId);
        // The same flags are passed on to AppInfo's own writeToParcel.
        dest.writeParcelable(app, flags);
        dest.writeInt(money);
        dest.writeString(updateTime);
        dest.writeString(text);
        dest.writeInt(date);
        dest.writeString(detail);
    }
}
