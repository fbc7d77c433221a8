/*
 * Holds one coupon read from keys such as "quota" and "quotalevel", turns its two int amounts into
 * display text through DeviceInfo.formatAmount, and round-trips nine fields through a Parcel in
 * one fixed order.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.DeviceInfo;

import com.google.gson.annotations.SerializedName;

public class CouponInfo implements Parcelable {

    @SerializedName("coupon") private String couponId;
    /**
     * The coupon amount as an int from "quota"; getValueText formats it.
     */
    @SerializedName("quota") private int value;
    /**
     * The threshold amount from "quotalevel"; getLimitValueText formats it.
     */
    @SerializedName("quotalevel") private int limitValue;
    @SerializedName("content") private String content;
    @SerializedName("timestring") private String time;
    @SerializedName("icon") private String icon;
    @SerializedName("range") private String range;
    @SerializedName("sharetag") private String shareTag;
    @SerializedName("coupontitle")private String couponTitle;

    public CouponInfo() {
    }

    public String getCouponId() {
        return couponId;
    }

    /**
     * Formats on each call rather than caching, so the text follows whatever formatAmount returns
     * at that moment.
     */
    public String getLimitValueText() {
        return DeviceInfo.formatAmount(limitValue);
    }

    public String getTime() {
        return time;
    }

    public String getValueText() {
        return DeviceInfo.formatAmount(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.couponId);
        dest.writeInt(this.value);
        dest.writeInt(this.limitValue);
        dest.writeString(this.content);
        dest.writeString(this.time);
        dest.writeString(this.icon);
        dest.writeString(this.range);
        dest.writeString(this.shareTag);
        dest.writeString(this.couponTitle);
    }

    /**
     * Reads two ints right after couponId; swapping value and limitValue here would raise no error
     * but would swap the shown amounts.
     */
    public CouponInfo(Parcel in) {
        this.couponId = in.readString();
        this.value = in.readInt();
        this.limitValue = in.readInt();
        this.content = in.readString();
        this.time = in.readString();
        this.icon = in.readString();
        this.range = in.readString();
        this.shareTag = in.readString();
        this.couponTitle = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild CouponInfo objects and arrays.
     */
    public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel source) {
            return new CouponInfo(source);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
    };
}
