/*
 * Describes one game as parsed by Gson from lowercase JSON keys: identity, tags, sizes, versions,
 * discounts, servers, gifts, media, rebate and contact fields, several of them nested Parcelable
 * types. writeToParcel flattens every field, filePath included, in one fixed sequence, and the
 * Parcel constructor reads them back in that same sequence using each nested type's CREATOR or
 * class loader. Because Parcel data carries no field names, the two methods must change together;
 * any mismatch shifts every later read. The public int constants form three prefixed groups of
 * codes.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Marking Cloneable lets Object.clone copy it without throwing CloneNotSupportedException; such a
 * copy is shallow, so lists and nested objects would be shared.
 */
public class AppInfo implements Parcelable, Cloneable {

    @SerializedName("appid") private String appId;   //游戏id
    @SerializedName("appname") private String appName; //游戏名字
    @SerializedName("icon") private String icon; //游戏图标
    @SerializedName("tags") private List<TagInfo> tagList; //游戏标签列表
    @SerializedName("simpledesc") private String simpleDesc; //游戏简单描述
    @SerializedName("classid") private int classId; //游戏分类id
    @SerializedName("typeid") private int typeId; //游戏类型id
    @SerializedName("state") private int state;     //游戏的上线状态
    @SerializedName("downloads") private int downloadNum;
    /**
     * The package size is a long from "packagebytes", so sizes above Integer.MAX_VALUE bytes,
     * about 2 GB, still fit.
     */
    @SerializedName("packagebytes") private long size;  //游戏包大小
    @SerializedName("warmups") private int warmUpNum;
    @SerializedName("warmuptime") private int warmUpTime;
    @SerializedName("version") private String versionName;
    @SerializedName("versioncode") private int versionCode;
    @SerializedName("opentimestamp") private long openTimeStamp;
    @SerializedName("opentime") private String openTime;
    /**
     * discount1 and discount2 are floats from their own keys, separate from the discount and
     * discountDesc strings below; the four are parcelled next to each other as float, float,
     * string, string.
     */
    @SerializedName("discount1") private float discount1;
    @SerializedName("discount2") private float discount2;
    @SerializedName("discount") private String discount;
    @SerializedName("discountdesc") private String discountDesc;
    @SerializedName("filehash") private String fileHash;
    @SerializedName("shorturl") private String downloadUrl;
    @SerializedName("classname") private String className;
    @SerializedName("secondclass") private String secondClassName;
    /**
     * newServer comes from "newestserver" as one ServerInfo, while serverList below holds the list
     * under "server"; both use ServerInfo's Parcelable form.
     */
    @SerializedName("newestserver") private ServerInfo newServer;
    @SerializedName("activitylist") private List<GameActivityInfo> gameActivityInfos;
    @SerializedName("summary") private String summary;
    @SerializedName("warmupstate") private int warmUpState;
    @SerializedName("packagename") private String packageName;
    @SerializedName("h5url") private String h5Url;
    @SerializedName("simplefuli") private String simpleCouponIntro;
    @SerializedName("onlineuser") private int onlineUserNum;
    @SerializedName("discountshow") private int discountShow;
    @SerializedName("introduce") private String gameIntroduction;
    @SerializedName("isdynamic") private int isDynamic;
    @SerializedName("dynamicnum") private int dynamicnum;
    @SerializedName("server") private List<ServerInfo> serverList;
    @SerializedName("img340x160") private String img340x160;
    @SerializedName("smallIcon") private String smallIcon; //游戏图标
    @SerializedName("introducefuli") private String introduceFuli;
    @SerializedName("rebateintro") private String rebateIntro;
    /**
     * Gson accepts either "qrcode" or "shareqrcode"; if both appear, the later one in the JSON
     * wins, and serializing writes "qrcode".
     */
    @SerializedName(value = "qrcode", alternate = {"shareqrcode"}) private String qrCode;
    @SerializedName("ratiotip") private List<TagInfo> rebateTags;
    @SerializedName("giftlist") private List<GiftInfo> giftInfos;
    @SerializedName("weltag") private String welTag;
    /**
     * A plain String array from "openinfo", parcelled with writeStringArray and createStringArray
     * rather than as a typed list.
     */
    @SerializedName("openinfo") private String[] openInfo;
    @SerializedName("language") private String language;
    @SerializedName("developer") private String developer;
    @SerializedName("fanliusernum") private int rebateUserNum;
    @SerializedName("totaluser") private int totalUserNum;
    @SerializedName("starinfo") private ScoreInfo scoreInfo;
    /**
     * A boolean, unlike the int flags such as isDynamic, so its Parcel form differs from theirs.
     */
    @SerializedName("isVideo") private boolean isVideo;
    @SerializedName("video") private VideoInfo video;
    @SerializedName("imglist") private List<ImageInfo> screenshotInfos;
    @SerializedName("fanliinfo") private GameRebateInfo gameRebateInfo;
    @SerializedName("qq") private String qq;
    @SerializedName("qqurl") private String qqChatUrl;
    @SerializedName("qqtip") private String qqTip;

