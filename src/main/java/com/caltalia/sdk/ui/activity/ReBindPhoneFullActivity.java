/*
 * Lets a signed-in user move their account to another phone number. onCreate closes the screen
 * when the session has no user; otherwise it wires the form and a blocking progress dialog. Each
 * send-code tap builds a new SmsCodePresenter whose callbacks drive that dialog and the tapped
 * button's countdown. Submit checks three inputs and hands them to SmsLoginPresenter, whose
 * success callback stores the returned user and broadcasts a user-info change.
 */
package com.caltalia.sdk.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import app.sdk.helper.ViewActionHelper;
import app.account.UserSession;
import app.sdk.core.common.util.ActivityUtil;
import app.sdk.core.common.util.Res;
import app.presenter.SmsLoginPresenter;
import app.presenter.SmsCodePresenter;

import com.caltalia.framework.utils.BroadcastUtil;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.base.BaseTitleActivity;
import com.caltalia.sdk.common.user.UserInfo;

/**
 * Re-binds the account to a new phone: an SMS code can be sent to the old number and to the new
 * one, and the form is then submitted through SmsLoginPresenter.
 */
public class ReBindPhoneFullActivity extends BaseTitleActivity<SmsLoginPresenter> implements View.OnClickListener, SmsLoginPresenter.LoginView {
    /**
     * A snapshot taken from the session in onCreate. The old-number code request reads the phone
     * from it, so the request uses the number held when the screen opened.
     */
    public UserInfo currentUser;
    public TextView oldSendCodeButton;
    public TextView newSendCodeButton;
    /**
     * Replaced by a new presenter on every send tap; the previous one is then no longer referenced
     * from this class.
     */
    public SmsCodePresenter oldPhoneCountdown;
    public SmsCodePresenter newPhoneCountdown;
    public ScrollView scrollContainer;
    public TextView oldPhoneText;
    public EditText captchaInput;
    public EditText phoneInput;
    public EditText codeInput;
    public Button submitButton;
    /**
     * Cannot be cancelled by the user. It is shown by showSending and closed only by onSmsSent or
     * onSendFailed.
     */
    public ProgressDialog loadingDialog;
    public ViewActionHelper loadingView;

