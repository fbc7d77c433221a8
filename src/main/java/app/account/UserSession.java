/*
 * Keeps the logged-in user, sub-account and role in static fields and gives read access that falls
 * back to "" or 0 while no user is set. setCurrentUser drops the sub-account and role when the
 * user's identity changes, then writes the new user to disk through AccountStore. logout clears
 * all three fields and announces it by broadcast. Several methods are aliases that route to
 * setCurrentUser or to the token, id and phone getters.
 */
package app.account;

import android.content.Intent;
import android.text.TextUtils;

import com.caltalia.framework.utils.BroadcastUtil;
import com.caltalia.sdk.api.RoleInfo;
import com.caltalia.sdk.common.entity.SubAccountInfo;
import com.caltalia.sdk.common.user.UserInfo;

public class UserSession {

    public static UserInfo currentUser;
    public static SubAccountInfo currentSubAccount;
    public static RoleInfo currentRole;

    /**
     * Sub-account and role survive only when both users are non-null with equal ids: replacing
     * user "a" with a fresh copy of "a" keeps them, while "b" or null clears them. Null is still
     * passed on to saveUserInfo, which returns false without writing.
     */
    public static void setCurrentUser(UserInfo newUser) {
        if (newUser != null && currentUser != null) {
            String newUserId = newUser.getUserId();
            String currentUserId = currentUser.getUserId();
            if (!TextUtils.equals(newUserId, currentUserId)) {
                currentSubAccount = null;
                currentRole = null;
            }
        } else {
            currentSubAccount = null;
            currentRole = null;
        }
        currentUser = newUser;

        // 写入文件
        AccountStore.saveUserInfo(newUser);
    }

    public static String getSubAccountId() {
        if (isLoggedIn()) {
            if (currentSubAccount != null) {
                return currentSubAccount.getAltId();
            }
        }
        return "";
    }

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public static int getCurrentUserType() {
        return isLoggedIn() ? currentUser.getIsAppReg() : 0;
    }

    public static RoleInfo getCurrentRole() {
        return currentRole;
    }

    public static String getUserId() {
        return isLoggedIn() ? currentUser.getUserId() : "";
    }

    public static String getUserHeadUrl() {
        return isLoggedIn() ? currentUser.getUserHeadUrl() : "";
    }

    public static String getUserName() {
        return isLoggedIn() ? currentUser.getUserName() : "";
    }

    public static String getUserLoginToken() {
        return isLoggedIn() ? currentUser.getToken() : "";
    }

    public static int getUserLevel() {
        return isLoggedIn() ? currentUser.getVip() : 0;
    }

    /**
     * Being logged in means only that currentUser is non-null, so the getters here depend on
     * setCurrentUser, logout and clearPending.
     */
    public static boolean isLoggedIn() {
        return currentUser != null;
    }

    /**
     * The fields are cleared before the broadcast goes out, so receivers already see a logged-out
     * session; saved user files stay on disk.
     */
    public static void logout() {
        currentUser = null;
        currentSubAccount = null;
        currentRole = null;

        Intent intent = new Intent("com.caltalia.sdk.LOGOUT_SUCCESS");
        BroadcastUtil.sendBroadcast(intent);
    }

    public static String getUserAccount() {
        return isLoggedIn() ? currentUser.getBindPhoneNum() : "";
    }

    /**
     * Ignored while logged out, whereas setCurrentRole below stores a role in any state.
     */
    public static void setSubAccount(SubAccountInfo subAccount) {
        if (isLoggedIn()) {
            currentSubAccount = subAccount;
        }
    }

    public static void setCurrentRole(RoleInfo role) {
        currentRole = role;
    }

    public static UserInfo getUserInfo() {
        return getCurrentUser();
    }

    /**
     * This method and the two save methods below all go through setCurrentUser, so each also
     * writes to disk and may clear the sub-account and role.
     */
    public static void setUserInfo(UserInfo userInfo) {
        setCurrentUser(userInfo);
    }

    public static void save(UserInfo userInfo) {
        setCurrentUser(userInfo);
    }

    public static void saveUserInfo(UserInfo userInfo) {
        setCurrentUser(userInfo);
    }

    public static String getToken() {
        return getUserLoginToken();
    }

    public static String getBindPhone() {
        return getUserAccount();
    }

    public static String getSessionToken() {
        return getUserLoginToken();
    }

    public static String getSessionId() {
        return getUserId();
    }

    /** Reads the logged-in user again from its saved file, where the login keeps it. */
    public static void refreshSession() {
        if (isLoggedIn()) {
            UserInfo saved = AccountStore.readUserFile(AccountStore.getUserFileName(currentUser));
            // The saved copy only replaces the session user when the ids match, so a file holding
            // another user cannot switch the login.
            if (saved != null && TextUtils.equals(saved.getUserId(), currentUser.getUserId())) {
                currentUser = saved;
            }
        }
    }

    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static double getCoinBalance() {
        return isLoggedIn() ? currentUser.getCoinAmount() : 0;
    }

    /** Drops a login that has not reached the game yet, without telling anyone of a logout. */
    public static void clearPending() {
        // Unlike logout, this sends no broadcast, leaves currentRole as it is and does not touch
        // saved files.
        currentUser = null;
        currentSubAccount = null;
    }

}
