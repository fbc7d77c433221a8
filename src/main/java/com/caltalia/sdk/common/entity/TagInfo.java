/*
 * A display tag read from JSON keys name, color, textcolor and image, and carried across Android
 * components as a Parcelable; its four strings are set only by Gson or by the Parcel constructor.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TagInfo implements Parcelable {


    @SerializedName("name")
    private String tag;

    @SerializedName("color")
    private String color;

    @SerializedName("textcolor")
    private String textColor;

    @SerializedName("image")
    private String icon;

    public TagInfo() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel keeps no field names, so the Parcel constructor must read these four strings
        // back in exactly this order; reordering either side moves values into the wrong fields.
        dest.writeString(tag);
        dest.writeString(color);
        dest.writeString(textColor);
        dest.writeString(icon);
    }

    public TagInfo(Parcel in) {
        tag = in.readString();
        color = in.readString();
        textColor = in.readString();
        icon = in.readString();
    }

    public static final Creator<TagInfo> CREATOR = new Creator() {
        public TagInfo createFromParcel(Parcel source) {
            return new TagInfo(source);
        }

        public TagInfo[] newArray(int size) {
            return new TagInfo[size];
        }
    };
}
