/*
 * Describes one payment method for display: an id, a type code, a drawable resource id and a name,
 * set through the setters and passed between components as a Parcelable.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RechargeWayInfo implements Parcelable {
    private int id;
    private int wayType;
    /**
     * Stored as a plain int and copied unchanged through the Parcel, so it only makes sense
     * against the resources of the app that set it.
     */
    private int drawableId;
    private String name;

    /**
     * Reads the three ints and then the name, in the same order writeToParcel uses.
     */
    public RechargeWayInfo(Parcel in) {
        id = in.readInt();
        wayType = in.readInt();
        drawableId = in.readInt();
        name = in.readString();
    }

    public static final Creator<RechargeWayInfo> CREATOR = new Creator<RechargeWayInfo>() {
        @Override
        public RechargeWayInfo createFromParcel(Parcel in) {
            return new RechargeWayInfo(in);
        }

        @Override
        public RechargeWayInfo[] newArray(int size) {
            return new RechargeWayInfo[size];
        }
    };

    public int getDrawableId() {
        return drawableId;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the type code as set; this class gives it no meaning of its own.
     */
    public int getWayType() {
        return wayType;
    }

    public RechargeWayInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(wayType);
        dest.writeInt(drawableId);
        dest.writeString(name);
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getName() {
        return name;
    }

    public void setWayType(int wayType) {
        this.wayType = wayType;
    }

    public void setName(String name) {
        this.name = name;
    }
}
