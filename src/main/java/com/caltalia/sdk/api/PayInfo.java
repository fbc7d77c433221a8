/*
 * Carries one payment order from the game to the SDK and across Android component boundaries as a
 * Parcelable. Callers fill it through the setters; writeToParcel then flattens every field in a
 * fixed order, the Parcel constructor reads them back in that same order, and CREATOR is how
 * Android rebuilds an instance from a Parcel. getMoneyYuan derives a display amount from money.
 */
package com.caltalia.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * An order the game asks the SDK to pay. money is in fen; discountmoney is the payable amount in
 * fen once vouchers and discounts are applied, and stays negative until the server has priced the
 * order (0 means there is nothing to pay).
 */
public class PayInfo implements Parcelable {
    private int money;
    private int buyNum;
    private String orderId;
    private String productName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String ext;
    /**
     * Starts as "CNY" and has no setter, so only the Parcel constructor can replace it, with
     * whatever value was written.
     */
    private String currency = "CNY";
    private String coupon;
    /**
     * Kept as a double and carried across a Parcel with writeDouble/readDouble, so the -1 sentinel
     * survives parceling.
     */
    private double discountmoney = -1;
    private String serverPayData;

    public PayInfo() {
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * The amount in yuan as text, e.g. 600 fen gives "6" and 650 fen "6.5".
     */
    public String getMoneyYuan() {
        // movePointLeft(2) divides by 100 exactly and stripTrailingZeros drops the padding: 650
        // gives 6.50 and then 6.5. toPlainString keeps the result out of exponent form, because
        // 1000 fen becomes 10.00 and is stripped to 1E+1, which this prints as "10".
        return new BigDecimal(money).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public double getDiscountmoney() {
        return discountmoney;
    }

    public void setDiscountmoney(double discountmoney) {
        this.discountmoney = discountmoney;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format. The Parcel constructor must read the same
        // types in the same positions, or every later field is read shifted. A new field must be
        // added at the same place in both methods.
        dest.writeInt(money);
        dest.writeInt(buyNum);
        dest.writeString(orderId);
        dest.writeString(productName);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(serverId);
        dest.writeString(serverName);
        dest.writeString(ext);
        dest.writeString(currency);
        dest.writeString(coupon);
        dest.writeDouble(discountmoney);
        dest.writeString(serverPayData);
    }

    /**
     * Reads the fields in writeToParcel order.
     */
    public PayInfo(Parcel in) {
        // Overwrites the field defaults, including the "CNY" currency and the -1 discountmoney,
        // with the written values.
        money = in.readInt();
        buyNum = in.readInt();
        orderId = in.readString();
        productName = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        serverId = in.readString();
        serverName = in.readString();
        ext = in.readString();
        currency = in.readString();
        coupon = in.readString();
        discountmoney = in.readDouble();
        serverPayData = in.readString();
    }

    /**
     * Android looks this static field up by name to rebuild PayInfo from a Parcel. newArray lets
     * it create typed arrays of the right size.
     */
    public static final Creator<PayInfo> CREATOR = new Creator<PayInfo>() {
        @Override
        public PayInfo createFromParcel(Parcel in) {
            return new PayInfo(in);
        }

        @Override
        public PayInfo[] newArray(int size) {
            return new PayInfo[size];
        }
    };
}
