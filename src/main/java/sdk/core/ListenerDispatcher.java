/*
 * Delivers SDK results to the host app's login and pay listeners on the main thread. Each event
 * method posts a Runnable to a Handler bound to the main looper. The Runnable reads the current
 * listener from SdkManager only when it runs, so whatever listener is registered at run time
 * receives the event. Exceptions thrown by a listener are caught and printed so they do not reach
 * the main loop. dispatchLoginInfo decides, after a login, whether to report a failure or open the
 * sub-account chooser.
 */
package sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.sdk.helper.JumpHelper;
import app.account.UserSession;

import com.caltalia.sdk.api.OnLoginListener;
import com.caltalia.sdk.api.OnPayListener;
import com.caltalia.sdk.common.entity.SubAccountInfo;
import com.caltalia.sdk.common.user.UserInfo;

import java.util.List;

public final class ListenerDispatcher {

    /**
     * Built at class load on the main looper, so events can be posted from any thread and always
     * run on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ----------------------------------------------------------------
    // Pay Success
    // ----------------------------------------------------------------

    public static void onPaySuccess(final String billNo) {
        // billNo is captured by the Runnable. If no pay listener is set when it runs, the event is
        // dropped without notice.
        post(new Runnable() {
            public void run() {
                OnPayListener payListener = SdkManager.getPayListener();
                if (payListener != null) {
                    try {
                        payListener.onPaySuccess(billNo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runnables posted from the same thread run in the order they were posted, so, for example, a
     * failure posted before a cancel reaches the listener first.
     */
    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * delayMillis is counted from the moment of posting, and the Runnable still runs on the main
     * thread.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    // ----------------------------------------------------------------
    // Pay Failed
    // ----------------------------------------------------------------

    public static void onPayFailed(final String message) {
        // message is passed to the listener unchanged and may be empty.
        post(new Runnable() {
            public void run() {
                OnPayListener payListener = SdkManager.getPayListener();
                if (payListener != null) {
                    try {
                        payListener.onPayFailed(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Carries no data; the listener only learns that payment was cancelled.
     */
    public static void onPayCancel() {
        post(new Runnable() {
            @Override
            public void run() {
                OnPayListener payListener = SdkManager.getPayListener();
                if (payListener != null) {
                    try {
                        payListener.onPayCancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // ----------------------------------------------------------------
    // Login Success
    // ----------------------------------------------------------------

    public static void onLoginSuccess(final String uid, final String accessToken, final int loginMode) {
        // uid, accessToken and loginMode are passed through unchanged. If no login listener is
        // registered when the Runnable runs, the event is dropped without notice.
        post(new Runnable() {
            public void run() {
                OnLoginListener loginListener = SdkManager.getLoginListener();
                if (loginListener != null) {
                    try {
                        loginListener.onLoginSuccess(uid, accessToken, loginMode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // ----------------------------------------------------------------
    // Login Failed
    // ----------------------------------------------------------------

    public static void onLoginFailed(final String message) {
        // dispatchLoginInfo also reaches this path, with an empty message when the user has no
        // alternate-list text.
        post(new Runnable() {
            public void run() {
                OnLoginListener loginListener = SdkManager.getLoginListener();
                if (loginListener != null) {
                    try {
                        loginListener.onLoginFailed(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // ----------------------------------------------------------------
    // dispatch login info to app.
    // ----------------------------------------------------------------

    public static void dispatchLoginInfo() {
        // Runs on the caller's thread and does nothing when no user is in the session. A user with
        // no sub-accounts produces a posted failure whose message is the user's getAltListMsg
        // text; for example, a null text becomes "". Otherwise the chooser is opened and no
        // success callback is sent from here.
        UserInfo user = UserSession.getUserInfo();
        if (user != null) {
            List<SubAccountInfo> subAccountList = user.getSubAccountInfos();
            if (subAccountList == null || subAccountList.size() == 0) {
                String message = "";
                if (!TextUtils.isEmpty(user.getAltListMsg())) {
                    message = user.getAltListMsg();
                }
                onLoginFailed(message);
            } else {
                JumpHelper.openSubAccountChooser();
            }
        }
    }
}
