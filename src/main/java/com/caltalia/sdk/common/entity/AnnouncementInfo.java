/*
 * Carries one announcement parsed by Gson from keys such as "inserttime" and "actobj", and moves
 * between components as a Parcelable whose nested JumpInfo travels in its own Parcelable form.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AnnouncementInfo implements Parcelable {

    @SerializedName("id") private long id;
    @SerializedName("title") private String title;
    /**
     * With no annotation, Gson's default naming fills this from the key "content".
     */
    private String content;
    @SerializedName("inserttime") private long insertTime;
    /**
     * Kept as the ints found under "istop" and "new"; this class does not turn them into booleans.
     */
    @SerializedName("istop") private int top;
    @SerializedName("new") private int isNew;
    @SerializedName("actobj") private JumpInfo jumpInfo;

    public AnnouncementInfo() {
    }

    public long getInsertTime() {
        return insertTime;
    }

    public int getIsNew() {
        return isNew;
    }

    public JumpInfo getJumpInfo() {
        return jumpInfo;
    }

    public String getTitle() {
        return title;
    }

    public int getTop() {
        return top;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeLong(this.insertTime);
        dest.writeInt(this.top);
        dest.writeInt(this.isNew);
        // writeParcelable records the class name before the data, and a null jumpInfo is written
        // as a null marker that reads back as null.
        dest.writeParcelable(this.jumpInfo, flags);
    }

    public AnnouncementInfo(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
        this.insertTime = in.readLong();
        this.top = in.readInt();
        this.isNew = in.readInt();
        // JumpInfo's class loader lets readParcelable resolve the stored class name; every read
        // before it mirrors writeToParcel field for field.
        this.jumpInfo = in.readParcelable(JumpInfo.class.getClassLoader());
    }

    public static final Creator<AnnouncementInfo> CREATOR = new Creator<AnnouncementInfo>() {
        @Override
        public AnnouncementInfo createFromParcel(Parcel source) {
            return new AnnouncementInfo(source);
        }

        @Override
        public AnnouncementInfo[] newArray(int size) {
            return new AnnouncementInfo[size];
        }
    };
}
