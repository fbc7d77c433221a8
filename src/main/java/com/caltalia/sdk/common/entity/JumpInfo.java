/*
 * Describes a jump target: an int type from actid, plus an id, title, URL and raw data string.
 * Gson parses it from JSON, and it is carried as a Parcelable, including when nested inside
 * GameActivityInfo.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class JumpInfo implements Parcelable {
    @SerializedName("actid")
    private int type;
    @SerializedName("dataid")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("actdata")
    private String data;

    public JumpInfo() {
    }

    /**
     * Creates a fresh Gson on each call. Null or empty input returns null, and a non-numeric actid
     * makes the parse throw because type is an int.
     */
    public static JumpInfo parse(String json) {
        return new Gson().fromJson(json, JumpInfo.class);
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int type comes first, then the four strings in declaration order, matching the reads
        // in the Parcel constructor.
        dest.writeInt(this.type);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.data);
    }

    public JumpInfo(Parcel in) {
        this.type = in.readInt();
        this.id = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.data = in.readString();
    }

    public String getData() {
        return data;
    }

    public static final Creator<JumpInfo> CREATOR = new Creator<JumpInfo>() {
        @Override
        public JumpInfo createFromParcel(Parcel source) {
            return new JumpInfo(source);
        }

        @Override
        public JumpInfo[] newArray(int size) {
            return new JumpInfo[size];
        }
    };
}
