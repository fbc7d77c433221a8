/*
 * Sends an SMS verification code and runs a 60-second resend countdown. sendSmsCode uses a valid
 * phone directly or first looks one up with PhoneQueryRequest on a worker. dispatchSend then
 * updates the view and posts background message 17 carrying an SmsCodeMessage. The background
 * handler sends PhoneOptypeRequest and posts UI message 32 or 33. Message 32 starts the countdown,
 * driven by UI message 34 reposting itself once a second.
 */
package app.presenter;

import android.os.Message;
import android.text.TextUtils;

import app.api.request.PhoneOptypeRequest;
import app.api.request.PhoneQueryRequest;
import app.sdk.base.ResultWrapper;
import sdk.core.SdkManager;
import app.sdk.helper.TaskRunner;
import app.sdk.core.common.util.ActivityUtil;
import app.sdk.core.common.util.Res;

import com.caltalia.framework.base.BaseWorkerPresenter;
import com.caltalia.framework.utils.ToastUtil;

public class SmsCodePresenter extends BaseWorkerPresenter<SmsCodePresenter.SmsCodeView> {

    /**
     * Countdown length, counted in one-second ticks of message 34.
     */
    private static final int TOTAL_SECONDS = 60;
    /**
     * Written in handleUiMessage: reset to 0 on message 32 and incremented on each 34 tick.
     */
    public int elapsedSeconds;

    public SmsCodePresenter(SmsCodeView view) {
        super(view);
    }

    public void sendSmsCode(final String initialPhone, String queriedPhone, final int smsType) {
        // queriedPhone is preferred when valid, and initialPhone is used only when queriedPhone
        // fails validation. The lookup runs only when neither is valid and initialPhone is
        // non-empty.
        if (ActivityUtil.isValidPhone(queriedPhone) || ActivityUtil.isValidPhone(initialPhone)) {
            String finalPhone = ActivityUtil.isValidPhone(queriedPhone) ? queriedPhone : initialPhone;
            dispatchSend(finalPhone, smsType);
            return;
        }
        // When both phones are invalid and initialPhone is empty, nothing happens and nothing is
        // shown.
        if (TextUtils.isEmpty(initialPhone)) return;
        TaskRunner.execute(new TaskRunner.Task<PhoneQueryRequest>() {
            @Override
            public PhoneQueryRequest run() {
                return new PhoneQueryRequest().requestPhone(initialPhone);
            }
        }, new TaskRunner.ResultCallback<PhoneQueryRequest>() {
            @Override
            public void onResult(PhoneQueryRequest result) {
                if (result.isSuccess()) {
                    if (!TextUtils.isEmpty(result.getPhone())) {
                        dispatchSend(result.getPhone(), smsType);
                    } else {
                        // A successful lookup with no phone shows the empty-phone string resource
                        // instead of sending.
                        ToastUtil.show(SdkManager.getAppContext().getString(Res.StringRes.empty_phone_tip));
                    }
                } else {
                    ToastUtil.show("" + result.getMessage());
                }
            }
        });
    }

    public final void dispatchSend(String phone, int smsType) {
        mView.showMaskedPhone(phone);
        mView.showSending();
        // The phone and type travel in obj, since the background handler has no other way to learn
        // which number and type to send.
        SmsCodeMessage msg = new SmsCodeMessage();
        msg.phone = phone;
        msg.smsType = smsType;
        Message message = obtainBackgroundMessage();
        message.what = 17;
        message.obj = msg;
        message.sendToTarget();
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        // The instanceof check makes a message 17 without an SmsCodeMessage payload do nothing.
        if (msg.what == 17 && msg.obj instanceof SmsCodeMessage) {
            SmsCodeMessage msgData = (SmsCodeMessage) msg.obj;
            PhoneOptypeRequest request = new PhoneOptypeRequest();
            ResultWrapper result = request.requestPhoneOp("", "", msgData.phone, msgData.smsType);
            if (result.isSuccess()) {
                sendEmptyUiMessage(32);
            } else {
                Message doneMsg = obtainUiMessage();
                doneMsg.what = 33;
                // The failure text rides in obj and is cast back to String for onSendFailed.
                doneMsg.obj = result.getMessage();
                doneMsg.sendToTarget();
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 32:
                mView.onSmsSent();
                elapsedSeconds = 0;
                sendEmptyUiMessage(34);
                break;
            case 33:
                mView.onSendFailed((String) msg.obj);
                break;
            case 34:
                // Example: the first 34 arrives right after 32 with no delay, raising
                // elapsedSeconds to 1 and showing 59. The 59th tick shows 1. The 60th tick calls
                // onCountdownEnd without reposting, which ends the chain.
                elapsedSeconds++;
                if (elapsedSeconds < TOTAL_SECONDS) {
                    mView.showCountdown(TOTAL_SECONDS - elapsedSeconds);
                    sendEmptyUiMessageDelayed(34, 1000);
                } else {
                    mView.onCountdownEnd();
                }
                break;
        }
    }

    public interface SmsCodeView {
        void showMaskedPhone(String maskedPhone);
        void showSending();
        void onSmsSent();
        void onSendFailed(String message);
        void showCountdown(int seconds);
        void onCountdownEnd();
    }

    /**
     * Payload for background message 17, filled in by dispatchSend.
     */
    public static class SmsCodeMessage {
        public String phone;
        public int smsType;
    }
}
