/*
 * Handles three kinds of login: an automatic login from saved credentials, a phone and password
 * login, and a login or registration with an SMS code. startLogin records the type and arguments,
 * stamps a new requestId and queues background message 17, whose handler starts autoLogin on a new
 * thread. autoLogin reports progress through UI codes 1 to 3, cancel clears requestId and sends
 * code 4, and handleUiMessage maps each code to a view callback. bind uses lastRequestId in the
 * same way so that a stale result is dropped.
 */
package app.presenter;

import android.os.Bundle;
import android.os.Message;

import app.api.request.LoginRequest;
import app.api.request.PasswordLoginRequest;
import app.api.request.PhonePasswordRequest;
import app.api.request.TokenLoginRequest;
import app.api.request.UserRequestBase;
import app.sdk.helper.TaskRunner;
import app.account.AccountStore;
import app.account.UserSession;

import com.caltalia.framework.base.BaseWorkerPresenter;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class LoginPresenter extends BaseWorkerPresenter<LoginPresenter.LoginView> {

    /**
     * The login kind. Type 2 reads a username and password from args, and type 3 reads a username,
     * token and user id. For any other value, getUsername returns an empty string.
     */
    public int type;
    /**
     * Holds the credential strings read by autoLogin and getUsername. autoLogin writes an empty
     * token into it when a token login reports finished.
     */
    public Bundle args;
    /**
     * Passed to the password login and to bind's login request. They are set only through
     * setDeviceInfo, so they stay null until it is called.
     */
    public String deviceId;
    public String channel;

    /**
     * Identifies the current automatic attempt. startLogin sets it to the current time in
     * milliseconds and clearPending sets it to an empty string. It is volatile because the
     * autoLogin thread reads it while other calls may change it.
     */
    public volatile String requestId;
    /**
     * Holds the stamp of the latest bind call. A bind result is delivered only while its own stamp
     * still matches, and resetRequestId empties this field so any pending bind result is dropped.
     */
    public String lastRequestId;

    public LoginPresenter(LoginView view) {
        super(view);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        // Only code 17 is handled, and super is not called here. msg.obj is the requestId that was
        // stamped when the message was queued.
        switch (msg.what) {
            case 17:
                autoLogin((String) msg.obj);
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        // These codes come from autoLogin and cancel: 1 is the first phase, 2 is success, 3 is
        // failure and 4 is cancelled.
        switch (msg.what) {
            case 1:
                mView.onPhaseOne(type);
                break;
            case 2:
                mView.onPhaseTwo(type);
                break;
            case 3:
                mView.showProgress();
                break;
            case 4:
                mView.onCancelled();
                break;
        }
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        if (type == 2) {
            return args.getString("username");
        } else if (type == 3) {
            return args.getString("username");
        } else {
            return "";
        }
    }

    public void clearPending() {
        // Emptying requestId makes a running autoLogin stop at its next check. A timestamp id is
        // never an empty string, so the two can never match.
        requestId = "";
        if (mView != null) {
            mView.onPendingCleared();
        }
    }

    public void resetRequestId() {
        lastRequestId = "";
    }

    public void loadUsers() {
        TaskRunner.execute(new TaskRunner.Task<List<UserInfo>>() {
            @Override
            public List<UserInfo> run() {
                ArrayList<UserInfo> accounts = AccountStore.listCachedUsers();
                // A null from the store becomes an empty list, so showAccounts always receives a
                // list; index 0 is passed as the default account.
                return accounts == null ? new ArrayList<UserInfo>() : accounts;
            }
        }, new TaskRunner.ResultCallback<List<UserInfo>>() {
            @Override
            public void onResult(List<UserInfo> result) {
                mView.showAccounts(result, 0);
            }
        });
    }

    public Bundle getArgs() {
        return args;
    }

    public void setDeviceInfo(String deviceId, String channel) {
        this.deviceId = deviceId;
        this.channel = channel;
    }

    public void startLogin(int type, Bundle args) {
        this.type = type;
        this.args = args;
        // For example, a call at 5000 ms gives the id "5000". That string goes into the message,
        // and autoLogin compares it with this field at each check.
        requestId = String.valueOf(System.currentTimeMillis());

        Message message = obtainBackgroundMessage();
        message.what = 17;
        message.obj = requestId;

        // Removing queued 17 messages first means only the newest attempt waits in the queue. An
        // attempt that is already running is stopped by the changed requestId instead.
        removeBackgroundMessages(17);
        sendBackgroundMessage(message);
    }

    public void cancel() {
        clearPending();

        // cancel drops a queued attempt and clears requestId for one in progress, then reports the
        // cancellation through UI code 4.
        removeBackgroundMessages(17);
        sendEmptyUiMessage(4);
    }

    public void login(final String username, final String phone, final String code, final String password) {
        mView.onLoginStart();

        TaskRunner.execute(new TaskRunner.Task<PhonePasswordRequest>() {
            @Override
            public PhonePasswordRequest run() {
                return new PhonePasswordRequest().requestPhonePassword(phone, code, password);
            }
        }, new TaskRunner.ResultCallback<PhonePasswordRequest>() {
            @Override
            public void onResult(PhonePasswordRequest result) {
                if (result.isSuccess() && result.getUserInfo() != null) {
                    AccountStore.saveUserInfo(result.getUserInfo());

                    // The view receives the username and password that were passed in, not values
                    // from the response; the user info itself goes to the account store.
                    mView.onAccountLoggedIn(username, password);
                } else {
                    ToastUtil.show(result.getMessage());
                    mView.onLoginFailed();
                }
            }
        });
    }

    public void bind(final int type, final String username, final String password, final String smsCode) {
        // The callback captures this local copy. For example, bind at 1000 ms and again at 2000 ms
        // leaves lastRequestId as "2000", so the first callback, which holds "1000", returns
        // early.
        final String requestId = lastRequestId = String.valueOf(System.currentTimeMillis());
        mView.onPhaseThree(type);

        TaskRunner.execute(new TaskRunner.Task<LoginRequest>() {
            @Override
            public LoginRequest run() {
                // type 1 switches the request to registration; every other type logs in.
                return new LoginRequest().asRegister(type == 1).requestLogin(username, password, smsCode, deviceId, channel);
            }
        }, new TaskRunner.ResultCallback<LoginRequest>() {
            @Override
            public void onResult(LoginRequest result) {
                // Ignore results of a request that has since been replaced or reset
                if (!requestId.equals(lastRequestId)) {
                    return;
                }
                if (result.isSuccess() && result.getUserInfo() != null) {
                    UserSession.setUserInfo(result.getUserInfo());
                    mView.onLoginSucceeded(type, result.getUserInfo());
                } else {
                    ToastUtil.show(result.getMessage());
                    mView.onBindFailed(type);
                }
            }
        });
    }

    public final void autoLogin(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each check stops the attempt once a newer one has started or it was cancelled
                if (!id.equals(requestId)) {
                    return;
                }

                // UI code 1 is sent before the wait, so the view can show the first phase during
                // the three-second pause.
                sendEmptyUiMessage(1);

                try {
                    // A cancel or a newer startLogin during this pause is caught by the check
                    // right after it.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!id.equals(requestId)) {
                    return;
                }

                UserRequestBase request = null;

                if (type == 2) {
                    String username = args.getString("username");
                    String pwd = args.getString("pwd");

                    request = new PasswordLoginRequest().loginByPassword(username, pwd, deviceId, channel);
                } else if (type == 3) {
                    String userName = args.getString("username");
                    String token = args.getString("token");
                    String userid = args.getString("userid");

                    request = new TokenLoginRequest().loginByToken(userName, token, userid);
                }

                // Checked again after the network call, so a result from a superseded or cancelled
                // attempt is neither stored nor shown.
                if (!id.equals(requestId)) {
                    return;
                }

                if (request.isSuccess() && request.getUserInfo() != null) {
                    UserSession.setUserInfo(request.getUserInfo());
                    sendEmptyUiMessage(2);
                } else {
                    if (request instanceof TokenLoginRequest) {
                        TokenLoginRequest tokenRequest = (TokenLoginRequest) request;
                        // When a token login fails and reports finished, the token in args is
                        // emptied, so a later attempt with these args sends an empty token. The
                        // view is also told that the token expired.
                        if (tokenRequest.isFinished()) {
                            args.putString("token", "");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mView != null) {
                                        mView.onTokenExpired();
                                    }
                                }
                            });
                        }
                    }

                    // Every failure ends with a toast and UI code 3, whether or not the token
                    // branch ran.
                    showToast(request.getMessage());
                    sendEmptyUiMessage(3);
                }
            }
        }).start();
    }

    public interface LoginView {
        void showAccounts(List<UserInfo> list, int default_account_index);
        void onAccountLoggedIn(String username, String password);

        void onLoginFailed();
        void onLoginStart();
        void onCancelled();
        void onTokenExpired();
        void onPendingCleared();
        void showProgress();
        void onPhaseOne(int type);
        void onPhaseTwo(int type);
        void onPhaseThree(int type);
        void onLoginSucceeded(int type, UserInfo data);
        void onBindFailed(int type);
    }
}
