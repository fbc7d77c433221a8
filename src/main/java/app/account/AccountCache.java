/*
 * Keeps the current user in a static field, marks it with setLocalCache(1) and writes it to disk
 * through AccountStore on each set.
 */
package app.account;

import com.caltalia.sdk.common.user.UserInfo;

public class AccountCache {

    public static UserInfo currentUser;

    public static void setCurrentUser(UserInfo userInfo) {
        currentUser = userInfo;
        if (userInfo != null) {
            userInfo.setLocalCache(1);
        }

        // 同步持久化
        AccountStore.saveUserInfo(userInfo);
    }

    public static void save(UserInfo userInfo) {
        setCurrentUser(userInfo);
    }

}
