/*
 * Describes one rebate application record: the game nested as AppInfo, the amount, the times, the
 * role and server names, and a state with its text, all filled by Gson from server JSON. The
 * no-argument constructor and the setters let a record also be built locally by setting the game
 * id, role, role name, server name and remark. writeToParcel and the Parcel constructor share one
 * order of fourteen fields. That order includes userId, innerRemark and type, which have no
 * getters here, so a change in one method must be made in the other.
 */
package com.caltalia.sdk.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RebateRecordInfo implements Parcelable {
    /**
     * 操作包含此订单的游戏id
     */
    @SerializedName("appid")
    private int appId;

    /**
     * 用户id
     */
    @SerializedName("userid")
    private int userId;

    /**
     * 游戏信息
     */
    @SerializedName("app")
    private AppInfo app;

    /**
     * 付款金额
     */
    @SerializedName("money")
    private int money;

    /**
     * 最后修改时间
     */
    @SerializedName("updatetime")
    private String updateTime;

    /**
     * 申请时间
     */
    @SerializedName("inserttime")
    private String insertTime;

    /**
     * 内部描述
     */
    @SerializedName("innerremark")
    private String innerRemark;

    /**
     * 备注
     */
    @SerializedName("remark")
    private String remark;

    /**
     * 游戏内的角色
     */
    @SerializedName("role")
    private String role;

    /**
     * 游戏内的角色昵称/角色名
     */
    @SerializedName("rolename")
    private String roleName;

    /**
     * 服务器名称
     */
    @SerializedName("servername")
    private String serverName;

    /**
     * 订单状态
     */
    @SerializedName("state")
    private int state;

    /**
     * 状态描述
     */
    @SerializedName("statedesc")
    private String stateDesc;

    @SerializedName("type")
    private int type;

    public RebateRecordInfo(Parcel in) {
        appId = in.readInt();
        userId = in.readInt();
        // Uses AppInfo's class loader to rebuild the nested object written by writeParcelable; it
        // is the third value in the stream, after the two ints.
        app = in.readParcelable(AppInfo.class.getClassLoader());
        money = in.readInt();
        updateTime = in.readString();
        insertTime = in.readString();
        innerRemark = in.readString();
        remark = in.readString();
        role = in.readString();
        roleName = in.readString();
        serverName = in.readString();
        state = in.readInt();
        stateDesc = in.readString();
        type = in.readInt();
    }

    public static final Creator<RebateRecordInfo> CREATOR = new Creator<RebateRecordInfo>() {
        @Override
        public RebateRecordInfo createFromParcel(Parcel in) {
            return new RebateRecordInfo(in);
        }

        @Override
        public RebateRecordInfo[] newArray(int size) {
            return new RebateRecordInfo[size];
        }
    };

    public int getAppId() {
        return appId;
    }

    public String getAppName() {
        // Falls back to an empty string when the record has no app object, so the caller needs no
        // null check.
        return app != null ? app.getAppName() : "";
    }

    public String getInsertTime() {
        return insertTime;
    }

    /**
     * Returns the amount as the raw int from JSON, with no unit conversion.
     */
    public int getMoney() {
        return money;
    }

    public String getRemark() {
        return remark;
    }

    public String getRole() {
        return role;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerName() {
        return serverName;
    }

    public int getState() {
        return state;
    }

    public String getStateDesc() {
        return stateDesc;
    }

    /**
     * Leaves every field at its default, 0 or null, until the setters or Gson fill it.
     */
    public RebateRecordInfo() {
    }

    public String getUpdateTime() {
        return updateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(appId);
        dest.writeInt(userId);
        dest.writeParcelable(app, flags);
        dest.writeInt(money);
        dest.writeString(updateTime);
        dest.writeString(insertTime);
        dest.writeString(innerRemark);
        dest.writeString(remark);
        dest.writeString(role);
        dest.writeString(roleName);
        dest.writeString(serverName);
        dest.writeInt(state);
        dest.writeString(stateDesc);
        dest.writeInt(type);
    }

    /**
     * The setters only change this object's fields; the values leave the object only when it is
     * parcelled or read by a caller.
     */
    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
