/*
 * Carries a rebate's time and text as two strings, which Gson fills from the JSON keys and which
 * cross processes as a Parcelable.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * desc   : 返利信息
 */
public class GameRebateInfo implements Parcelable {
    @SerializedName("fanlitime")
    private String rebateTime;
    @SerializedName("fanlitxt")
    private String rebateText;

    public GameRebateInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Time is written before text, and the Parcel constructor reads them back in that same
        // order; swapping either side would exchange the two values.
        dest.writeString(this.rebateTime);
        dest.writeString(this.rebateText);
    }

    public GameRebateInfo(Parcel in) {
        this.rebateTime = in.readString();
        this.rebateText = in.readString();
    }

    public static final Creator<GameRebateInfo> CREATOR = new Creator<GameRebateInfo>() {
        @Override
        public GameRebateInfo createFromParcel(Parcel source) {
            return new GameRebateInfo(source);
        }

        @Override
        public GameRebateInfo[] newArray(int size) {
            return new GameRebateInfo[size];
        }
    };
}
