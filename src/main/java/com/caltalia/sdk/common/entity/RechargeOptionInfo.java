/*
 * Holds one recharge choice, made of an id, an amount and a unit string, built through the setters
 * and passed between components as a Parcelable.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RechargeOptionInfo implements Parcelable {
    private int id;
    private int denomination;
    private String unit;

    /**
     * Reads id, denomination and unit in the order writeToParcel writes them.
     */
    public RechargeOptionInfo(Parcel in) {
        id = in.readInt();
        denomination = in.readInt();
        unit = in.readString();
    }

    public static final Creator<RechargeOptionInfo> CREATOR = new Creator<RechargeOptionInfo>() {
        @Override
        public RechargeOptionInfo createFromParcel(Parcel in) {
            return new RechargeOptionInfo(in);
        }

        @Override
        public RechargeOptionInfo[] newArray(int size) {
            return new RechargeOptionInfo[size];
        }
    };

    /**
     * Returns the amount as stored; the unit string is kept separately and has no getter here.
     */
    public int getDenomination() {
        return denomination;
    }

    public int getId() {
        return id;
    }

    public RechargeOptionInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(denomination);
        dest.writeString(unit);
    }

    /**
     * There is no range check, so zero or negative amounts are stored as given.
     */
    public void setDenomination(int denomination) {
        this.denomination = denomination;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
