/*
 * Drives a phone registration form: it checks the phone, asks SmsCodePresenter to send a code of
 * type SMS_TYPE, and submits phone, code and password through the host activity's presenter.
 * SmsCodePresenter reports back through the SmsCodeView callbacks: the target phone, the loading
 * cover and the resend countdown shown on sendCodeButton. The phone field is shared state. In this
 * code it is set only by showMaskedPhone and cleared by resetForm, and submit refuses to run until
 * it is set, so a code must be requested first.
 */
package app.login.register;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.ApiUrls;
import app.presenter.SmsCodePresenter;
import app.sdk.core.common.util.ActivityUtil;
import app.sdk.core.common.util.Res;
import app.sdk.core.ui.widget.view.ViewUtil;
import app.sdk.helper.JumpHelper;
import app.sdk.helper.ViewActionHelper;

import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.ui.activity.LoginActivity;

/**
 * 手机注册 (login screen 19): a phone, the SMS code sent to it, and a password, sent with
 * LoginPresenter.login (cmd 108), which makes the account. On success LoginActivity shows the login
 * form filled with the new account.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener, SmsCodePresenter.SmsCodeView {

    /** SMS type of this form: 1 register, 2 password, 3 old phone, 4 new phone */
    public static final int SMS_TYPE = 1;

    /**
     * Set by casting the host activity in onCreate, so any other host throws ClassCastException
     * there.
     */
    public LoginActivity loginActivity;
    public EditText accountInput;
    public EditText codeInput;
    public EditText passwordInput;
    public TextView sendCodeButton;
    public TextView phoneTipText;
    public View submitButton;
    public View backButton;
    public CheckBox agreementCheck;
    public View licenseLink;
    /**
     * Covers the view found under loading_anchor with a message while a request runs.
     */
    public ViewActionHelper loadingHelper;
    /**
     * Created on the first send that passes the phone check and reused for later sends.
     */
    public SmsCodePresenter smsPresenter;
    /** The phone the code went to */
    public String phone;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hosted by LoginActivity only.
        loginActivity = (LoginActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is looked up by name at runtime rather than through R.
        return inflater.inflate(ViewUtil.getResId(getActivity(), "jz_fragment_register", "layout"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountInput = (EditText) view.findViewById(Res.Id.account_input);
        codeInput = (EditText) view.findViewById(Res.Id.code_input);
        passwordInput = (EditText) view.findViewById(Res.Id.password_input);
        sendCodeButton = (TextView) view.findViewById(Res.Id.send_code_button);
        phoneTipText = (TextView) view.findViewById(Res.Id.phone_tip_text);
        submitButton = view.findViewById(Res.Id.submit_button);
        backButton = view.findViewById(Res.Id.back_button);
        agreementCheck = (CheckBox) view.findViewById(Res.Id.agreement_check);
        licenseLink = view.findViewById(Res.Id.license_link);
        loadingHelper = new ViewActionHelper((View) view.findViewById(Res.Id.loading_anchor));

        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        licenseLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            loginActivity.onBackPressed();
        } else if (v == licenseLink) {
            // Every "/?" is removed from the union base URL before the license path is appended.
            JumpHelper.openGameWeb(ApiUrls.getUnionBaseUrl().replace("/?", "") + "/html/license.html");
        } else if (v == sendCodeButton) {
            String account = accountInput.getText().toString().trim();
            if (!ActivityUtil.isValidPhone(account)) {
                // An empty phone shows the hint, and a non-empty invalid one shows the invalid
                // message.
                ToastUtil.show(TextUtils.isEmpty(account) ? Res.StringRes.phone_hint : Res.StringRes.phone_invalid);
                return;
            }
            if (smsPresenter == null) {
                smsPresenter = new SmsCodePresenter(this);
            }
            smsPresenter.sendSmsCode("", account, SMS_TYPE);
        } else if (v == submitButton) {
            String account = accountInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();
            // The password is not trimmed, so leading and trailing spaces reach isValidPassword.
            String password = passwordInput.getText().toString();
            if (TextUtils.isEmpty(account)) {
                ToastUtil.show(Res.StringRes.phone_hint);
                return;
            }
            // The phone is empty until showMaskedPhone has run, so this blocks submitting before a
            // code was requested.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.show("请先获取验证码");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show(Res.StringRes.code_empty);
                return;
            }
            if (!ActivityUtil.isValidPassword(password)) {
                ToastUtil.show(Res.StringRes.password_invalid);
                return;
            }
            if (!agreementCheck.isChecked()) {
                ToastUtil.show("请勾选用户协议");
                return;
            }
            // Hides the keyboard before the request so it does not stay over the screen that
            // follows.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            // Sends the stored phone, not the current account text, as both of the first two
            // arguments, so edits to the phone field after the code was sent are not used.
            loginActivity.getPresenter().login(phone, phone, code, password);
        }
    }

    /**
     * Empties the form before it is shown.
     */
    public void resetForm() {
        // Cleared even before the views exist, while the view fields are guarded by one check
        // because onViewCreated binds them all together.
        phone = null;
        if (accountInput != null) {
            accountInput.setText("");
            codeInput.setText("");
            passwordInput.setText("");
            phoneTipText.setVisibility(View.GONE);
            loadingHelper.dismiss();
        }
    }

    /**
     * The request is under way: the form is covered until it ends.
     */
    public void showCodeSendError() {
        // Shows the loading_tip message over the form, and the null check lets this run before
        // onViewCreated.
        if (loadingHelper != null) {
            loadingHelper.showMessage(getString(Res.StringRes.loading_tip));
        }
    }

    /**
     * The request failed: the form can be used again.
     */
    public void cancelCodeSend() {
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
    }

    @Override
    public void showMaskedPhone(String maskedPhone) {
        phone = maskedPhone;
        String shown = maskedPhone;
        // Masks only numbers of at least 7 characters, so "13812345678" shows as "138****5678",
        // while a shorter or null value is shown as it is.
        if (maskedPhone != null && maskedPhone.length() >= 7) {
            shown = maskedPhone.substring(0, 3) + "****" + maskedPhone.substring(maskedPhone.length() - 4);
        }
        phoneTipText.setText("验证码将发送至：" + shown);
        phoneTipText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSending() {
        // No null check, so this callback needs the view to have been created.
        loadingHelper.showMessage(getString(Res.StringRes.waiting_tip));
    }

    @Override
    public void onSmsSent() {
        loadingHelper.dismiss();
        ToastUtil.show(Res.StringRes.sms_code_sent);
    }

    @Override
    public void onSendFailed(String message) {
        loadingHelper.dismiss();
        ToastUtil.show(message);
    }

    @Override
    public void showCountdown(int seconds) {
        // The button stays disabled while the countdown runs and shows the seconds left, such as
        // "59s".
        sendCodeButton.setEnabled(false);
        sendCodeButton.setText(seconds + "s");
    }

    @Override
    public void onCountdownEnd() {
        // Enables the button again and restores its send label so a new code can be requested.
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(Res.StringRes.send_code);
    }
}
