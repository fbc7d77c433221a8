/*
 * Logs in by phone on the background side: loginUser stores the credentials and sends message 16,
 * whose handler posts a loading state, runs PhoneLoginRequest and posts either the returned
 * UserInfo or the error message to the view on the UI thread.
 */
package app.presenter;

import android.os.Message;

import app.api.request.PhoneLoginRequest;

import com.caltalia.framework.base.BaseWorkerPresenter;
import com.caltalia.sdk.common.user.UserInfo;

public class UserInfoPresenter extends BaseWorkerPresenter<UserInfoPresenter.UserInfoView> {
    /**
     * username and password are shared between loginUser and the background handler, which reads
     * them only when message 16 is handled, so a second loginUser call before then replaces the
     * credentials used.
     */
    public String username;
    public String password;

    public UserInfoPresenter(UserInfoView view) {
        super(view);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 16: {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mView.showLoading();
                    }
                });
                // response is final so the posted Runnables can read its result after this handler
                // moves on.
                final PhoneLoginRequest response = new PhoneLoginRequest().loginByPhone(username, password);
                if (response.isSuccess()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.onLoginSuccess(response.getUserInfo());
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mView.showError(response.getMessage());
                        }
                    });
                }
                break;
            }
        }
    }

    public void loginUser(String username, String password) {
        this.username = username;
        this.password = password;
        sendEmptyBackgroundMessage(16);
    }

    public interface UserInfoView {
        public void showLoading();

        void onLoginSuccess(UserInfo userInfo);

        void showError(String text);
    }
}
