/*
 * Describes one coupon as it arrives in JSON: the id, code and name, the amount and its threshold
 * texts, the validity, two description lines, the state, the total and remaining counts, the app
 * id, a nested JumpInfo and a canuse flag. Gson or the Parcel constructor fills it. The setters
 * for the remaining count, remaining text, state and state text change a loaded voucher in place.
 * Because writeToParcel sends the current values, those changes carry over when the object is
 * passed on.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VoucherInfo implements Parcelable {


    @SerializedName("id")
    private int couponId;

    @SerializedName("coupon")
    private String coupon;

    @SerializedName("couponname")
    private String couponName;

    @SerializedName("money")
    private int money;

    @SerializedName("moneylevel")
    private String moneyLevel;

    @SerializedName("moneyleveldesc")
    private String moneyLevelDesc;

    @SerializedName("endtime")
    private String endTime;

    @SerializedName("period")
    private String period;

    @SerializedName("desc1")
    private String desc1;

    @SerializedName("desc2")
    private String desc2;

    @SerializedName("state")
    private int state;

    @SerializedName("statedesc")
    private String stateDesc;

    @SerializedName("totalnum")
    private int totalNum;

    @SerializedName("leftnum")
    private int leftNum;

    @SerializedName("leftdesc")
    private String leftDesc;

    @SerializedName("appid")
    private String appid;

    /**
     * Gson parses this nested object from the "actobj" key and leaves it null when the JSON has no
     * such key.
     */
    @SerializedName("actobj")
    private JumpInfo jumpInfo;

    @SerializedName("canuse")
    private int canuse;

    public VoucherInfo() {

    }

    /**
     * The setters assign the new value without any checks, so leftNum, leftDesc and totalNum stay
     * consistent only if callers update them together.
     */
    public void setLeftNum(int leftNum) {
        this.leftNum = leftNum;
    }

    public String getCoupon() {
        return coupon;
    }

    public int getCouponId() {
        return couponId;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getDesc1() {
        return desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public String getLeftDesc() {
        return leftDesc;
    }

    public int getLeftNum() {
        return leftNum;
    }

    public int getMoney() {
        return money;
    }

    public String getMoneyLevelDesc() {
        return moneyLevelDesc;
    }

    public int getState() {
        return state;
    }

    public String getStateDesc() {
        return stateDesc;
    }

    public int getTotalNum() {
        return totalNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eighteen values are written in a fixed order that the Parcel constructor mirrors field
        // by field. A new field must go at the same position in both places, or every later read
        // takes another field's bytes.
        dest.writeInt(couponId);
        dest.writeString(coupon);
        dest.writeString(couponName);
        dest.writeInt(money);
        dest.writeString(moneyLevel);
        dest.writeString(moneyLevelDesc);
        dest.writeString(endTime);
        dest.writeString(period);
        dest.writeString(desc1);
        dest.writeString(desc2);
        dest.writeInt(state);
        dest.writeString(stateDesc);
        dest.writeInt(totalNum);
        dest.writeInt(leftNum);
        dest.writeString(leftDesc);
        dest.writeString(appid);
        // writeParcelable stores the object's class name ahead of its contents and writes a marker
        // for null, so a voucher without jumpInfo still round-trips.
        dest.writeParcelable(jumpInfo, flags);
        dest.writeInt(canuse);
    }

    public VoucherInfo(Parcel in) {
        couponId = in.readInt();
        coupon = in.readString();
        couponName = in.readString();
        money = in.readInt();
        moneyLevel = in.readString();
        moneyLevelDesc = in.readString();
        endTime = in.readString();
        period = in.readString();
        desc1 = in.readString();
        desc2 = in.readString();
        state = in.readInt();
        stateDesc = in.readString();
        totalNum = in.readInt();
        leftNum = in.readInt();
        leftDesc = in.readString();
        appid = in.readString();
        // The class loader passed here must be able to find the class named in the stream; if it
        // cannot load that class, reading fails.
        jumpInfo = in.readParcelable(JumpInfo.class.getClassLoader());
        canuse = in.readInt();
    }

    public static final Creator<VoucherInfo> CREATOR = new Creator<VoucherInfo>() {
        @Override
        public VoucherInfo createFromParcel(Parcel in) {
            return new VoucherInfo(in);
        }

        @Override
        public VoucherInfo[] newArray(int size) {
            return new VoucherInfo[size];
        }
    };

    public void setLeftDesc(String leftDesc) {
        this.leftDesc = leftDesc;
    }

    public void setState(int state) {
        this.state = state;
    }


    public int getCanuse() {
        return canuse;
    }

    public void setStateDesc(String stateDesc) {
        this.stateDesc = stateDesc;
    }
}
