/*
 * Holds a BigDecimal total and a list of BindCoinItemInfo entries, filled by Gson from JSON or
 * restored from a Parcel.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

public class BindCoinInfo implements Parcelable {

    /**
     * Gson turns the "bindcoin" value into a BigDecimal without going through double, so decimal
     * amounts stay exact.
     */
    @SerializedName("bindcoin") private BigDecimal bindCoin;
    private List<BindCoinItemInfo> detail;

    public BindCoinInfo() {
    }

    public static BindCoinInfo fromJson(String json){
        return new Gson().fromJson(json, BindCoinInfo.class);
    }

    public BigDecimal getBindCoin() {
        return bindCoin;
    }

    public List<BindCoinItemInfo> getDetail() {
        return detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The amount goes through Java serialization with writeSerializable; a null amount reads
        // back as null.
        dest.writeSerializable(this.bindCoin);
        dest.writeTypedList(this.detail);
    }

    public BindCoinInfo(Parcel in) {
        this.bindCoin = (BigDecimal) in.readSerializable();
        // A null detail list was written as length -1 and comes back as null, while an empty list
        // comes back empty.
        this.detail = in.createTypedArrayList(BindCoinItemInfo.CREATOR);
    }

    public static final Creator<BindCoinInfo> CREATOR = new Creator<BindCoinInfo>() {
        @Override
        public BindCoinInfo createFromParcel(Parcel source) {
            return new BindCoinInfo(source);
        }

        @Override
        public BindCoinInfo[] newArray(int size) {
            return new BindCoinInfo[size];
        }
    };
}
