/*
 * Saves a user as text encrypted with XorCipher in two per-user files, one in an internal cache
 * directory and one in the external directory when storage permission and the SD card allow, and
 * finds it again later. saveUserInfo also records the file name twice: in preferences as the last
 * user, and in CacheManager under the app's package name. restoreUser tries those two records in
 * that order, then falls back to scanning all cached files. Reads prefer the external copy and use
 * the internal one when the external read yields no bytes.
 */
package app.account;

import android.text.TextUtils;

import app.sdk.helper.CloudGameHelper;
import app.storage.AccountManager;
import app.storage.CacheManager;
import app.storage.Initializer;
import app.storage.PermissionUtil;
import app.storage.XorCipher;

import com.caltalia.framework.FwManager;
import com.caltalia.framework.debug.LogUtil;
import com.caltalia.framework.utils.FileUtil;
import com.caltalia.sdk.common.user.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AccountStore {

    /**
     * Gives "" for a null or empty id and otherwise the id plus ".uc", so "42" becomes "42.uc";
     * saving, deleting and the per-user reads build their file names here.
     */
    public static String toUserFileName(String userId) {
        return TextUtils.isEmpty(userId) ? "" : (userId + ".uc");
    }

    /**
     * Returns true whenever no exception occurs, even if neither file existed. The external copy
     * is only removed with storage permission and an available SD card, while the internal copy is
     * removed whenever it exists.
     */
    public static boolean deleteUserFiles(UserInfo userInfo) {
        if (userInfo == null) {
            return false;
        }

        try {
            String userFileName = getUserFileName(userInfo);
            String path = Initializer.UCACHE_DIR + userFileName;
            String internalPath = Initializer.UCACHE_INTERNAL_DIR + userFileName;

            if (PermissionUtil.hasStoragePermission() && FileUtil.isSDCardAvailable() && FileUtil.isExist(path)) {
                FileUtil.deleteFile(path);
            }
            if (FileUtil.isExist(internalPath)) {
                FileUtil.deleteFile(internalPath);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveUserInfo(UserInfo userInfo) {
        // Nothing is written when running on the cloud or for a null user; both give false.
        if (CloudGameHelper.getInstance().isRunningOnCloud()) {
            return false;
        }

        if (userInfo == null) {
            return false;
        }

        try {
            // An unavailable SD card stops the save before even the internal copy is written.
            if (!FileUtil.isSDCardAvailable()) {
                return false;
            }

            String userFileName = getUserFileName(userInfo);
            String path = Initializer.UCACHE_DIR + userFileName;
            String internalPath = Initializer.UCACHE_INTERNAL_DIR + userFileName;

            if (!FileUtil.isExist(path)) {
                FileUtil.createFile(path, 1);
            }

            // The stored text is the user's toString output; an empty result skips all writes and
            // falls through to return false.
            String jsonStr = userInfo.toString();
            if (!TextUtils.isEmpty(jsonStr)) {
                String encryptJsonStr = XorCipher.encrypt(jsonStr);

                byte[] jsonData = encryptJsonStr.getBytes();

                if (!FileUtil.isExist(internalPath)) {
                    FileUtil.createFile(internalPath, 1);
                }
                // The internal copy is written first and without a permission check, so it exists
                // even when the external write below is skipped.
                FileUtil.rewriteData(internalPath, jsonData);

                if (PermissionUtil.hasStoragePermission() && FileUtil.isSDCardAvailable()) {
                    if (!FileUtil.isExist(path)) {
                        FileUtil.createFile(path, 1);
                    }
                    FileUtil.rewriteData(path, jsonData);
                }

                // These are the two records that loadLastUser and loadUserByPackage look up, and
                // they are set only after the writes have run, so an exception in an earlier step
                // leaves them unchanged.
                AccountManager.getInstance().setLastUserDataPath(userFileName);
                String packageName = FwManager.getContext().getPackageName();
                CacheManager.getInstance().put(packageName, userFileName);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the first non-null user from three sources in order: the last saved file name in
     * preferences, the file name recorded for this package, then the first user from
     * listCachedUsers. Returns null with no SD card, when all three find nothing, or on an
     * exception.
     */
    public static UserInfo restoreUser() {
        if (!FileUtil.isSDCardAvailable()) {
            return null;
        }

        try {
            //从SP寻找
            UserInfo user = loadLastUser();
            if (user != null) {
                LogUtil.d("jzsdk", "SP中找到账号：" + user.getUserId());
                return user;
            }

            //从sd卡包名文件寻找
            user = loadUserByPackage();
            if (user != null) {
                LogUtil.d("jzsdk", "sd卡中根据包名找到账号：" + user.getUserId());
                return user;
            }

            //从sd卡包所有账号中寻找
            user = loadBestCachedUser();
            if (user != null) {
                LogUtil.d("jzsdk", "sd卡中挑选到最优的账号：" + user.getUserId());
                return user;
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The chosen user is simply the first parsed one, in the order FileUtil.getFileSort lists the
     * files; a null or empty list gives null.
     */
    public static UserInfo loadBestCachedUser() {
        if (!FileUtil.isSDCardAvailable()) {
            return null;
        }

        ArrayList<UserInfo> userInfos = listCachedUsers();
        if (userInfos != null && userInfos.size() > 0) {
            return userInfos.get(0);
        }

        return null;
    }

    /**
     * A user passed in by the cloud-game helper wins over anything on disk; without one this falls
     * back to restoreUser.
     */
    public static UserInfo loadInitialUser() {
        UserInfo userInfo = CloudGameHelper.getInstance().getUserInfo();
        if (userInfo != null) {
            LogUtil.d("jzsdk", "云游戏初始化配置传过来的账号：" + userInfo.getUserId());
            return userInfo;
        } else {
            return restoreUser();
        }
    }

    public static String getUserFileName(UserInfo userInfo) {
        return (userInfo == null) ? "" : AccountStore.toUserFileName(userInfo.getUserId());
    }

    /**
     * Lists the external directory when permission, SD card and directory allow and it holds at
     * least one file; only otherwise is the internal directory listed, so the two are never
     * merged. Files that are empty, decrypt to nothing or fail to parse are skipped. Returns null
     * when no files are found or on an exception, but an empty list when files exist and none
     * parse.
     */
    public static ArrayList<UserInfo> listCachedUsers() {
        String cacheDir;
        try {
            List<File> fileSort = null;
            if (PermissionUtil.hasStoragePermission() && FileUtil.isSDCardAvailable() && FileUtil.isExist(cacheDir = Initializer.UCACHE_DIR)) {
                fileSort = FileUtil.getFileSort(cacheDir);
            }

            if (fileSort == null || fileSort.size() == 0) {
                String internalDir = Initializer.UCACHE_INTERNAL_DIR;
                if (FileUtil.isExist(internalDir)) {
                    fileSort = FileUtil.getFileSort(internalDir);
                }
            }

            if (fileSort == null || fileSort.size() == 0) {
                return null;
            } else {
                ArrayList<UserInfo> userInfos = new ArrayList<>();
                for (int i = 0; i < fileSort.size(); i++) {
                    byte[] fileData = FileUtil.getFileData(fileSort.get(i).getAbsolutePath());
                    if (fileData != null && fileData.length > 0) {
                        String userString = XorCipher.decrypt(new String(fileData));
                        if (!TextUtils.isEmpty(userString)) {
                            UserInfo userInfo = UserInfo.fromJsonObject(userString);
                            if (userInfo != null) {
                                LogUtil.d("jzsdk", "--sd卡中缓存的账号：" + userInfo.getUserId());
                                userInfos.add(userInfo);
                            }
                        }
                    }
                }
                return userInfos;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up the file name saveUserInfo stored under this app's package name; readUserFile
     * returns null if that name comes back null or empty.
     */
    public static UserInfo loadUserByPackage() {
        if (!FileUtil.isSDCardAvailable()) return null;

        try {
            String packageName = FwManager.getContext().getPackageName();
            String userFileName = CacheManager.getInstance().get(packageName);
            return readUserFile(userFileName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The argument goes through toUserFileName, so it is treated as the user id the file was saved
     * under; unlike the other loaders there is no SD card check here.
     */
    public static UserInfo loadUserByName(String userName) {
        String userFileName = toUserFileName(userName);
        return readUserFile(userFileName);
    }

    /**
     * The preference defaults to "", which makes readUserFile return null when no user was saved
     * yet.
     */
    public static UserInfo loadLastUser() {
        if (!FileUtil.isSDCardAvailable())
            return null;

        try {
            String userFileName = AccountManager.getInstance().getLastUserDataPath();
            return readUserFile(userFileName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts with XorCipher and parses with UserInfo.fromJsonObject. Returns null for an empty
     * name, no bytes in either copy, or empty decrypted text. It has no try block of its own,
     * which is why loadLastUser and loadUserByPackage wrap their calls.
     */
    public static UserInfo readUserFile(String userFileName) {
        if (!TextUtils.isEmpty(userFileName)) {
            byte[] fileData = null;
            String sdDir;
            if (PermissionUtil.hasStoragePermission() && FileUtil.isSDCardAvailable() && FileUtil.isExist(sdDir = Initializer.UCACHE_DIR)) {
                fileData = FileUtil.getFileData(sdDir + userFileName);
            }

            if (fileData == null || fileData.length == 0) {
                String internalDir = Initializer.UCACHE_INTERNAL_DIR;
                if (FileUtil.isExist(internalDir)) {
                    fileData = FileUtil.getFileData(internalDir + userFileName);
                }
            }

            if (fileData != null && fileData.length > 0) {
                String userString = XorCipher.decrypt(new String(fileData));
                if (!TextUtils.isEmpty(userString)) {
                    return UserInfo.fromJsonObject(userString);
                }
            }
        }
        return null;
    }

}
