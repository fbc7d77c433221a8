/*
 * Holds a per-package configuration: a package name, three prompt texts and a prompt URL, which
 * Gson decodes from JSON and which is passed on as a Parcelable. All five values are strings, so
 * the parcel is five writeString calls read back in the same sequence.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class GlobalConfigPackageInfo implements Parcelable {
    @SerializedName("android_package")
    private String packageName;
    @SerializedName("prompt1")
    private String prompt1;
    @SerializedName("prompt2")
    private String prompt2;
    @SerializedName("prompt3")
    private String prompt3;
    @SerializedName("promptUrl")
    private String promptUrl;

    public GlobalConfigPackageInfo() {
    }

    /**
     * Each call makes a fresh Gson. Null or empty input yields null, and any key missing from the
     * JSON leaves the matching field null.
     */
    public static GlobalConfigPackageInfo parse(String json) {
        return new Gson().fromJson(json, GlobalConfigPackageInfo.class);
    }

    public String getPrompt2() {
        return prompt2;
    }

    public String getPrompt3() {
        return prompt3;
    }

    public String getPromptUrl() {
        return promptUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order packageName, prompt1, prompt2, prompt3, promptUrl is the wire layout the
        // Parcel constructor expects.
        dest.writeString(this.packageName);
        dest.writeString(this.prompt1);
        dest.writeString(this.prompt2);
        dest.writeString(this.prompt3);
        dest.writeString(this.promptUrl);
    }

    /**
     * Any mismatch with writeToParcel shifts every later string into the wrong field without
     * raising an error, since all five share one type.
     */
    public GlobalConfigPackageInfo(Parcel in) {
        this.packageName = in.readString();
        this.prompt1 = in.readString();
        this.prompt2 = in.readString();
        this.prompt3 = in.readString();
        this.promptUrl = in.readString();

    }

    public static final Creator<GlobalConfigPackageInfo> CREATOR = new Creator<GlobalConfigPackageInfo>() {
        @Override
        public GlobalConfigPackageInfo createFromParcel(Parcel source) {
            return new GlobalConfigPackageInfo(source);
        }

        @Override
        public GlobalConfigPackageInfo[] newArray(int size) {
            return new GlobalConfigPackageInfo[size];
        }
    };

    public String getPackageName() {
        return packageName;
    }
}
