/*
 * Video metadata read from JSON: a preview image URL, the source, the width, the height under the
 * key "high", and the size, passed between Android components as a Parcelable.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoInfo  implements Parcelable {

    @SerializedName("imgurl")
    private String imgUrl;


    @SerializedName("source")
    private String source;


    @SerializedName("width")
    private int width;


    @SerializedName("high")
    private int high;

    @SerializedName("size")
    private int size;

    public VideoInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is two strings followed by three ints. The Parcel constructor mirrors
        // this order, and any mismatch would read one field's bytes into another.
        dest.writeString(imgUrl);
        dest.writeString(source);
        dest.writeInt(width);
        dest.writeInt(high);
        dest.writeInt(size);
    }

    public VideoInfo(Parcel in) {
        imgUrl = in.readString();
        source = in.readString();
        width = in.readInt();
        high = in.readInt();
        size = in.readInt();
    }

    public static final Creator<VideoInfo> CREATOR = new Creator() {
        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
