/*
 * Connects the union SDK plugin callbacks to the channel JzSDK. onApplicationCreate stores the
 * Application and the permission flag that onUSDKInit and login later rely on. Login shows the
 * privacy dialog first, and only agreement leads to the login call. Login and pay results come
 * back through the two listener fields and are turned into notify* calls. onReportRoleInfo caches
 * a valid role id and name, pay uses them when the caller leaves its own fields empty, and logout
 * clears them.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.elbeto.sdk.union.api.JzUnionSDK;
import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.caltalia.sdk.api.JzIgnorePermissionSDK;
import com.caltalia.sdk.api.JzSDK;
import com.caltalia.sdk.api.OnLoginListener;
import com.caltalia.sdk.api.OnPayListener;
import com.caltalia.sdk.api.OnPrivacyListener;
import com.caltalia.sdk.api.OnTrumpetSwitchListener;
import com.caltalia.sdk.api.SdkConfig;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道SDK代码入口
 */
public class JzSdkPlugin extends AbsSDKPlugin {
    /**
     * Set in onApplicationCreate and passed to JzSDK.init in onUSDKInit, so onApplicationCreate
     * has to run first.
     */
    private Application mApplication;
    /**
     * Set on the first login call even if no trumpet-switch listener exists yet. A listener the
     * game registers after that first login is therefore never passed to JzSDK.
     */
    private boolean isDealWithTrumpetSwitchListener = false;
    /**
     * Stays false unless the SDK params in the main process parse and contain the key; it picks
     * which login entry point is used.
     */
    private boolean mIgnoreRequestPermission;
    /**
     * Cached role id and name; they are set only from valid reports, cleared on logout, and used
     * as fallbacks in pay.
     */
    private String mCacheRoleId;
    private String mCacheRoleName;

