/*
 * Holds a title and its content from the JSON keys "title" and "content", and round-trips both
 * strings through a Parcel.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FaqInfo implements Parcelable {


    @SerializedName("title") private String title;
    @SerializedName("content") private String content;

    public FaqInfo() {
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    /**
     * Reads title before content, matching writeToParcel; reversing either side would show the
     * content as the title.
     */
    public FaqInfo(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
    }

    public static final Creator<FaqInfo> CREATOR = new Creator<FaqInfo>() {
        @Override
        public FaqInfo createFromParcel(Parcel source) {
            return new FaqInfo(source);
        }

        // newArray lets Android allocate typed arrays when reading a list of FaqInfo.
        @Override
        public FaqInfo[] newArray(int size) {
            return new FaqInfo[size];
        }
    };
}
