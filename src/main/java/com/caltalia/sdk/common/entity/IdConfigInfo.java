/*
 * Holds the account-verification settings a server sends: anti-addiction state and interval,
 * real-name checks before registration, after login and before payment, phone binding before
 * payment, and the tip, title and description texts shown for them. Gson fills it through parse
 * using the no-argument constructor, so any key absent from the JSON keeps the field initializer's
 * default. The same object moves between components as a Parcelable whose layout follows its own
 * fixed order, not the order the fields are declared in. Fields are public, and some are also
 * exposed through getters.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class IdConfigInfo implements Parcelable {
    /**
     * Gson parses every int flag here as a number: a numeric string such as "1" is accepted, while
     * any other text makes parse throw for the whole object. Nothing in the class limits the
     * values to 0 and 1.
     */
    @SerializedName("fcmstate")
    public int fcmState;              //防沉迷状态
    @SerializedName("fcminterval")
    public int fcmInterval;        //防沉迷间隔时间
    @SerializedName("realnameauth_reg")
    public int realNameAuthReg;           //注册实名认证
    @SerializedName("realnameauth_login_tip")
    public int realNameAuthAfterAllotAccount;
    @SerializedName("realnameauth_regbefore")
    public int realNameAuthRegBefore;//注册前实名验证
    @SerializedName("realnameauth_loginafter")
    public int realNameAuthLoginAfter; //登录后实名验证
    @SerializedName("realnameauth_pay")
    public int realNameAuthPay; //支付前实名认证
    @SerializedName("bindphonestate_pay")
    public int bindPhoneStatePay;//支付前验证手机
    @SerializedName("phonebindtip")
    public String phoneBindTip = "为保障您的资金安全，请务必绑定手机号";
    @SerializedName("realnameauth_regbeforetip")
    public String realNameAuthRegBeforeTip = "根据《网络游戏管理暂行办法》规定，网游用户需使用实名注册，请填写实名信息";
    @SerializedName("realnameauth_loginaftertip")
    public String realNameAuthLoginAfterTip = "根据有关部门规定，网络游戏用户需进行实名登记，请尽快完善个人信息";
    @SerializedName("realnameauth_paybeforetip")
    public String realNameAuthPayBeforeTip = "根据《网络游戏管理暂行办法》规定，网络游戏用户需使用有效身份证进行实名，充值前请务必填写有效实名信息";


    @SerializedName("phoneregstate")
    public int phoneRegState;
    @SerializedName("gift_package")
    public boolean giftPackage;
    @SerializedName("isOfficial")
    public boolean isOfficial;
    @SerializedName("realnameauth_regbefore_title")
    public String realnameauth_regbefore_title = "实名认证";
    @SerializedName("realnameauth_loginafter_title")
    public String realnameauth_loginafter_title = "实名认证";
    @SerializedName("realnameauth_paybefore_title")
    public String realnameauth_paybefore_title = "实名认证";

    /**
     * Descriptions default to the empty string rather than null, so the description getters return
     * "" when the key is missing from the JSON.
     */
    @SerializedName("realnameauth_regbefore_description")
    public String realnameauth_regbefore_description = "";
    @SerializedName("realnameauth_loginafter_description")
    public String realnameauth_loginafter_description = "";
    @SerializedName("realnameauth_paybefore_description")
    public String realnameauth_paybefore_description = "";

    public IdConfigInfo() {
    }

    /**
     * Creates a new Gson on each call. A null or empty string gives null instead of an object, and
     * malformed JSON throws.
     */
    public static IdConfigInfo parse(String json) {
        return new Gson().fromJson(json, IdConfigInfo.class);
    }

    public int getFcmState() {
        return fcmState;
    }

    public int getRealNameAuthLoginAfter() {
        return realNameAuthLoginAfter;
    }

    public String getRealNameAuthLoginAfterTip() {
        return realNameAuthLoginAfterTip;
    }

    public int getRealNameAuthRegBefore() {
        return realNameAuthRegBefore;
    }

    public String getRealNameAuthRegBeforeTip() {
        return realNameAuthRegBeforeTip;
    }

    public String getLoginAfterDescription() {
        return realnameauth_loginafter_description;
    }

    public String getLoginAfterTitle() {
        return realnameauth_loginafter_title;
    }

    public String getRegBeforeDescription() {
        return realnameauth_regbefore_description;
    }

    public String getRegBeforeTitle() {
        return realnameauth_regbefore_title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel layout is four tips, then eleven ints, then the three titles and the three
     * descriptions. The Parcel constructor must read the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phoneBindTip);
        dest.writeString(this.realNameAuthRegBeforeTip);
        dest.writeString(this.realNameAuthLoginAfterTip);
        dest.writeString(this.realNameAuthPayBeforeTip);
        dest.writeInt(this.phoneRegState);
        dest.writeInt(this.realNameAuthRegBefore);
        dest.writeInt(this.realNameAuthLoginAfter);
        dest.writeInt(this.realNameAuthPay);
        dest.writeInt(this.bindPhoneStatePay);
        dest.writeInt(this.fcmState);
        dest.writeInt(this.fcmInterval);
        dest.writeInt(this.realNameAuthReg);
        dest.writeInt(this.realNameAuthAfterAllotAccount);
        // Booleans are stored as whole ints, 1 for true and 0 for false, and read back with == 1,
        // so only 1 restores true.
        dest.writeInt(this.giftPackage ? 1 : 0);
        dest.writeInt(this.isOfficial ? 1 : 0);
        dest.writeString(this.realnameauth_regbefore_title);
        dest.writeString(this.realnameauth_loginafter_title);
        dest.writeString(this.realnameauth_paybefore_title);

        dest.writeString(this.realnameauth_regbefore_description);
        dest.writeString(this.realnameauth_loginafter_description);
        dest.writeString(this.realnameauth_paybefore_description);
    }

    /**
     * Reading overwrites every initializer default with the parcelled value, so a null written for
     * a tip comes back null rather than as the default text.
     */
    public IdConfigInfo(Parcel in) {
        this.phoneBindTip = in.readString();
        this.realNameAuthRegBeforeTip = in.readString();
        this.realNameAuthLoginAfterTip = in.readString();
        this.realNameAuthPayBeforeTip = in.readString();
        this.phoneRegState = in.readInt();
        this.realNameAuthRegBefore = in.readInt();
        this.realNameAuthLoginAfter = in.readInt();
        this.realNameAuthPay = in.readInt();
        this.bindPhoneStatePay = in.readInt();
        this.fcmState = in.readInt();
        this.fcmInterval = in.readInt();
        this.realNameAuthReg = in.readInt();
        this.realNameAuthAfterAllotAccount = in.readInt();
        this.giftPackage = in.readInt() == 1;
        this.isOfficial = in.readInt() == 1;
        this.realnameauth_regbefore_title = in.readString();
        this.realnameauth_loginafter_title = in.readString();
        this.realnameauth_paybefore_title = in.readString();

        this.realnameauth_regbefore_description = in.readString();
        this.realnameauth_loginafter_description = in.readString();
        this.realnameauth_paybefore_description = in.readString();
    }

    public static final Creator<IdConfigInfo> CREATOR = new Creator<IdConfigInfo>() {
        @Override
        public IdConfigInfo createFromParcel(Parcel source) {
            return new IdConfigInfo(source);
        }

        @Override
        public IdConfigInfo[] newArray(int size) {
            return new IdConfigInfo[size];
        }
    };

    public int getFcmInterval() {
        return fcmInterval;
    }
}
