/*
 * Holds one payment record, including the payment time both as a raw long and as a preformatted
 * string. Gson decodes it from the JSON keys, and it is passed between components as a Parcelable.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * desc   : 充值记录
 */
public class PayRecordInfo implements Parcelable {
    @SerializedName("orderid")
    private String orderId;
    /**
     * money is an int and time is a long, so Gson rejects fractional or out-of-range numbers for
     * them, and the whole record then fails to parse.
     */
    @SerializedName("money")
    private int money; //金额
    @SerializedName("paytypedesc")
    private String payTypeDesc; //支付渠道名称
    @SerializedName("targetdesc")
    private String targetDesc;  //支付目标
    @SerializedName("tip")
    private String tip;         //支付状态
    @SerializedName("time")
    private long time;        //支付时间
    @SerializedName("timestring")
    private String timeStr;     //支付时间（格式化）

    public PayRecordInfo() {
        //do nothing
    }

    /**
     * Declared ahead of the parcel methods, but its position has no effect; the framework only
     * needs a public static CREATOR field.
     */
    public static final Creator<PayRecordInfo> CREATOR = new Creator<PayRecordInfo>() {
        @Override
        public PayRecordInfo createFromParcel(Parcel in) {
            return new PayRecordInfo(in);
        }

        @Override
        public PayRecordInfo[] newArray(int size) {
            return new PayRecordInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong keeps the full 64-bit time. The Parcel constructor reads the same seven values
        // in this order.
        dest.writeString(this.orderId);
        dest.writeInt(this.money);
        dest.writeString(this.payTypeDesc);
        dest.writeString(this.targetDesc);
        dest.writeString(this.tip);
        dest.writeLong(this.time);
        dest.writeString(this.timeStr);
    }

    public PayRecordInfo(Parcel in) {
        this.orderId = in.readString();
        this.money = in.readInt();
        this.payTypeDesc = in.readString();
        this.targetDesc = in.readString();
        this.tip = in.readString();
        this.time = in.readLong();
        this.timeStr = in.readString();
    }
}
