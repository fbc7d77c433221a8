/*
 * Keeps SDK-wide state in static fields: the application context, the config, the host's
 * listeners, the download controller and the stats reporter. init has to run before code that
 * reads getAppContext or the config, such as DownloadTable.getInstance. Until then, the config
 * getters return fixed defaults. The host registers listeners through the setters, and
 * ListenerDispatcher reads them when each event runs.
 */
package sdk.core;

import android.content.Context;

import app.account.UserSession;
import app.crypto.AesCrypto;
import app.download.DownloadHelper;
import app.presenter.IdentityPollPresenter;
import app.sdk.helper.InstallHelper;
import app.stats.StatsApi;
import app.stats.StatsReporter;

import app.storage.AccountManager;
import app.sdk.core.common.util.ActivityUtil;
import app.storage.DeviceInfo;
import app.storage.Initializer;
import app.sdk.core.common.util.Res;

import com.caltalia.framework.FwManager;
import com.caltalia.sdk.api.OnLoginListener;
import com.caltalia.sdk.api.OnPayListener;
import com.caltalia.sdk.api.OnPrivacyListener;
import com.caltalia.sdk.api.OnTrumpetSwitchListener;
import com.caltalia.sdk.api.SdkConfig;

import java.util.List;

public class SdkManager {
    /**
     * Set by init to the application context, so a passed Activity is not kept alive.
     */
    public static Context appContext;
    public static OnLoginListener loginListener;
    public static OnPayListener payListener;
    public static OnTrumpetSwitchListener trumpetListener;
    public static OnPrivacyListener privacyListener;
    public static SdkConfig sdkConfig;
    public static boolean initialized;
    public static DownloadHelper.DownloadHandle downloadController;
    public static StatsApi statsReporter;

    /**
     * config must not be null, because its channel id is overwritten straight away with
     * DeviceInfo's, so getChannelId reports the device channel rather than the config's own.
     * Resources are registered for every activity name before the framework starts and directories
     * are created. The stats reporter is built only on the first init, so the appId, appKey,
     * channel and session token it is given come from that call, and later inits do not
     * reconfigure it. initialized becomes true only after these steps.
     */
    public static void init(Context context, SdkConfig config) {
        appContext = context.getApplicationContext();
        sdkConfig = config;
        sdkConfig.setChannelId(DeviceInfo.getChannelId());

        Res.init(context);
        List<String> activityNames = ActivityUtil.getActivityNames(context);
        if (activityNames != null && activityNames.size() > 0) {
            for (String activityName : activityNames) {
                Res.addPackageName(activityName);
            }
        }

        FwManager.init(context);
        Initializer.createDirs();

        //初始化一个后台下载运行
        if (downloadController == null || !DownloadHelper.isBound()) {
            // Reconnects when there is no controller yet or the download service is no longer
            // bound, and otherwise keeps the existing connection.
            downloadController = DownloadHelper.connect(appContext, null);
        }
        InstallHelper.getInstance().init(appContext);
        if (statsReporter == null) {
            statsReporter = new StatsReporter(appContext, new AesCrypto());
            statsReporter.configure(String.valueOf(getAppId()), getAppKey(), getChannelId(), UserSession.getToken());
        }
        initialized = true;
        IdentityPollPresenter.getInstance().reset();
    }


    public static long getAppId() {
        // Returns 0 before init has stored a config.
        return sdkConfig != null ? sdkConfig.getAppId() : 0;
    }

    public static String getAppKey() {
        return sdkConfig != null ? sdkConfig.getAppKey() : null;
    }

    public static String getChannelId() {
        // Returns "10000" before init, and the DeviceInfo channel afterwards.
        return sdkConfig != null ? sdkConfig.getChannelId() : "10000";
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static OnLoginListener getLoginListener() {
        return loginListener;
    }

    public static OnPayListener getPayListener() {
        return payListener;
    }

    public static OnPrivacyListener getPrivacyListener() {
        return privacyListener;
    }

    public static OnTrumpetSwitchListener getTrumpetSwitchListener() {
        return trumpetListener;
    }

    public static int getOrientation() {
        // Returns 0 when no config has been set.
        return sdkConfig != null ? sdkConfig.getOrientation() : 0;
    }

    public static SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * Agreement is stored by AccountManager, and agreeProtocol sets it to true there.
     */
    public static boolean isProtocolAgreed() {
        return AccountManager.getInstance().isProtocolAgreed();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setLoginListener(OnLoginListener loginListener) {
        SdkManager.loginListener = loginListener;
    }

    public static void setPayListener(OnPayListener payListener) {
        SdkManager.payListener = payListener;
    }

    public static void setTrumpetSwitchListener(OnTrumpetSwitchListener listener) {
        SdkManager.trumpetListener = listener;
    }

    public static void setPrivacyListener(OnPrivacyListener privacyListener) {
        SdkManager.privacyListener = privacyListener;
    }

    public static void agreeProtocol() {
        AccountManager.getInstance().setProtocolAgreed(true);
    }
}
