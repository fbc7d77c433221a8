/*
 * Describes one gift package: Gson fills it from JSON through parse, callers read it through the
 * getters, and it travels between components as a Parcelable. The state field holds one of the
 * STATE constants, and count and remain are the total and remaining quantities exactly as sent.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class GiftInfo implements Parcelable {
    /**
     * These are the codes the state field takes, so compare getState against them rather than
     * against bare numbers.
     */
    public final static int STATE_AVAILABLE = 1;//可领取
    public final static int STATE_GOT = 2;//已领取
    public final static int STATE_FINISH = 3;//已领完

    @SerializedName("gid")
    private String id;//礼包id
    @SerializedName("giftname")
    private String giftName;//礼包名称
    @SerializedName("giftcontent")
    private String giftContent;//礼包内容
    @SerializedName("totalnumber")
    private int count;//总数量
    @SerializedName("leftnumber")
    private int remain;//剩余数量
    @SerializedName("state")
    private int state;//状态 1:可领取  2:已领取  3:已领完
    @SerializedName("card")
    private String giftCode;//领取的兑换码
    @SerializedName("method")
    private String method;
    @SerializedName("icon")
    private String iconUrl;//图标
    @SerializedName("svipPackage")
    private boolean isSvip;
    public GiftInfo() {
    }

    /**
     * Builds a new Gson on each call. Gson returns null for null or empty input and throws on
     * malformed JSON, so callers should check the result before using it.
     */
    public static GiftInfo parse(String json) {
        return new Gson().fromJson(json, GiftInfo.class);
    }

    public String getGiftCode() {
        return giftCode;
    }

    public String getGiftContent() {
        return giftContent;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public int getRemain() {
        return remain;
    }

    public int getState() {
        return state;
    }

    public boolean isSvip() {
        return isSvip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.giftName);
        dest.writeString(this.giftContent);
        dest.writeInt(this.count);
        dest.writeInt(this.remain);
        dest.writeInt(this.state);
        dest.writeString(this.giftCode);
        dest.writeString(this.method);
        dest.writeString(this.iconUrl);
        // The flag is stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isSvip ? (byte) 1 : (byte) 0);
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so a new field must be added
     * at the same position in both.
     */
    public GiftInfo(Parcel in) {
        this.id = in.readString();
        this.giftName = in.readString();
        this.giftContent = in.readString();
        this.count = in.readInt();
        this.remain = in.readInt();
        this.state = in.readInt();
        this.giftCode = in.readString();
        this.method = in.readString();
        this.iconUrl = in.readString();
        this.isSvip = in.readByte() != 0;
    }

    public static final Creator<GiftInfo> CREATOR = new Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel source) {
            return new GiftInfo(source);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };

    public int getCount() {
        return count;
    }
}