    public JzSdkPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application application) {
        mApplication = application;
        // Params are parsed only when MainProcessUtil.isMainProcess returns true; in any other
        // case the flag keeps its default of false.
        if (MainProcessUtil.isMainProcess(application)) {
            try {
                String usdkParams = getSDKParams();
                JSONObject jsonObject = new JSONObject(usdkParams);
                // optBoolean gives false when the key is missing or not a boolean. A JSONException
                // from malformed params is only printed, and the flag stays false.
                mIgnoreRequestPermission = jsonObject.optBoolean("ignoreRequestPermission");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
        // Any exception from building the config or from JzSDK.init is printed and swallowed, so
        // the plugin carries on without a working init.
        try {
            SdkConfig sdkConfig = new SdkConfig();
            sdkConfig.setAppId(getAppId());
            sdkConfig.setAppKey(getAppKey());
            sdkConfig.setOrientation(getOrientation());
            JzSDK.init(mApplication, sdkConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Activity activity) {
        debug("onCreate");
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");
    }

    @Override
    public void onDestroy(Activity activity) {
        debug("onDestroy");
    }

    //======================< SdkPlugin Impl >===========================


    @Override
    public void onAgreePrivacy() {
        JzSDK.agreePrivacy();
    }

    @Override
    public void login(final Activity activity) {
        debug("login");
        if (!isDealWithTrumpetSwitchListener) {
            isDealWithTrumpetSwitchListener = true;
            //设置获取cp实现的游戏内切换小号监听
            if (null != getOnTrumpetSwitchListener()) {
                debug("cp设置游戏内切换小号监听");
                JzSDK.setOnTrumpetSwitchListener(new OnTrumpetSwitchListener() {
                    @Override
                    public void onTrumpetSwitch(String userId, String token) {
                        debug("JzSDK.onTrumpetSwitch->userId:" + userId);
                        Bundle bundle = new Bundle();
                        bundle.putString("key_user_id", userId);
                        bundle.putString("key_token", token);
                        debug("通知cp触发游戏内切换小号");
                        // The bundle gives the game the new user id under "key_user_id" and the
                        // token under "key_token".
                        getOnTrumpetSwitchListener().onTrumpetSwitch(bundle);
                    }
                });
            } else {
                debug("cp未设置游戏内切换小号监听");
            }
        }
        // The dialog is shown on every login call, and the login UI opens only after the user
        // agrees.
        JzSDK.showPrivacyDialog(activity, new OnPrivacyListener() {
            @Override
            public void onPrivacyClick(boolean isAgree) {
                if (isAgree) {
                    debug("同意用户协议和隐私协议（来自渠道SDK）");
                    if (getOnPrivacyListener() != null) {
                        debug("通知cp用户同意了用户协议和隐私协议");
                        getOnPrivacyListener().onPrivacyClick(true);
                    }
                    //同步隐私协议同意状态
                    JzUnionSDK.agreePrivacy();
                    //显示登录界面
                    if (mIgnoreRequestPermission){
                        // Both entry points report to the same mOnLoginListener, so the flag
                        // changes only which login screen is shown.
                        JzIgnorePermissionSDK.login(activity, mOnLoginListener);
                    }else {
                        JzSDK.login(activity, mOnLoginListener);
                    }
                } else {
                    debug("不同意用户协议和隐私协议（来自渠道SDK）");
                    // Disagreeing ends the app here. killProcessAfterDisagree below returns false,
                    // and this branch finishes the activities and kills the process itself.
                    finishAllActivity();
                    killProcess();
                }
            }

            @Override
            public boolean killProcessAfterDisagree() {
                return false;
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        JzSDK.logout(activity);
        // Clears the cached role, so a later pay without role fields cannot reuse the previous
        // account's role.
        this.resetCacheRoleInfo();
        if (getOnSdkLogoutListener() != null) {
            debug("logout->通知游戏登出");
            getOnSdkLogoutListener().onLogout(null);
        } else {
            debug("logout->getOnSdkLogoutListener() is null");
        }
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        debug("pay");
        com.caltalia.sdk.api.PayInfo params = new com.caltalia.sdk.api.PayInfo();
        // The price is multiplied by 100, so for example a price of 6 becomes a money value of
        // 600.
        params.setMoney(payInfo.getPrice() * 100);
        params.setBuyNum(payInfo.getBuyNum());
        params.setOrderId(payInfo.getOrderId());
        // Example: an empty role id with cache "1001" sends "1001". An empty role id with no cache
        // goes to the else branch, which sends the given value, or "" if it was null.
        if (TextUtils.isEmpty(payInfo.getRoleId()) && !TextUtils.isEmpty(mCacheRoleId)) {
            debug("CP支付传的角色id为空，用缓存的角色id代替");
            params.setRoleId(mCacheRoleId);
        } else {
            params.setRoleId(payInfo.getRoleId() != null ? payInfo.getRoleId() : "");
        }
        if (TextUtils.isEmpty(payInfo.getRoleName()) && !TextUtils.isEmpty(mCacheRoleName)) {
            debug("CP支付传的角色名为空，用缓存的角色名代替");
            params.setRoleName(mCacheRoleName);
        } else {
            params.setRoleName(payInfo.getRoleName() != null ? payInfo.getRoleName() : "");
        }
        params.setRoleLevel(payInfo.getRoleLevel());
        params.setServerId(payInfo.getServerId());
        params.setServerName(payInfo.getServerName());
        params.setExt(payInfo.getExt());
        // An empty or null product name is replaced by a fixed default label.
        params.setProductName(!TextUtils.isEmpty(payInfo.getProductName()) ? payInfo.getProductName() : "游戏充值");
        JzSDK.pay(activity, params, mOnPayListener);
    }

    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {
        if (null != roleInfo) {
            debug("JzSdkPlugin.onReportRoleInfo->" + roleInfo.getType());
            // The role is cached only when the id is non-empty and not "0", and the name is
            // non-empty and not "undefine". Otherwise the previous cache is kept.
            if (!TextUtils.isEmpty(roleInfo.getRoleId()) && !roleInfo.getRoleId().equals("0")
                    && !TextUtils.isEmpty(roleInfo.getRoleName()) && !roleInfo.getRoleName().equals("undefine")) {
                mCacheRoleId = roleInfo.getRoleId();
                mCacheRoleName = roleInfo.getRoleName();
                debug("缓存角色信息->cacheRoleId=" + mCacheRoleId + ",cacheRoleName=" + mCacheRoleName);
            }
        } else {
            debug("JzSdkPlugin.onReportRoleInfo->null");
        }
        // Forwarded to JzSDK in every case, including null or invalid role info.
        this.reportRoleInfo(roleInfo);
    }

    @Override
    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener exitListener) {
        debug("退出");
        // Without role info, exit is still called and passes a null role.
        if (roleInfo != null) {
            com.caltalia.sdk.api.RoleInfo roleParam = new com.caltalia.sdk.api.RoleInfo();
            roleParam.setRoleId(roleInfo.getRoleId());
            roleParam.setRoleName(roleInfo.getRoleName());
            roleParam.setRoleLevel(roleInfo.getRoleLevel());
            roleParam.setServerId(roleInfo.getServerId());
            roleParam.setServerName(roleInfo.getServerName());
            JzSDK.exit(activity, roleParam);
        } else {
            JzSDK.exit(activity, null);
        }
    }
//======================< SdkPlugin Impl End >=======================

    @Deprecated
    private void tokenCheck(final String uid, final String token) {
        // Verifies the token on a background thread. On success it stores the user, shows the
        // float view on the UI thread and reports login success. A null response, a failed check
        // or any exception reports login failure instead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> params = new Hashtable<>();
                    params.put("token", token);
                    params.put("userid", uid);
                    TokenVerifyResponse resp = tokenVerify(getCurrentActivity(), uid, params);
                    if (resp != null) {
                        if (resp.isSuccess()) {
                            final UserInfo ui = createUsdkUserInfo(resp);
                            setCurrentUser(ui);
                            // The float view is created from the UI thread, because this code runs
                            // on the worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JzSDK.displayFloatView(getCurrentActivity());
                                }
                            });
                            notifyLoginSuccess(ui);
                        } else {
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败.");
                }
            }
        }).start();
    }

    private void reportRoleInfo(RoleInfo roleInfo) {
        com.caltalia.sdk.api.RoleInfo params = new com.caltalia.sdk.api.RoleInfo();
        if (null != roleInfo) {
            params.setRoleId(roleInfo.getRoleId());
            params.setRoleName(roleInfo.getRoleName());
            params.setRoleLevel(roleInfo.getRoleLevel());
            params.setServerId(roleInfo.getServerId());
            params.setServerName(roleInfo.getServerName());
        }
        // Always sent. When roleInfo is null, an empty RoleInfo is sent.
        JzSDK.sendRoleInfo(params);
    }

    /**
     * 清空缓存的角色相关信息
     */
    private void resetCacheRoleInfo() {
        mCacheRoleId = null;
        mCacheRoleName = null;
    }

    private final OnLoginListener mOnLoginListener = new OnLoginListener() {
        @Override
        public void onLoginSuccess(String userId, String session, int isAppReg) {
            final UserInfo userInfo = new UserInfo();
            userInfo.setUserId(userId);
            userInfo.setToken(session);
            // Only an isAppReg of 1 marks a new user; any other value counts as an existing one.
            userInfo.setNewUser(isAppReg == 1);
            setCurrentUser(userInfo);

            // Posted with runOnUiThread, so the float view is shown from the UI thread whichever
            // thread delivers this callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JzSDK.displayFloatView(getCurrentActivity());
                }
            });

            notifyLoginSuccess(userInfo);
        }

        @Override
        public void onLoginFailed(String errorMsg) {
            notifyLoginFailed(errorMsg);
        }
    };

    private final OnPayListener mOnPayListener = new OnPayListener() {
        @Override
        public void onPaySuccess(String orderId) {
            // The order id reported by the channel is not passed on; the game only learns that the
            // payment succeeded.
            notifyPaySuccess();
        }

        @Override
        public void onPayFailed(String errorMsg) {
            notifyPayFailed(errorMsg);
        }

        @Override
        public void onPayCancel() {
            notifyPayCancel();
        }
    };
}
