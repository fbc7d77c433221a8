/*
 * Holds three values read from JSON by Gson or restored from a Parcel; writeToParcel and the
 * Parcel constructor must list the fields in the same order and types.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AltIntroInfo implements Parcelable {

    @SerializedName("brief") private String brief;
    @SerializedName("note") private String note;
    /**
     * An int from the "upperlimit" key; a missing key leaves it at 0.
     */
    @SerializedName("upperlimit") private int upperLimit;

    public AltIntroInfo() {
    }

    /**
     * Builds a fresh Gson per call; a null argument yields null, and malformed JSON makes Gson
     * throw.
     */
    public static AltIntroInfo fromJson(String json){
        return new Gson().fromJson(json, AltIntroInfo.class);
    }

    public String getBrief() {
        return brief;
    }

    public String getNote() {
        return note;
    }

    public int getUpperLimit() {
        return upperLimit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.brief);
        dest.writeString(this.note);
        dest.writeInt(this.upperLimit);
    }

    /**
     * Reads brief, note and upperLimit in the order writeToParcel wrote them, so a new field must
     * go at the same spot in both.
     */
    public AltIntroInfo(Parcel in) {
        this.brief = in.readString();
        this.note = in.readString();
        this.upperLimit = in.readInt();
    }

    public static final Creator<AltIntroInfo> CREATOR = new Creator<AltIntroInfo>() {
        @Override
        public AltIntroInfo createFromParcel(Parcel source) {
            return new AltIntroInfo(source);
        }

        @Override
        public AltIntroInfo[] newArray(int size) {
            return new AltIntroInfo[size];
        }
    };
}
