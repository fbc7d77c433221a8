package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.OnPrivacyListener;
import com.elbeto.sdk.union.api.OnSdkLogoutListener;
import com.elbeto.sdk.union.api.OnTrumpetSwitchListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.plugin.TokenVerifyResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the union SDK's AbsSDKPlugin, the base of every channel plug-in on the host side
 * (the program that loads the plug-in: not in this repo, served by no registry).
 *
 * The host code that builds the plug-in hands it its params JSON, app id, app key and orientation
 * through the setters below. The base tracks the app's Activities (through the Application's
 * lifecycle callbacks, so build the plug-in before the game's first Activity is created) and
 * records every notification the plug-in sends in {@link #events}, also logging it
 * (System.out and android.util.Log, tag "USDK"). Recorded entries:
 * "loginSuccess:&lt;userId&gt;", "loginFailed:&lt;msg&gt;", "paySuccess", "payFailed:&lt;msg&gt;",
 * "payCancel", "logout", "privacy:&lt;true|false&gt;", "trumpetSwitch:&lt;userId&gt;",
 * "finishAllActivity", "killProcess".
 */
public abstract class AbsSDKPlugin {
    public static final String TAG = "USDK";

    /**
     * What the plug-in notified the host of, in order (see the class comment for the entries).
     */
    public final List<String> events = new CopyOnWriteArrayList<>();

    private final Context context;
    private final List<Activity> activities = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String sdkParams = "{}";
    private int appId;
    private String appKey;
    private int orientation;

    private UserInfo currentUser;
    private OnTrumpetSwitchListener gameTrumpetSwitchListener;
    private OnPrivacyListener gamePrivacyListener;
    private OnSdkLogoutListener gameLogoutListener;

    public AbsSDKPlugin(Context context) {
        this.context = context;
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    activities.add(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // The resumed Activity becomes the current one.
                    activities.remove(activity);
                    activities.add(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    activities.remove(activity);
                }
            });
        }
    }

    //======================< hooks the host calls >===========================

    public void onApplicationCreate(Application application) {
    }

    public void onUSDKInit() {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onAgreePrivacy() {
    }

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public void onReportRoleInfo(RoleInfo roleInfo) {
    }

    public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener exitListener);

    //======================< what the host hands the plug-in >================

    public String getSDKParams() {
        return sdkParams;
    }

    public void setSDKParams(String sdkParams) {
        this.sdkParams = sdkParams;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * The most recently resumed (or created) Activity that is not finishing, or null.
     */
    public Activity getCurrentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void debug(String msg) {
        Log.d(TAG, msg);
    }

    //======================< the game's listeners >===========================

    /**
     * Null unless the game set one; otherwise a listener that records the switch and passes it on.
     */
    public OnTrumpetSwitchListener getOnTrumpetSwitchListener() {
        final OnTrumpetSwitchListener listener = gameTrumpetSwitchListener;
        if (listener == null) {
            return null;
        }
        return new OnTrumpetSwitchListener() {
            @Override
            public void onTrumpetSwitch(Bundle bundle) {
                record("trumpetSwitch:" + (bundle != null ? bundle.getString("key_user_id") : null));
                listener.onTrumpetSwitch(bundle);
            }
        };
    }

    public void setOnTrumpetSwitchListener(OnTrumpetSwitchListener listener) {
        this.gameTrumpetSwitchListener = listener;
    }

    /**
     * Records the answer and passes it on to the game's listener, if it set one.
     */
    public OnPrivacyListener getOnPrivacyListener() {
        return new OnPrivacyListener() {
            @Override
            public void onPrivacyClick(boolean isAgree) {
                record("privacy:" + isAgree);
                if (gamePrivacyListener != null) {
                    gamePrivacyListener.onPrivacyClick(isAgree);
                }
            }
        };
    }

    public void setOnPrivacyListener(OnPrivacyListener listener) {
        this.gamePrivacyListener = listener;
    }

    /**
     * Records the logout and passes it on to the game's listener, if it set one.
     */
    public OnSdkLogoutListener getOnSdkLogoutListener() {
        return new OnSdkLogoutListener() {
            @Override
            public void onLogout(Object obj) {
                currentUser = null;
                record("logout");
                if (gameLogoutListener != null) {
                    gameLogoutListener.onLogout(obj);
                }
            }
        };
    }

    public void setOnSdkLogoutListener(OnSdkLogoutListener listener) {
        this.gameLogoutListener = listener;
    }

    //======================< notifications from the plug-in >=================

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserInfo userInfo) {
        this.currentUser = userInfo;
    }

    public void notifyLoginSuccess(UserInfo userInfo) {
        record("loginSuccess:" + (userInfo != null ? userInfo.getUserId() : null));
    }

    public void notifyLoginFailed(String msg) {
        record("loginFailed:" + msg);
    }

    public void notifyPaySuccess() {
        record("paySuccess");
    }

    public void notifyPayFailed(String msg) {
        record("payFailed:" + msg);
    }

    public void notifyPayCancel() {
        record("payCancel");
    }

    public void finishAllActivity() {
        record("finishAllActivity");
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void killProcess() {
        record("killProcess");
        Process.killProcess(Process.myPid());
    }

    /**
     * The host has no token-verification server here, so every check fails with a message.
     */
    public TokenVerifyResponse tokenVerify(Activity activity, String uid, Hashtable<String, Object> params) {
        debug("tokenVerify->" + uid);
        return new TokenVerifyResponse(false, "无法校验登录令牌", uid, params != null ? (String) params.get("token") : null);
    }

    public UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(response.getUserId());
        userInfo.setToken(response.getToken());
        return userInfo;
    }

    private void record(String event) {
        events.add(event);
        Log.i(TAG, "host notified: " + event);
        System.out.println(TAG + " host notified: " + event);
    }
}
