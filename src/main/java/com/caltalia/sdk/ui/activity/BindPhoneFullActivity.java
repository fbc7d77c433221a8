/*
 * Lets the signed-in user enter a phone number, request an SMS code and submit the number and code
 * through the user-info presenter's loginUser. Each "get code" tap builds an SmsCodePresenter,
 * which reports back through the SmsCodeView callbacks: a blocking progress dialog while sending,
 * and a countdown on the code button. The UserInfoView callbacks show a loading state in the
 * scroll area. On success they store the returned user, broadcast a user-info-changed intent and
 * close the screen. onCreate must find a current user, or it finishes before any view is bound.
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
import app.presenter.SmsCodePresenter;
import app.presenter.UserInfoPresenter;

import com.caltalia.framework.utils.BroadcastUtil;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.base.BaseTitleActivity;
import com.caltalia.sdk.common.user.UserInfo;

public class BindPhoneFullActivity extends BaseTitleActivity<UserInfoPresenter>
        implements View.OnClickListener, SmsCodePresenter.SmsCodeView, UserInfoPresenter.UserInfoView {

    public UserInfo userInfo;
    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView getCodeButton;
    public Button bindButton;
    public ScrollView scrollView;
    public ProgressDialog progressDialog;
    public ViewActionHelper scrollHelper;

    @Override
    public UserInfoPresenter initPresenter() {
        return new UserInfoPresenter(this);
    }

    @Override
    public int getLayoutResId() {
        return Res.Layout2.bindPhoneFull;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = UserSession.getCurrentUser();
        // Returning here leaves every view field null, so none of the setup below happens for a
        // screen with no current user.
        if (userInfo == null) {
            finish();
            return;
        }

        setTitleText(getString(Res.StringRes.bindPhoneTitle));
        // Back and outside touches cannot close the dialog; in the shown code only onSmsSent and
        // onSendFailed dismiss it after showSending opens it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(Res.StringRes.pleaseWait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        phoneEdit = findViewById(Res.Id.phoneInput);
        codeEdit = findViewById(Res.Id.codeInput);
        getCodeButton = findViewById(Res.Id.getCodeBtn);
        bindButton = findViewById(Res.Id.bindBtn);
        scrollView = findViewById(Res.Id.scrollContent);
        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        scrollHelper = new ViewActionHelper(scrollView);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity, and only the two buttons registered in onCreate use
        // this listener.
        if (v == getCodeButton) {
            String phone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(Res.StringRes.phoneEmpty);
                return;
            }

            // Runs only after the emptiness check, so each failure gets its own toast; the bind
            // branch below checks only that phone and code are non-empty and does not call
            // isValidPhone.
            if (!ActivityUtil.isValidPhone(phone)) {
                ToastUtil.show(Res.StringRes.phoneInvalid);
                return;
            }

            String areaCode = "";
            SmsCodePresenter smsPresenter = new SmsCodePresenter(this);
            // A new SMS presenter is made on every tap.
            smsPresenter.sendSmsCode(areaCode, phone, 4);
            // The keyboard is hidden after the request starts, so the progress dialog and toasts
            // are not covered.
            hideSoftInput(this);
        } else if (v == bindButton) {
            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show(Res.StringRes.phoneEmpty);
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show(Res.StringRes.codeEmpty);
                return;
            }

            mPresenter.loginUser(phone, code);

            hideSoftInput(this);
        }
    }

    @Override
    public void showMaskedPhone(String phone) {
        //no op
    }

    @Override
    public void showSending() {
        progressDialog.show();
    }

    @Override
    public void onSmsSent() {
        progressDialog.dismiss();
        ToastUtil.show(Res.StringRes.smsSent);
    }

    @Override
    public void onSendFailed(String msg) {
        progressDialog.dismiss();
        ToastUtil.show(msg);
    }

    @Override
    public void showCountdown(int remainSeconds) {
        // The button stays disabled while seconds remain, so a second request can't be sent
        // mid-countdown; for example, 45 shows "45s" until onCountdownEnd re-enables it and
        // restores the label.
        getCodeButton.setEnabled(false);
        getCodeButton.setText(remainSeconds + "s");
    }

    @Override
    public void onCountdownEnd() {
        getCodeButton.setEnabled(true);
        getCodeButton.setText(Res.StringRes.getCode);
    }

    @Override
    public void showLoading() {
        scrollHelper.showEmpty();
    }

    @Override
    public void showError(String reason) {
        // Presenter results can arrive after the screen has started closing; this returns before
        // the scroll area or toast are touched.
        if (isFinishing()) {
            return;
        }
        scrollHelper.dismiss();
        ToastUtil.show(reason);
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // The session and broadcast are updated before the finishing check, so other receivers see
        // the new user even when the screen is already closing.
        UserSession.setCurrentUser(userInfo);
        BroadcastUtil.sendBroadcast(new Intent("com.caltalia.sdk.USER_INFO_CHANGED"));

        if (isFinishing()) {
            return;
        }
        ToastUtil.show(Res.StringRes.bindSuccess);
        finish();
    }
}
