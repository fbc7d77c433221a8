/*
 * Describes one image or video item: full-size and thumbnail URLs with their pixel sizes, GIF
 * preview data, video source details and source size fields. Gson decodes it from JSON, and it
 * moves between components as a Parcelable; toString lists every field. The parcel layout is the
 * field declaration order and mixes strings with ints, so reads and writes must stay aligned one
 * to one.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ImageInfo implements Parcelable {
    /**
     * Fields without a SerializedName annotation, such as type, description and the source fields,
     * are matched by Gson to JSON keys equal to their Java names.
     */
    private String type;
    /**
     * Any of imgurl, b or url fills this field. If an object carries more than one of them, the
     * value read last wins.
     */
    @SerializedName(value="imgurl", alternate = {"b", "url"})
    private String bigImageUrl;
    @SerializedName("imgurlthumb")
    private String thumbImageUrl;
    @SerializedName("h")
    private int height;
    @SerializedName("w")
    private int width;
    private String description;
    //视频gif图
    @SerializedName("gifurl")
    private String gifUrl;
    @SerializedName("gifw")
    private int gifW;
    @SerializedName("gifh")
    private int gifH;
    @SerializedName("gifsize")
    private int gifSize;
    //视频来源类别
    @SerializedName("media_source")
    private String mediaSource;
    /**
     * The media size and thumbnail fields are strings, unlike the int GIF sizes above. A JSON
     * number under these keys is still accepted and kept as its text, never converted here.
     */
    @SerializedName("media_height")
    private String mediaHeight;
    @SerializedName("media_width")
    private String mediaWidth;
    @SerializedName("media_thumb_h")
    private String mediaThumbH;
    @SerializedName("media_thumb_l")
    private String mediaThumbL;
    private int sourceSize;
    private String source;
    private int sourceW;
    private int sourceH;


    public ImageInfo() {
    }

    /**
     * Concatenation prints a null field as the word null, so the output shows absent values
     * directly next to the numeric fields.
     */
    @Override
    public String toString() {
        return "ImageInfo{" +
                "type='" + type + '\'' +
                ", bigImageUrl='" + bigImageUrl + '\'' +
                ", thumbImageUrl='" + thumbImageUrl + '\'' +
                ", height=" + height +
                ", width=" + width +
                ", description='" + description + '\'' +
                ", gifUrl='" + gifUrl + '\'' +
                ", gifW=" + gifW +
                ", gifH=" + gifH +
                ", gifSize=" + gifSize +
                ", mediaSource='" + mediaSource + '\'' +
                ", mediaHeight='" + mediaHeight + '\'' +
                ", mediaWidth='" + mediaWidth + '\'' +
                ", mediaThumbH='" + mediaThumbH + '\'' +
                ", mediaThumbL='" + mediaThumbL + '\'' +
                ", sourceSize=" + sourceSize +
                ", source='" + source + '\'' +
                ", sourceW=" + sourceW +
                ", sourceH=" + sourceH +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in declaration order, and the Parcel constructor below mirrors that line
     * for line. Inserting a field in only one place would misread every field after it, possibly
     * as the wrong type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.bigImageUrl);
        dest.writeString(this.thumbImageUrl);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeString(this.description);
        dest.writeString(this.gifUrl);
        dest.writeInt(this.gifW);
        dest.writeInt(this.gifH);
        dest.writeInt(this.gifSize);
        dest.writeString(this.mediaSource);
        dest.writeString(this.mediaHeight);
        dest.writeString(this.mediaWidth);
        dest.writeString(this.mediaThumbH);
        dest.writeString(this.mediaThumbL);
        dest.writeInt(this.sourceSize);
        dest.writeString(this.source);
        dest.writeInt(this.sourceW);
        dest.writeInt(this.sourceH);
    }

    public ImageInfo(Parcel in) {
        this.type = in.readString();
        this.bigImageUrl = in.readString();
        this.thumbImageUrl = in.readString();
        this.height = in.readInt();
        this.width = in.readInt();
        this.description = in.readString();
        this.gifUrl = in.readString();
        this.gifW = in.readInt();
        this.gifH = in.readInt();
        this.gifSize = in.readInt();
        this.mediaSource = in.readString();
        this.mediaHeight = in.readString();
        this.mediaWidth = in.readString();
        this.mediaThumbH = in.readString();
        this.mediaThumbL = in.readString();
        this.sourceSize = in.readInt();
        this.source = in.readString();
        this.sourceW = in.readInt();
        this.sourceH = in.readInt();
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