    @Override
    public int getLayoutResId() {
        return Res.layout.activity_rebind_phone_full;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUser = UserSession.getUserInfo();
        // With no user, finish() runs and no view gets a listener, so onClick and submitRebind
        // cannot be reached from this screen.
        if (currentUser == null) {
            finish();
        } else {
            setTitleText(getString(Res.string.rebind_phone));
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(Res.string.please_wait));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            scrollContainer = (ScrollView) findViewById(Res.id.scroll_view);
            oldPhoneText = (TextView) findViewById(Res.id.tv_old_phone);
            captchaInput = (EditText) findViewById(Res.id.et_captcha);
            phoneInput = (EditText) findViewById(Res.id.et_phone);
            codeInput = (EditText) findViewById(Res.id.et_code);
            oldSendCodeButton = (TextView) findViewById(Res.id.tv_send_old_code);
            newSendCodeButton = (TextView) findViewById(Res.id.tv_send_new_code);
            submitButton = (Button) findViewById(Res.id.btn_submit);
            oldSendCodeButton.setOnClickListener(this);
            newSendCodeButton.setOnClickListener(this);
            submitButton.setOnClickListener(this);
            oldPhoneText.setText(getString(Res.string.current_phone) + "：" + currentUser.getBindPhoneNum());
            loadingView = new ViewActionHelper(scrollContainer);
        }
    }

    @Override
    public SmsLoginPresenter initPresenter() {
        return new SmsLoginPresenter(this);
    }

    @Override
    public void onClick(View view) {
        String phoneNum;
        if (view == oldSendCodeButton) {
            // Sent from the session snapshot, not from an input, so no emptiness or format check
            // applies.
            phoneNum = currentUser.getBindPhoneNum();
            currentUser.getUserName();
            oldPhoneCountdown = new SmsCodePresenter(new SmsCodePresenter.SmsCodeView() {

                @Override
                public void showMaskedPhone(String maskedPhone) {
                }

                @Override
                public void onSmsSent() {
                    loadingDialog.dismiss();
                    ToastUtil.show(Res.string.tip_old_code_sent);
                }

                @Override
                public void onSendFailed(String message) {
                    loadingDialog.dismiss();
                    ToastUtil.show(message);
                }

                // Disables the button while counting; a countdown of 30 shows "30s".
                // onCountdownEnd enables it again and restores the get-code label.
                @Override
                public void showCountdown(int countdown) {
                    oldSendCodeButton.setEnabled(false);
                    oldSendCodeButton.setText(countdown + "s");
                }

                @Override
                public void showSending() {
                    loadingDialog.show();
                }

                @Override
                public void onCountdownEnd() {
                    oldSendCodeButton.setEnabled(true);
                    oldSendCodeButton.setText(Res.string.get_code);
                }
            });
            // Apart from the number, the only difference from the new-number request is the last
            // argument: 3 here, 4 there.
            oldPhoneCountdown.sendSmsCode("", phoneNum, 3);
            hideSoftInput(this);
        } else if (view == newSendCodeButton) {
            phoneNum = phoneInput.getText().toString();
            // The new number must be non-empty and pass isValidPhone before any request; otherwise
            // only a toast is shown.
            if (TextUtils.isEmpty(phoneNum)) {
                ToastUtil.show(Res.string.tip_empty_phone);
            } else if (!ActivityUtil.isValidPhone(phoneNum)) {
                ToastUtil.show(Res.string.tip_invalid_phone);
            } else {
                currentUser.getUserName();
                newPhoneCountdown = new SmsCodePresenter(new SmsCodePresenter.SmsCodeView() {

                    @Override
                    public void showMaskedPhone(String maskedPhone) {
                    }

                    @Override
                    public void onSmsSent() {
                        loadingDialog.dismiss();
                        ToastUtil.show(Res.string.tip_new_code_sent);
                    }

                    @Override
                    public void onSendFailed(String message) {
                        loadingDialog.dismiss();
                        ToastUtil.show(message);
                    }

                    @Override
                    public void showCountdown(int countdown) {
                        newSendCodeButton.setEnabled(false);
                        newSendCodeButton.setText(countdown + "s");
                    }

                    @Override
                    public void showSending() {
                        loadingDialog.show();
                    }

                    @Override
                    public void onCountdownEnd() {
                        newSendCodeButton.setEnabled(true);
                        newSendCodeButton.setText(Res.string.get_code);
                    }
                });
                newPhoneCountdown.sendSmsCode("", phoneNum, 4);
                hideSoftInput(this);
            }
        } else if (view == submitButton) {
            submitRebind();
        }
    }

    /**
     * Fields are checked in this order: captcha, new phone, code. The first empty one shows its
     * toast and stops submission. Only emptiness is checked here.
     */
    public final void submitRebind() {
        String newPhone = phoneInput.getText().toString();
        String captcha = captchaInput.getText().toString();
        String verificationCode = codeInput.getText().toString();
        if (TextUtils.isEmpty(captcha)) {
            ToastUtil.show(Res.string.tip_empty_captcha);
        } else if (TextUtils.isEmpty(newPhone)) {
            ToastUtil.show(Res.string.tip_empty_phone);
        } else if (TextUtils.isEmpty(verificationCode)) {
            ToastUtil.show(Res.string.tip_empty_code);
        } else {
            // The captcha and code are joined with no separator into the second argument; "1234"
            // and "5678" become "12345678".
            mPresenter.login(newPhone, captcha + verificationCode);
            hideSoftInput(this);
        }
    }

    @Override
    public void showLoading() {
        // Drawn over the scroll view through ViewActionHelper; onLoginFailure dismisses it.
        loadingView.showEmpty();
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // The user is stored before the broadcast, so receivers that read UserSession see the new
        // data.
        UserSession.setUserInfo(userInfo);
        BroadcastUtil.sendBroadcast(new Intent("com.caltalia.sdk.USER_INFO_CHANGED"));
        ToastUtil.show(Res.string.rebind_success);
        finish();
    }

    @Override
    public void onLoginFailure(String message) {
        loadingView.dismiss();
        ToastUtil.show(message);
    }
}
