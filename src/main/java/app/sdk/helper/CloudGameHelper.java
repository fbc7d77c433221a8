/*
 * Decides whether the game is a cloud build running on a cloud device, starts the cloud message
 * SDK and sends messages through it. The apk scan result is cached in cloudCache, so
 * isCloudPackage reads the zip only on its first call. init uses the initializing and initialized
 * flags so that only one call starts the SDK at a time. The SDK listener reports to whichever
 * callback the latest init call stored. On a cloud device, the listener also builds userInfo from
 * the SDK's init message.
 */
package app.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import app.storage.AccountManager;

import com.caltalia.framework.utils.Base64Util;
import com.caltalia.sdk.common.user.UserInfo;
import com.xcloudplay.messagesdk.CallbackListener;
import com.xcloudplay.messagesdk.MessageSdkHelper;

import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudGameHelper {

    /**
     * Receives the messages passed to debugLog; while no logger is set, those messages are
     * dropped.
     */
    public interface DebugLogger {
        /**
         * @param tag 标签
         * @param msgs 信息
         */
        void debug(String tag, String msgs);
    }

    /**
     * Reports the outcome of init: true with a message on success or when already initialized,
     * false with the SDK's error text or a default text on failure.
     */
    public interface CloudCallback {
        void onResult(boolean isSuccess, String msg);
    }

    /**
     * Created when the class loads; getInstance returns whatever this field holds.
     */
    public static CloudGameHelper instance = new CloudGameHelper();

    public static CloudGameHelper getInstance() {
        return instance;
    }

    /**
     * Null until isCloudPackage first runs the apk scan, then the cached answer. A null Context
     * yields false, and that false is cached as well.
     */
    public Boolean cloudCache;

    /**
     * Replaced on every init call that passes the activity check, including calls made while the
     * SDK is still starting, so only the latest callback hears the result.
     */
    public CloudCallback callback;

    public DebugLogger logger;

    /**
     * True from the moment init starts the SDK until the SDK reports success or failure; its
     * compareAndSet lets one call start the SDK while none is running.
     */
    public final AtomicBoolean initializing = new AtomicBoolean(false);

    /**
     * Set only on the success path and cleared on the error path; once true, init answers at once
     * without touching the SDK.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Filled from the SDK's init message on a cloud device; null before that, or after a message
     * that is not valid JSON.
     */
    public UserInfo userInfo;

    /**
     * Returns 1 only for a cloud build on a cloud device, otherwise 0. A non-cloud build
     * short-circuits, so with cloudCache false the result is 0 and the SDK is never asked.
     */
    public int getCloudStatus(Context ctx) {
        if (isCloudPackage(ctx)) {
            if (isRunningOnCloud()) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Asks the SDK on every call; unlike isCloudPackage, this answer is not cached.
     */
    public boolean isRunningOnCloud() {
        return MessageSdkHelper.isRunningOnCloud();
    }

    public boolean isCloudPackage(Context ctx) {
        if (cloudCache == null) {
            cloudCache = checkCloudApk(ctx);
        }
        return cloudCache;
    }

    /**
     * A null or finishing activity returns without calling the callback at all.
     */
    public void init(Activity activity, CloudCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        this.callback = callback;

        // Already initialized: success is reported at once on the caller's thread.
        if (initialized.get()) {
            if (this.callback != null) {
                this.callback.onResult(true, "cloud game has been initialized");
            }
            return;
        }

        // Only the call that flips initializing from false to true starts the SDK. Concurrent
        // calls fall through and get the result through the stored callback.
        if (initializing.compareAndSet(false, true)) {
            MessageSdkHelper.init(activity, null, new CallbackListener() {
                @Override
                public void onError(String errorMsg) {
                    logMessage(CloudGameHelper.this,"PlayCloudHelper","MessageSdkHelper初始化失败->" + errorMsg);
                    if (getCallback(CloudGameHelper.this) != null) {
                        getCallback(CloudGameHelper.this)
                                .onResult(false, TextUtils.isEmpty(errorMsg) ? "cloud game initialize failure" : errorMsg);
                    }
                    // Both flags are cleared so that a later init call can try again.
                    getInitializedFlag(CloudGameHelper.this).compareAndSet(true, false);
                    getInitializingFlag(CloudGameHelper.this).compareAndSet(true, false);
                }

                @Override
                public void onSuccess(String msg) {
                    logMessage(CloudGameHelper.this,"PlayCloudHelper","MessageSdkHelper初始化成功->" + msg);

                    // check is running on cloud device.
                    if (CloudGameHelper.this.isRunningOnCloud()) {
                        logMessage(CloudGameHelper.this,"PlayCloudHelper","当前游戏运行在云端设备中");
                        String message = MessageSdkHelper.getInitMessage();
                        logMessage(CloudGameHelper.this,"PlayCloudHelper","消息SDK初始配置信息->" + message);
                        // An empty init message leaves userInfo as it was.
                        if (!TextUtils.isEmpty(message)) {
                            try {
                                JSONObject params = new JSONObject(message);
                                // A fresh UserInfo replaces any earlier one. optString gives an
                                // empty string for a missing key, so absent fields become empty
                                // instead of failing.
                                setUserInfoOn(CloudGameHelper.this,new UserInfo());
                                getUserInfoFrom(CloudGameHelper.this).setUserId(params.optString("userid"));
                                getUserInfoFrom(CloudGameHelper.this).setUserName(params.optString("username"));
                                getUserInfoFrom(CloudGameHelper.this).setToken(params.optString("token"));
                                // Clears the logged-out mark once the cloud user has been read.
                                AccountManager.getInstance().setUserLoggedOut(false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The JSONObject constructor throws before any field is set, so
                                // invalid JSON leaves no user rather than a partly filled one.
                                setUserInfoOn(CloudGameHelper.this,null);
                            }
                        }
                    } else {
                        logMessage(CloudGameHelper.this,"PlayCloudHelper","当前游戏未运行在云端设备中");
                    }

                    // The callback runs before the flags flip. An init call made from inside it
                    // still sees initializing as true, so it only replaces the callback.
                    if (getCallback(CloudGameHelper.this) != null) {
                        getCallback(CloudGameHelper.this)
                                .onResult(true, TextUtils.isEmpty(msg) ? "cloud game initialize success" : msg);
                    }
                    // Success is recorded after userInfo is set, so getUserInfo is already filled
                    // when initialized reads true.
                    getInitializedFlag(CloudGameHelper.this).compareAndSet(false, true);
                    getInitializingFlag(CloudGameHelper.this).compareAndSet(true, false);
                }
            });
        }
    }

    /**
     * Takes effect for later debugLog calls, including calls from an init that is still pending.
     */
    public void setLogger(DebugLogger logger) {
        this.logger = logger;
    }

    public final void debugLog(String tag, String msgs) {
        if (logger != null) {
            logger.debug(tag,msgs);
        }
    }
    /**
     * Sends only on a cloud device and only non-empty text; the text is Base64-encoded before it
     * goes to the SDK.
     */
    public void sendCloudMessage(String msg) {
        if (isRunningOnCloud()) {
            if (!TextUtils.isEmpty(msg)) {
                MessageSdkHelper.sendMessage(Base64Util.encode(msg));
            }
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    // A cloud build carries a META-INF/ISCLOUD entry inside its apk.
    public final boolean checkCloudApk(Context ctx) {
        // Scans the installed apk at sourceDir. Any entry whose name contains the marker counts,
        // so a name such as META-INF/ISCLOUD.txt matches too.
        boolean deployToCloud = false;
        if (ctx == null) {
            return deployToCloud;
        }
        ApplicationInfo info = ctx.getApplicationInfo();
        if (info == null) {
            return deployToCloud;
        }
        String src = info.sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(src);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.contains("META-INF/ISCLOUD")) {
                    deployToCloud = true;
                    break;
                }
            }
        } catch (Exception e) {
            // An unreadable apk or any other failure leaves the result false.
            e.printStackTrace();
        } finally {
            // The zip is closed whether or not the marker was found.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return deployToCloud;
    }


    /**
     * Static accessors through which the anonymous SDK listener in init reads and writes this
     * helper's fields.
     */
    public static void logMessage(CloudGameHelper cloudGameHelper, String tag, String msg) {
        cloudGameHelper.debugLog(tag,msg);
    }

    public static CloudCallback getCallback(CloudGameHelper cloudGameHelper) {
        return cloudGameHelper.callback;
    }

    public static AtomicBoolean getInitializedFlag(CloudGameHelper cloudGameHelper) {
        return cloudGameHelper.initialized;
    }

    public static AtomicBoolean getInitializingFlag(CloudGameHelper cloudGameHelper) {
        return cloudGameHelper.initializing;
    }

    /**
     * Stores the value and returns it unchanged.
     */
    public static UserInfo setUserInfoOn(CloudGameHelper cloudGameHelper, UserInfo userInfo) {
        cloudGameHelper.userInfo = userInfo;
        return userInfo;
    }

    public static UserInfo getUserInfoFrom(CloudGameHelper cloudGameHelper) {
        return cloudGameHelper.userInfo;
    }

}
