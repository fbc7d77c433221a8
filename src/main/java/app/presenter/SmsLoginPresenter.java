/*
 * Logs in with a phone number and SMS code off the UI thread. login stores both values in fields
 * and queues background message 16. Handling that message shows loading on the UI thread and runs
 * the request. It then posts either success with the returned user info or failure with the
 * request's message back to the view. Because the values live in fields, a second login call
 * before the first is handled replaces the phone and code that request will use.
 */
package app.presenter;

import android.os.Message;

import app.api.request.SmsLoginRequest;

import com.caltalia.framework.base.BaseWorkerPresenter;
import com.caltalia.sdk.common.user.UserInfo;

public class SmsLoginPresenter extends BaseWorkerPresenter<SmsLoginPresenter.LoginView> {

    public String phone;
    public String smsCode;

    public SmsLoginPresenter(LoginView view) {
        super(view);
    }

    @Override
    public void handleBackgroundMessage(Message message) {
        super.handleBackgroundMessage(message);
        switch (message.what) {
            case 16:
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mView.showLoading();
                    }
                });
                // Declared final so the UI runnables below can read the result.
                final SmsLoginRequest request = new SmsLoginRequest().requestSmsLogin(phone, smsCode);
                if (request.isSuccess()) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mView.onLoginSuccess(request.getUserInfo());
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mView.onLoginFailure(request.getMessage());
                        }
                    });
                }
                break;
        }
    }

    public void login(String phone, String smsCode) {
        // Both values are stored before the message is queued, so the background handler reads
        // them.
        this.phone = phone;
        this.smsCode = smsCode;
        sendEmptyBackgroundMessage(16);
    }

    public static interface LoginView {
        public void onLoginSuccess(UserInfo info);

        public void onLoginFailure(String message);

        public void showLoading();
    }
}