    /**
     * No annotation, so Gson's default naming uses the key "filePath"; it is the last field
     * written to and read from the Parcel.
     */
    private String filePath;


    /**
     * Five consecutive codes, 0 through 4, in the STATE_ group.
     */
    public static final int STATE_NOT_ONLINE = 0;
    public static final int STATE_ONLINE = 1;
    public static final int STATE_TEST = 2;
    public static final int STATE_OFF_THE_LINE = 3;
    public static final int STATE_CAN_ORDER = 4;

    /**
     * Two codes, 0 and 1; these values are also taken by STATE_ and TYPE_ID_ codes, so a number
     * alone does not say which group it belongs to.
     */
    public static final int WARM_UP_STATE_CAN_ORDER = 0;
    public static final int WARM_UP_STATE_HAS_ORDERED = 1;

    public static final int TYPE_ID_ALL = 0;
    public static final int TYPE_ID_BT = 1;
    public static final int TYPE_ID_OFFICIAL = 2;
    public static final int TYPE_ID_H5 = 3;

    public AppInfo() {
    }

    public String getAppName() {
        return appName;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in declaration order, ending with filePath; each write type must pair with the
     * constructor's read type, for example writeLong(size) with readLong().
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appId);
        dest.writeString(this.appName);
        dest.writeString(this.icon);
        // writeTypedList writes the size, then each element through its own writeToParcel; a null
        // list is written as size -1.
        dest.writeTypedList(this.tagList);
        dest.writeString(this.simpleDesc);
        dest.writeInt(this.classId);
        dest.writeInt(this.typeId);
        dest.writeInt(this.state);
        dest.writeInt(this.downloadNum);
        dest.writeLong(this.size);
        dest.writeInt(this.warmUpNum);
        dest.writeInt(this.warmUpTime);
        dest.writeString(this.versionName);
        dest.writeInt(this.versionCode);
        dest.writeLong(this.openTimeStamp);
        dest.writeString(this.openTime);
        dest.writeFloat(this.discount1);
        dest.writeFloat(this.discount2);
        dest.writeString(this.discount);
        dest.writeString(this.discountDesc);
        dest.writeString(this.fileHash);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.className);
        dest.writeString(this.secondClassName);
        // writeParcelable stores the class name before the object, so a null newServer reads back
        // as null rather than as an empty ServerInfo.
        dest.writeParcelable(this.newServer, flags);
        dest.writeTypedList(this.gameActivityInfos);
        dest.writeString(this.summary);
        dest.writeInt(this.warmUpState);
        dest.writeString(this.packageName);
        dest.writeString(this.h5Url);
        dest.writeString(this.simpleCouponIntro);
        dest.writeInt(this.onlineUserNum);
        dest.writeInt(this.discountShow);
        dest.writeString(this.gameIntroduction);
        dest.writeInt(this.isDynamic);
        dest.writeInt(this.dynamicnum);
        dest.writeTypedList(this.serverList);
        dest.writeString(this.img340x160);
        dest.writeString(this.smallIcon);
        dest.writeString(this.introduceFuli);
        dest.writeString(this.rebateIntro);
        dest.writeString(this.qrCode);
        dest.writeTypedList(this.rebateTags);
        dest.writeTypedList(this.giftInfos);
        dest.writeString(this.welTag);
        dest.writeStringArray(this.openInfo);
        dest.writeString(this.language);
        dest.writeString(this.developer);
        dest.writeInt(this.rebateUserNum);
        dest.writeInt(this.totalUserNum);
        dest.writeParcelable(this.scoreInfo, flags);
        // isVideo is stored as a single byte, 1 for true and 0 for false, and read back with != 0.
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.video, flags);
        dest.writeTypedList(this.screenshotInfos);
        dest.writeParcelable(this.gameRebateInfo, flags);
        dest.writeString(this.qq);
        dest.writeString(this.qqChatUrl);
        dest.writeString(this.qqTip);
        dest.writeString(this.filePath);
    }

    public AppInfo(Parcel in) {
        this.appId = in.readString();
        this.appName = in.readString();
        this.icon = in.readString();
        // createTypedArrayList uses TagInfo.CREATOR to rebuild each tag; a list written as null
        // comes back null, and an empty one comes back as an empty ArrayList.
        this.tagList = in.createTypedArrayList(TagInfo.CREATOR);
        this.simpleDesc = in.readString();
        this.classId = in.readInt();
        this.typeId = in.readInt();
        this.state = in.readInt();
        this.downloadNum = in.readInt();
        this.size = in.readLong();
        this.warmUpNum = in.readInt();
        this.warmUpTime = in.readInt();
        this.versionName = in.readString();
        this.versionCode = in.readInt();
        this.openTimeStamp = in.readLong();
        this.openTime = in.readString();
        this.discount1 = in.readFloat();
        this.discount2 = in.readFloat();
        this.discount = in.readString();
        this.discountDesc = in.readString();
        this.fileHash = in.readString();
        this.downloadUrl = in.readString();
        this.className = in.readString();
        this.secondClassName = in.readString();
        // The class loader of ServerInfo lets readParcelable resolve the class name stored by
        // writeParcelable.
        this.newServer = in.readParcelable(ServerInfo.class.getClassLoader());
        this.gameActivityInfos = in.createTypedArrayList(GameActivityInfo.CREATOR);
        this.summary = in.readString();
        this.warmUpState = in.readInt();
        this.packageName = in.readString();
        this.h5Url = in.readString();
        this.simpleCouponIntro = in.readString();
        this.onlineUserNum = in.readInt();
        this.discountShow = in.readInt();
        this.gameIntroduction = in.readString();
        this.isDynamic = in.readInt();
        this.dynamicnum = in.readInt();
        this.serverList = in.createTypedArrayList(ServerInfo.CREATOR);
        this.img340x160 = in.readString();
        this.smallIcon = in.readString();
        this.introduceFuli = in.readString();
        this.rebateIntro = in.readString();
        this.qrCode = in.readString();
        // rebateTags reuses TagInfo.CREATOR because it holds the same TagInfo type as tagList.
        this.rebateTags = in.createTypedArrayList(TagInfo.CREATOR);
        this.giftInfos = in.createTypedArrayList(GiftInfo.CREATOR);
        this.welTag = in.readString();
        // createStringArray returns null for an array written as null, so openInfo may be null
        // after unparcelling.
        this.openInfo = in.createStringArray();
        this.language = in.readString();
        this.developer = in.readString();
        this.rebateUserNum = in.readInt();
        this.totalUserNum = in.readInt();
        this.scoreInfo = in.readParcelable(ScoreInfo.class.getClassLoader());
        this.isVideo = in.readByte() != 0;
        this.video = in.readParcelable(VideoInfo.class.getClassLoader());
        this.screenshotInfos = in.createTypedArrayList(ImageInfo.CREATOR);
        this.gameRebateInfo = in.readParcelable(GameRebateInfo.class.getClassLoader());
        this.qq = in.readString();
        this.qqChatUrl = in.readString();
        this.qqTip = in.readString();
        // filePath is read last, matching its place at the end of writeToParcel; a field added
        // elsewhere must be inserted at the same position on both sides.
        this.filePath = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild AppInfo objects, for example when
     * another class reads a list of them with createTypedArrayList.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
