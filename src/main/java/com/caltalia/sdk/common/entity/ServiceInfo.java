/*
 * Holds customer-service contact details read from JSON by Gson: QQ, QQ groups, phone, WeChat and
 * enterprise WeChat entries with their tips and URLs. parse builds one instance from a JSON object
 * string. The Parcel constructor and writeToParcel move all twenty string fields in one shared
 * order. Only some fields have getters, but every field travels through the Parcel. Adding a field
 * therefore means adding it to both Parcel methods in the same position.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 客服信息  QQ 微信
 */
public class ServiceInfo implements Parcelable {

    @SerializedName("qqfanli")
    private String qqFanLi;
    @SerializedName("qqfanlitip")
    private String qqFanLiTip;
    @SerializedName("qq")
    private String qq;
    @SerializedName("qqurl")
    private String qqUrl;
    @SerializedName("qqtip")
    private String qqTip;
    @SerializedName("online")
    private String online;
    @SerializedName("online2")
    private String online2;
    @SerializedName("phone")
    private String phone;
    @SerializedName("phonetip")
    private String phoneTip;
    @SerializedName("phoneonline")
    private String phoneOnline;
    @SerializedName("qqgroup")
    private String qqGroup; //QQ群
    @SerializedName("qqgroupkey")
    private String qqGroupKey; //QQ群Key
    @SerializedName("qqgrouptip")
    private String qqGroupTip; //QQ群 tips
    @SerializedName("qqvip")
    private String qqVip; //QQ VIP 群
    @SerializedName("qqviptip")
    private String qqVipTip; //QQ VIP 群 tips
    @SerializedName("weixintip")
    private String wxTip;
    @SerializedName("weixin")
    private String wx;
    @SerializedName("weixinurl")
    private String wxUrl;
    @SerializedName("qiweiurl")
    private String qiWeiUrl; //企业微信的url
    @SerializedName("qiweiname")
    private String qiWeiName; //企业微信的名称

    public static ServiceInfo parse(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, ServiceInfo.class);
    }

    /**
     * Makes twenty readString calls in the same order as writeToParcel. Since every field is a
     * String, a wrong order would not fail but would put values in the wrong fields.
     */
    public ServiceInfo(Parcel in) {
        qqFanLi = in.readString();
        qqFanLiTip = in.readString();
        qq = in.readString();
        qqUrl = in.readString();
        qqTip = in.readString();
        online = in.readString();
        online2 = in.readString();
        phone = in.readString();
        phoneTip = in.readString();
        phoneOnline = in.readString();
        qqGroup = in.readString();
        qqGroupKey = in.readString();
        qqGroupTip = in.readString();
        qqVip = in.readString();
        qqVipTip = in.readString();
        wxTip = in.readString();
        wx = in.readString();
        wxUrl = in.readString();
        qiWeiUrl = in.readString();
        qiWeiName = in.readString();
    }

    public String getPhoneOnline() {
        return phoneOnline;
    }

    public String getPhoneTip() {
        return phoneTip;
    }

    public String getQiWeiName() {
        return qiWeiName;
    }

    public String getQiWeiUrl() {
        return qiWeiUrl;
    }

    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel in) {
            return new ServiceInfo(in);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };

    public String getQqGroup() {
        return qqGroup;
    }

    public ServiceInfo() {
    }

    public String getQqGroupKey() {
        return qqGroupKey;
    }

    public String getQqGroupTip() {
        return qqGroupTip;
    }

    public String getQqUrl() {
        return qqUrl;
    }

    public String getQqTip() {
        return qqTip;
    }

    /**
     * Unlike the other getters, this never returns null; for example, a JSON object with no qq key
     * yields an empty string here.
     */
    public String getQq() {
        // TextUtils.isEmpty is true for both null and an empty string, so only a null value
        // actually changes here.
        if (TextUtils.isEmpty(qq)) {
            // Writes the empty string back into the field, so later calls and a later
            // writeToParcel see an empty string instead of null.
            qq = "";
        }
        return qq;
    }

    public String getWx() {
        return wx;
    }

    public String getWxTip() {
        return wxTip;
    }

    public String getWxUrl() {
        return wxUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qqFanLi);
        dest.writeString(qqFanLiTip);
        dest.writeString(qq);
        dest.writeString(qqUrl);
        dest.writeString(qqTip);
        dest.writeString(online);
        dest.writeString(online2);
        dest.writeString(phone);
        dest.writeString(phoneTip);
        dest.writeString(phoneOnline);
        dest.writeString(qqGroup);
        dest.writeString(qqGroupKey);
        dest.writeString(qqGroupTip);
        dest.writeString(qqVip);
        dest.writeString(qqVipTip);
        dest.writeString(wxTip);
        dest.writeString(wx);
        dest.writeString(wxUrl);
        dest.writeString(qiWeiUrl);
        dest.writeString(qiWeiName);
    }

    public String getPhone() {
        return phone;
    }
}
