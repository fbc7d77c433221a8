/*
 * Holds one activity entry that Gson decodes from JSON by the serialized keys, and carries it
 * between Android components as a Parcelable. It nests a TagInfo and a JumpInfo, and each of those
 * is written with its own Parcelable support.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GameActivityInfo implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("label")
    private TagInfo tagInfo;
    @SerializedName("date")
    private String date;
    @SerializedName("title")
    private String title;
    @SerializedName("actobj")
    private JumpInfo jumpInfo;

    public GameActivityInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // writeParcelable records the nested object's class before its data, so a null tag or jump
        // survives the round trip and reads back as null.
        dest.writeParcelable(this.tagInfo, flags);
        dest.writeString(this.date);
        dest.writeString(this.title);
        dest.writeParcelable(this.jumpInfo, flags);
    }

    public GameActivityInfo(Parcel in) {
        this.id = in.readInt();
        // Reads must follow the exact order of writeToParcel. The class loader lets the nested
        // type be found while unparcelling.
        this.tagInfo = in.readParcelable(TagInfo.class.getClassLoader());
        this.date = in.readString();
        this.title = in.readString();
        this.jumpInfo = in.readParcelable(JumpInfo.class.getClassLoader());
    }

    public static final Creator<GameActivityInfo> CREATOR = new Creator<GameActivityInfo>() {
        @Override
        public GameActivityInfo createFromParcel(Parcel source) {
            return new GameActivityInfo(source);
        }

        @Override
        public GameActivityInfo[] newArray(int size) {
            return new GameActivityInfo[size];
        }
    };
}
