/*
 * Holds one push message, plus upgrade package details when the push carries them, as read from
 * server JSON by Gson using the @SerializedName keys. parseList turns a JSON array into a list of
 * these objects. The Parcelable side lets an instance pass between Android components:
 * writeToParcel flattens every field, and the Parcel constructor, reached through CREATOR, reads
 * them back. Those two methods share one fixed order of sixteen fields with matching int, long and
 * String calls. Adding or moving a field means changing both methods the same way, or every later
 * field is read wrongly.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PushInfo implements Parcelable {

    @SerializedName("msgtype")
    private int msgType;

    @SerializedName("msgid")
    private int msgId;

    @SerializedName("time")
    private long time;

    @SerializedName("showtype")
    private int showType;

    @SerializedName("isforce")
    private int isForce;

    /**
     * 推送标题
     */
    @SerializedName("title")
    private String title;

    /**
     * 推送内容
     */
    @SerializedName("content")
    private String content;

    //以下为升级包属性
    @SerializedName("name")
    private String appName;

    /**
     * 升级包大小
     */
    @SerializedName("filesize")
    private long fileSize;
    /**
     * The annotation binds to the next declaration, fileHash, despite the blank line after it, so
     * the JSON key filehash still fills that field.
     */
    @SerializedName("filehash")

    private String fileHash;
    /**
     * 升级包的版本号
     */
    @SerializedName("versioncode")
    private int versionCode;
    /**
     * 升级包的版本名称
     */
    @SerializedName("versionname")
    private String versionName;

    /**
     * 升级包的包名
     */
    @SerializedName("packagename")
    private String packageName;

    /**
     * 下载链接
     */
    @SerializedName("downloadurl")
    private String downloadUrl;

    /**
     * 图标地址
     */
    @SerializedName("icon")
    private String iconUrl;

    /**
     * 当前版本包类型
     */
    @SerializedName("acttype")
    private int actType;

    /**
     * The anonymous TypeToken subclass keeps the generic type ArrayList<PushInfo>, so Gson builds
     * PushInfo elements instead of maps. A null or empty string gives null, not an empty list, and
     * malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static List<PushInfo> parseList(String json) {
        Type type = new TypeToken<ArrayList<PushInfo>>(){}.getType();
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; for example, time and fileSize
     * must stay readLong because they were written with writeLong.
     */
    public PushInfo(Parcel in) {
        msgType = in.readInt();
        msgId = in.readInt();
        time = in.readLong();
        showType = in.readInt();
        isForce = in.readInt();
        title = in.readString();
        content = in.readString();
        appName = in.readString();
        fileSize = in.readLong();
        fileHash = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        packageName = in.readString();
        downloadUrl = in.readString();
        iconUrl = in.readString();
        actType = in.readInt();
    }

    public static final Creator<PushInfo> CREATOR = new Creator<PushInfo>() {
        @Override
        public PushInfo createFromParcel(Parcel in) {
            return new PushInfo(in);
        }

        @Override
        public PushInfo[] newArray(int size) {
            return new PushInfo[size];
        }
    };

    /**
     * Gives Gson a constructor to call before it fills the fields from JSON.
     */
    public PushInfo() {
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileHash() {
        return fileHash;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getIsForce() {
        return isForce;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getShowType() {
        return showType;
    }

    public String getTitle() {
        return title;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgType);
        dest.writeInt(msgId);
        dest.writeLong(time);
        dest.writeInt(showType);
        dest.writeInt(isForce);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(appName);
        dest.writeLong(fileSize);
        dest.writeString(fileHash);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(packageName);
        dest.writeString(downloadUrl);
        dest.writeString(iconUrl);
        dest.writeInt(actType);
    }

    public String getAppName() {
        return appName;
    }
}
