package com.caltalia.sdk.api;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import sdk.core.ListenerDispatcher;
import sdk.core.SdkManager;
import app.sdk.helper.CloudGameHelper;
import app.sdk.helper.FloatWindow;
import sdk.crash.AsyncLogger;
import sdk.crash.CrashHandler;
import app.account.AccountStore;
import app.account.UserSession;
import app.storage.AccountManager;
import app.sdk.core.common.util.ActivityUtil;
import app.storage.PrivacyStore;
import app.storage.SdkInitializer;
import app.dialog.PrivacyDialog;
import app.dialog.TextDialog;

import com.caltalia.framework.debug.LogUtil;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.permission.OnPermissionListener;
import com.caltalia.sdk.common.permission.PermissionActivity;
import com.caltalia.sdk.ui.activity.GetConfigActivity;
import com.caltalia.sdk.ui.activity.LoginActivity;
import com.caltalia.sdk.ui.activity.PayActivity;

/**
 * Public entry point of the channel SDK
 */
public class JzSDK {
    private static FloatWindow sFloatViewHelper;

    /**
     * Used to launch the SDK
     *
     * @param application Current Application
     * @param sdkConfig   SdkConfig
     */
    public static void init(Application application, SdkConfig sdkConfig) {
        LogUtil.d("--JzSDK->init()");
        LogUtil.d("--sdkConfig: " + sdkConfig.toString());
        // SdkManager must be set up before the other managers, because the public calls below
        // check SdkManager.isInitialized.
        SdkManager.init(application, sdkConfig);
        PrivacyStore.init(application);

        CloudGameHelper.getInstance().setLogger(new CloudGameHelper.DebugLogger() {
			@Override
			public void debug(String tag, String msg) {
				LogUtil.d(tag, msg);
			}

			public void error(String tag, String msg) {
				LogUtil.d(tag, msg);
			}

			public void info(String tag, String msg) {
				LogUtil.d(tag, msg);
			}
		});

        SdkInitializer.getInstance().init(application, new SdkInitializer.Logger() {
            @Override
            public void debug(String tag, String msg) {
                LogUtil.d(tag, msg);
            }

            public void info(String tag, String msg) {
                LogUtil.d(tag, msg);
            }

            public void error(String tag, String msg) {
                LogUtil.d(tag, msg);
            }
        });

        ActivityUtil.init();

        AsyncLogger.submitEvent(1);
        // This replaces any uncaught exception handler the host app set earlier in startup.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    /**
     * Call after the user agrees to the privacy policy; starts the SDK initialization if it has not run yet
     */
    public static void agreePrivacy() {
        // Calling this again after agreement does nothing, so the initializer starts at most
        // once through this path.
        if (!SdkManager.isProtocolAgreed()) {
            SdkManager.agreeProtocol();
            SdkInitializer.getInstance().initIfAllowed();
        }
    }

    /**
     * Login to the SDK interface
     *
     * @param activity current Activity
     * @param listener Callback
     */
    public static void login(final Activity activity, final OnLoginListener listener) {
        if (!SdkManager.isInitialized()) {
            return;
        }

        if (LoginActivity.isActive) {
            return;
        }

        LogUtil.d("--JzSDK->login()");

        // Permissions are asked for only when nobody is logged in and the privacy policy is already
        // agreed.
        if (!AccountManager.getInstance().isUserLoggedOut() || !SdkManager.isProtocolAgreed()) {
            loginInternal(activity, listener);
            return;
        }

        PermissionActivity.checkAndRequestPermissions(activity,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE},
                false, new OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                loginInternal(activity, listener);
            }

            @Override
            public void onPermissionDenied() {
                // If permission is denied, the stored account is cleared before the login screen
                // opens anyway.
                AccountStore.deleteUserFiles(AccountStore.loadLastUser());
                loginInternal(activity, listener);
            }
        });

    }

    /**
     * Initiate a Login request
     *
     * @param activity current Activity
     * @param listener Login listener Callback
     */
    public static void loginInternal(final Activity activity, final OnLoginListener listener) {
        // This runs on the calling thread, before the login screen is posted.
        ActivityUtil.prepareLogin();
        ListenerDispatcher.post(new Runnable() {
            @Override
            public void run() {
                // The listener is stored before the screen starts, because only one login listener
                // is kept at a time.
                SdkManager.setLoginListener(listener);
                Intent intent = new Intent(activity, GetConfigActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Call the pay interface
     * Note that there must be a successful login to an account, otherwise you can't get the token and the payment will not be called successfully
     *
     * @param activity  current Activity
     * @param orderInfo Payment info
     * @param listener  Pay Listener
     */
    public static void pay(final Activity activity, final PayInfo orderInfo, final OnPayListener listener) {
        if (!SdkManager.isInitialized()) {
            return;
        }

        // A session that is logged in but has an empty token is treated as not logged in.
        if (!UserSession.isLoggedIn() || TextUtils.isEmpty(UserSession.getToken())) {
            ToastUtil.show("请先登录");
            return;
        }

        if (PayActivity.isActive) {
            return;
        }

        LogUtil.d("--JzSDK->pay()");
        // Any server data the caller set is cleared before the order is sent on.
        orderInfo.setServerPayData("");
        ListenerDispatcher.post(new Runnable() {
            @Override
            public void run() {
                SdkManager.setPayListener(listener);
                Intent intent = new Intent(activity, PayActivity.class);
                intent.putExtra("payinfo", orderInfo);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Exit SDK interface
     * Shows a confirmation dialog; confirming reports the role info, removes the float view and kills the process
     *
     * @param activity current Activity
     */
    public static void exit(final Activity activity, final RoleInfo roleInfo) {
        if (!SdkManager.isInitialized()) {
            return;
        }

        LogUtil.d("--JzSDK->exit()");

        final TextDialog dialog = new TextDialog(activity, "确定要退出游戏吗？");
        dialog.setGravity(Gravity.CENTER);
        dialog.setPrimaryButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setSecondaryButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roleInfo != null) {
                    roleInfo.setType(RoleInfo.TYPE_EXIT_GAME);
                }
                // This is called even when roleInfo is null.
                sendRoleInfo(roleInfo);
                if (sFloatViewHelper != null) {
                    sFloatViewHelper.detach();
                    sFloatViewHelper = null;
                }

                try {
                    // The one-second sleep runs on the UI thread, which gives the role report a
                    // moment to go out before the process is killed.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Killing the process skips normal Activity teardown.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        dialog.show();
    }

    /**
     * Start the floating window service
     *
     * @param activity current Activity
     */
    public static void displayFloatView(final Activity activity) {
        if (!SdkManager.isInitialized()) {
            return;
        }

        if (!UserSession.isLoggedIn()) {
            return;
        }

        // If a float window already shows in this activity, nothing new is created.
        if (FloatWindow.isShowingIn(activity)) {
            return;
        }

        LogUtil.d("--JzSDK->displayFloatView()");

        ListenerDispatcher.post(new Runnable() {
            @Override
            public void run() {
                // A ball attached to another activity is taken off first, so one ball shows at a
                // time and logout or exit detaches it.
                if (sFloatViewHelper != null) {
                    sFloatViewHelper.detach();
                }
                sFloatViewHelper = new FloatWindow(activity);
                try {
                    // If attach fails, the error is ignored and the field is cleared, so it never
                    // refers to a helper that was not attached.
                    sFloatViewHelper.attach();
                } catch (Exception e) {
                    sFloatViewHelper = null;
                }
            }
        });
    }

    /**
     * Exit the current account interface
     *
     * @param activity current Activity
     */
    public static void logout(final Activity activity) {
        // Unlike the other calls, logout does not check whether the SDK is initialized.
        LogUtil.d("--JzSDK->logout()");
        ListenerDispatcher.post(new Runnable() {
            @Override
            public void run() {
                UserSession.logout();
                if (sFloatViewHelper != null) {
                    sFloatViewHelper.detach();
                    sFloatViewHelper = null;
                }
            }
        });
    }

    /**
     * Submit role information
     *
     * @param info Role information
     */
    public static void sendRoleInfo(RoleInfo info) {
		LogUtil.d("--JzSDK->sendRoleInfo()");
		ActivityUtil.reportRoleInfo(info);
    }

    /**
     * Set whether or not to show the privacy policy agreement
     * This method needs to be changed before showPrivacyDialog to take effect
     *
     * @param isShowPrivacy true or false
     */
    public static void setIsShowPrivacy(final boolean isShowPrivacy) {
        if (!SdkManager.isInitialized()) {
            return;
        }

        LogUtil.d("--JzSDK->setIsShowPrivacy()->isShowPrivacy:" + isShowPrivacy);
        ListenerDispatcher.post(new Runnable() {
            @Override
            public void run() {
                PrivacyStore.setShowPrivacy(isShowPrivacy);
            }
        });
    }

    /**
     * Set up the user agreement URL
     *
     * @param userProtocolUrl URL
     */
    public static void setUserProtocolUrl(final String userProtocolUrl) {
        if (!SdkManager.isInitialized()) {
            return;
        }

        LogUtil.d("--JzSDK->setUserProtocolUrl()->url:" + userProtocolUrl);
        ListenerDispatcher.post(new Runnable() {
            @Override
            public void run() {
                PrivacyStore.setUserProtocolUrl(userProtocolUrl);
            }
        });
    }

    /**
     * Set the location of the privacy protocol URL
     *
     * @param privacyProtocolUrl URL
     */
    public static void setPrivacyProtocolUrl(final String privacyProtocolUrl) {
        if (!SdkManager.isInitialized()) {
            return;
        }

        LogUtil.d("--JzSDK->setPrivacyProtocolUrl()->url:" + privacyProtocolUrl);
        ListenerDispatcher.post(new Runnable() {
            @Override
            public void run() {
                PrivacyStore.setPrivacyProtocolUrl(privacyProtocolUrl);
            }
        });
    }

    /**
     * Show the privacy policy agreement
     *
     * @param activity current Activity
     * @param listener A callback to decide whether to agree with the Privacy Policy agreement
     */
    public static void showPrivacyDialog(final Activity activity, final OnPrivacyListener listener) {
        if (!SdkManager.isInitialized()) {
            return;
        }

        LogUtil.d("--JzSDK->showPrivacyDialog()");

        ListenerDispatcher.post(new Runnable() {
            @Override
            public void run() {
                SdkManager.setPrivacyListener(listener);
                // When no dialog is needed, for example when the policy is already agreed or privacy
                // display is off, the listener is told at once that the user agreed.
                if (!SdkManager.isProtocolAgreed() && PrivacyStore.isShowPrivacy()) {
                    // If the dialog is already showing, the new listener is still stored, but no
                    // second dialog opens.
                    if (!PrivacyDialog.isShowing) {
                        (new PrivacyDialog(activity)).show();
                    }
                } else if (SdkManager.getPrivacyListener() != null) {
                    SdkManager.getPrivacyListener().onPrivacyClick(true);
                }
            }
        });
    }

    /**
     * Set the Trumpet switch callback
     *
     * @param listener Callback
     */
    public static void setOnTrumpetSwitchListener(final OnTrumpetSwitchListener listener) {
        if (!SdkManager.isInitialized()) {
            return;
        }

        ListenerDispatcher.post(new Runnable() {
            @Override
            public void run() {
                SdkManager.setTrumpetSwitchListener(listener);
            }
        });
    }
}
