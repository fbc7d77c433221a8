/*
 * Holds a game sub-account: its ids, nickname, status, app token and a balance. It is read from
 * JSON by Gson through parse and passed between components through a Parcel. balanceSecond has no
 * @SerializedName, so Gson fills it only from a JSON key spelled exactly balanceSecond, and
 * setBalanceSecond can set it afterwards. Both Parcel methods carry all six fields in one shared
 * order.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 游戏小号的用户信息
 */
public class SubAccountInfo implements Parcelable {
    /**
     * 小号的正常状态
     */
    public static final int STATUS_NORMAL = 1;
    /**
     * 小号id
     */
    @SerializedName("altid")
    private String altId;
    /**
     * 小号在cp中的id
     */
    @SerializedName("cpuid")
    private String cpUid;
    /**
     * 小号的昵称
     */
    @SerializedName("nickname")
    private String nickName;
    /**
     * 小号的状态  1是正常
     */
    @SerializedName("status")
    private int status;

    @SerializedName("apptoken")
    private String appToken;

    /**
     * 游戏余额
     */
    private int balanceSecond;

    /**
     * Returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
     */
    public static SubAccountInfo parse(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, SubAccountInfo.class);
    }

    /**
     * Reads strings and ints in the order writeToParcel wrote them; balanceSecond is last in both.
     */
    public SubAccountInfo(Parcel in) {
        altId = in.readString();
        cpUid = in.readString();
        nickName = in.readString();
        status = in.readInt();
        appToken = in.readString();
        balanceSecond = in.readInt();
    }

    public static final Creator<SubAccountInfo> CREATOR = new Creator<SubAccountInfo>() {
        @Override
        public SubAccountInfo createFromParcel(Parcel in) {
            return new SubAccountInfo(in);
        }

        @Override
        public SubAccountInfo[] newArray(int size) {
            return new SubAccountInfo[size];
        }
    };

    public String getAppToken() {
        return appToken;
    }

    public int getBalanceSecond() {
        return balanceSecond;
    }

    public String getCpUid() {
        return cpUid;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Returns the raw code; compare it with STATUS_NORMAL to tell whether the account is normal.
     */
    public int getStatus() {
        return status;
    }

    public SubAccountInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(altId);
        dest.writeString(cpUid);
        dest.writeString(nickName);
        dest.writeInt(status);
        dest.writeString(appToken);
        dest.writeInt(balanceSecond);
    }

    public String getAltId() {
        return altId;
    }

    /**
     * Overwrites the value parsed from JSON or read from the Parcel.
     */
    public void setBalanceSecond(int balanceSecond) {
        this.balanceSecond = balanceSecond;
    }
}
