/*
 * Holds a rating summary read from JSON by Gson: an average score and one rate for each of the
 * five star levels. It passes this summary between components through a Parcel. All six values are
 * floats and travel in the same order in both Parcel methods.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ScoreInfo implements Parcelable {
    //平均星级
    @SerializedName("ascore")
    private float ascore;
    //一星占比
    @SerializedName("onestar")
    private float oneStarRate;
    //二星占比
    @SerializedName("twostar")
    private float twoStarRate;
    //三星占比
    @SerializedName("threestar")
    private float threeStarRate;
    //四星占比
    @SerializedName("fourstar")
    private float fourStarRate;
    //五星占比
    @SerializedName("fivestar")
    private float fiveStarRate;


    public ScoreInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(ascore);
        dest.writeFloat(oneStarRate);
        dest.writeFloat(twoStarRate);
        dest.writeFloat(threeStarRate);
        dest.writeFloat(fourStarRate);
        dest.writeFloat(fiveStarRate);
    }

    public ScoreInfo(Parcel in) {
        ascore = in.readFloat();
        oneStarRate = in.readFloat();
        twoStarRate = in.readFloat();
        threeStarRate = in.readFloat();
        fourStarRate = in.readFloat();
        fiveStarRate = in.readFloat();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances from the Parcel constructor.
     */
    public static final Creator<ScoreInfo> CREATOR = new Creator<ScoreInfo>() {
        @Override
        public ScoreInfo createFromParcel(Parcel in) {
            return new ScoreInfo(in);
        }

        @Override
        public ScoreInfo[] newArray(int size) {
            return new ScoreInfo[size];
        }
    };
}
