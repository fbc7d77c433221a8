/*
 * One entry of a bind-coin list: an exact BigDecimal amount plus start and end times kept as the
 * strings received, carried between components as a Parcelable.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class BindCoinItemInfo implements Parcelable {

    @SerializedName("bindcoin") private BigDecimal bindCoin;
    /**
     * Stored unparsed; no date handling happens in this class.
     */
    @SerializedName("starttime") private String startTime;
    @SerializedName("endtime") private String endTime;

    public BindCoinItemInfo() {
    }

    public BigDecimal getBindCoin() {
        return bindCoin;
    }

    public String getEndTime() {
        return endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The amount goes through writeSerializable and the constructor casts readSerializable
        // back to BigDecimal, so both sides must keep it in first position.
        dest.writeSerializable(this.bindCoin);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
    }

    /**
     * Reads in the write order: amount, then startTime, then endTime.
     */
    public BindCoinItemInfo(Parcel in) {
        this.bindCoin = (BigDecimal) in.readSerializable();
        this.startTime = in.readString();
        this.endTime = in.readString();
    }

    public static final Creator<BindCoinItemInfo> CREATOR = new Creator<BindCoinItemInfo>() {
        @Override
        public BindCoinItemInfo createFromParcel(Parcel source) {
            return new BindCoinItemInfo(source);
        }

        @Override
        public BindCoinItemInfo[] newArray(int size) {
            return new BindCoinItemInfo[size];
        }
    };
}
