/*
 * Stores app settings in one preference file named "elbeto_setting" behind a lazily created
 * singleton, with one getter and setter per fixed key and a default returned when a key is absent.
 * AccountStore relies on the last-user file name kept here to find the saved account again.
 */
package app.storage;

import android.content.Context;

import com.caltalia.framework.FwManager;
import com.caltalia.framework.base.BasePreferenceHelper;

public class AccountManager extends BasePreferenceHelper {

    public static AccountManager instance;

    public AccountManager(Context context, String preferenceName) {
        super(context, preferenceName);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; FwManager must already
     * hold a context, since it is read only on that first call.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            Context context = FwManager.getContext();
            instance = new AccountManager(context, "elbeto_setting");
        }
        return instance;
    }

    public void setPersonalMsgLastTime(long lastTime) {
        putLong("PERSONAL_MSG_LAST_TIME", lastTime);
    }

    public void setOaid(String oaid) {
        putString("OAID_KEY", oaid);
    }

    public String getOaid() {
        return getString("OAID_KEY", null);
    }

    public long getSystemMsgLastTime() {
        return getLong("SYSTEM_MSG_LAST_TIME", 0L);
    }

    /**
     * -1 stands for no stored id; the update-push and app-push ids use the same default.
     */
    public int getTextPushMsgId() {
        return getInt("TEXT_PUSH_MSG_ID", -1);
    }

    public long getUpdateDownloadRequestId() {
        return getLong("UPDATE_DOWNLOAD_MANAGER_REQUEST_ID", 0L);
    }

    public int getUpdatePushMsgId() {
        return getInt("UPDATE_PUSH_MSG_ID", -1);
    }

    public final boolean isProtocolAgreed() {
        return getBoolean("IS_AGREE_IN_PROTOCOL", false);
    }

    public final boolean isUserLoggedOut() {
        return getBoolean("USER_IS_LOGOUT", false);
    }

    public final boolean isPermissionsRefused() {
        return getBoolean("IS_REFUSED_PERMISSIONS_IN_LOGIN", false);
    }

    /**
     * Only ever writes true; nothing in this class sets the flag back to false.
     */
    public final void setPermissionsRefused() {
        putBoolean("IS_REFUSED_PERMISSIONS_IN_LOGIN", true);
    }

    /**
     * 读取App内推送消息的消息Id
     */
    public int getAppPushMsgId() {
        return getInt("APP_PUSH_MSG_ID", -1);
    }

    /**
     * Defaults to "" so AccountStore.readUserFile returns null when no user was saved yet.
     */
    public String getLastUserDataPath() {
        return getString("LAST_USER_DATA_FILE_PATH", "");
    }

    public void setAppPushMsgId(int msgId) {
        putInt("APP_PUSH_MSG_ID", msgId);
    }

    public void setUpdatePushMsgId(int msgId) {
        putInt("UPDATE_PUSH_MSG_ID", msgId);
    }

    /**
     * The game id is appended straight onto the key, so game "7" uses "LATEST_SUB_ACCOUNT7"; reads
     * of a missing key give "".
     */
    public void setLatestSubAccount(String gameId, String accountId) {
        putString("LATEST_SUB_ACCOUNT" + gameId, accountId);
    }

    public void setUpdateDownloadRequestId(long value) {
        putLong("UPDATE_DOWNLOAD_MANAGER_REQUEST_ID", value);
    }

    public String getLatestSubAccount(String gameId) {
        return getString("LATEST_SUB_ACCOUNT" + gameId, "");
    }

    public void setLastUserDataPath(String fileName) {
        putString("LAST_USER_DATA_FILE_PATH", fileName);
    }

    public void setTextPushMsgId(int textPushMsgId) {
        putInt("TEXT_PUSH_MSG_ID", textPushMsgId);
    }

    public final void setProtocolAgreed(boolean isProtocolAgreed) {
        putBoolean("IS_AGREE_IN_PROTOCOL", isProtocolAgreed);
    }

    public final void setUserLoggedOut(boolean isLogout) {
        putBoolean("USER_IS_LOGOUT", isLogout);
    }

    public void setSystemMsgLastTime(long systemMsgLastTime) {
        putLong("SYSTEM_MSG_LAST_TIME", systemMsgLastTime);
    }

}
