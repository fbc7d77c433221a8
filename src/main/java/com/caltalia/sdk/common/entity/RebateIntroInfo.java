/*
 * Carries two text values, apply and history, read from JSON by Gson and passed between components
 * through a Parcel.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RebateIntroInfo implements Parcelable {
    @SerializedName("apply")
    private String apply;

    @SerializedName("history")
    private String history;


    /**
     * Parcelable requires this static CREATOR; it builds instances with the Parcel constructor
     * below.
     */
    public static final Creator<RebateIntroInfo> CREATOR = new Creator<RebateIntroInfo>() {
        @Override
        public RebateIntroInfo createFromParcel(Parcel in) {
            return new RebateIntroInfo(in);
        }

        @Override
        public RebateIntroInfo[] newArray(int size) {
            return new RebateIntroInfo[size];
        }
    };

    public RebateIntroInfo() {
    }

    public String getHistory() {
        return history;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // apply is written first and history second, and the Parcel constructor reads them in that
        // same order.
        dest.writeString(apply);
        dest.writeString(history);
    }

    public RebateIntroInfo(Parcel in) {
        apply = in.readString();
        history = in.readString();
    }
}
