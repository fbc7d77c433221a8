/*
 * Lets the logged-in user change their password. onCreate reads the current user from UserSession
 * and closes at once if there is none; otherwise it wires the views. onClick either checks both
 * fields and passes user name, old password and new password to ProfilePresenter.load, or switches
 * one field between masked and plain text. The presenter answers through the ProfileView
 * callbacks: showLoading shows a progress state over the root view, showError shows a toast and
 * dismisses that state, and showProfile stores the returned user and closes the screen. The
 * userInfo read in onCreate decides where that result is stored.
 */
package com.caltalia.sdk.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.sdk.helper.ViewActionHelper;
import app.account.AccountCache;
import app.account.UserSession;
import app.sdk.core.common.util.Res;
import app.presenter.ProfilePresenter;

import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.base.BaseTitleActivity;
import com.caltalia.sdk.common.user.UserInfo;

public class ModifyPwdFullActivity extends BaseTitleActivity<ProfilePresenter>
        implements View.OnClickListener, ProfilePresenter.ProfileView {

    public ViewGroup rootView;
    public TextView tvCurrentUser;
    public EditText etOldPassword;
    public EditText etNewPassword;
    public Button btnSubmit;
    public ImageButton btnToggleOldPwd;
    public ImageButton btnToggleNewPwd;
    public UserInfo userInfo;
    /**
     * Built in onCreate over rootView; the presenter callbacks use it, so they depend on onCreate
     * having run to the end.
     */
    public ViewActionHelper progressHelper;

    @Override
    public ProfilePresenter initPresenter() {
        return new ProfilePresenter(this);
    }

    @Override
    public void showProfile(UserInfo curUser) {
        // The store is chosen by the user read at start, not by the returned one: a locally cached
        // account goes to AccountCache, and anything else, including a null userInfo, goes to
        // UserSession.
        if (userInfo != null && userInfo.isLocalCache()) {
            AccountCache.save(curUser);
        } else {
            UserSession.save(curUser);
        }
        // On success the screen closes, so the progress state gets no separate dismiss here.
        ToastUtil.show("修改成功");
        finish();
    }

    @Override
    public void showError(String desc) {
        ToastUtil.show(desc);
        // Dismissing after the toast leaves the form open for another attempt.
        progressHelper.dismiss();
    }

    @Override
    public void showLoading() {
        progressHelper.showEmpty();
    }

    @Override
    public int getLayoutResId() {
        return Res.Layout2.activity_modify_pwd_full;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = UserSession.getCurrentUser();
        // With no logged-in user nothing can be submitted, so the activity finishes before any
        // view lookup, and the return keeps the rest of onCreate from using a null userInfo.
        if (userInfo == null) {
            finish();
            return;
        }
        setTitleText("修改密码");
        rootView = (ViewGroup) findViewById(Res.Id.layout_root);
        tvCurrentUser = (TextView) findViewById(Res.Id.tv_current_user);
        etOldPassword = (EditText) findViewById(Res.Id.et_old_password);
        etNewPassword = (EditText) findViewById(Res.Id.et_new_password);
        btnSubmit = (Button) findViewById(Res.Id.btn_submit);
        btnToggleOldPwd = (ImageButton) findViewById(Res.Id.btn_toggle_old_password);
        btnToggleNewPwd = (ImageButton) findViewById(Res.Id.btn_toggle_new_password);
        progressHelper = new ViewActionHelper(rootView);

        btnSubmit.setOnClickListener(this);
        btnToggleOldPwd.setOnClickListener(this);
        btnToggleNewPwd.setOnClickListener(this);

        tvCurrentUser.setText("当前用户：" + userInfo.getUserName());
        // Both fields start masked; the toggle buttons below switch between raw input-type values.
        etOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            String pwd = etOldPassword.getText().toString();
            // The length is checked on the untrimmed text, so spaces count: "abc" (3) is rejected,
            // "abcd" (4) and a 20-character entry pass, and 21 characters fail.
            if (TextUtils.isEmpty(pwd) || pwd.length() < 4 || pwd.length() > 20) {
                showToast("请输入4-20位旧密码");
                return;
            }
            String newPwd = etNewPassword.getText().toString();
            if (TextUtils.isEmpty(newPwd) || newPwd.length() < 4 || newPwd.length() > 20) {
                showToast("请输入4-20位新密码");
                return;
            }
            String userName = userInfo.getUserName();
            // The old password goes in as the second argument and the new one as the third; the
            // outcome comes back later through showLoading, showProfile or showError.
            mPresenter.load(userName, pwd, newPwd);
            hideSoftInput(this);
        } else if (v == btnToggleOldPwd) {
            // Raw type 144 counts as the visible state: tapping switches it to 129 with the hidden
            // icon, and any other type switches to 144 with the visible icon.
            if (etOldPassword.getInputType() == 144) {
                etOldPassword.setInputType(129);
                btnToggleOldPwd.setImageResource(Res.DrawableRes.ic_pwd_hidden);
            } else {
                etOldPassword.setInputType(144);
                btnToggleOldPwd.setImageResource(Res.DrawableRes.ic_pwd_visible);
            }
            // After the switch the cursor is placed after the last character so typing continues
            // at the end; this is skipped when the field is empty.
            if (!TextUtils.isEmpty(etOldPassword.getText())) {
                etOldPassword.setSelection(etOldPassword.getText().toString().length());
            }
        } else if (v == btnToggleNewPwd) {
            // The same toggle, applied to the new-password field and its button.
            if (etNewPassword.getInputType() == 144) {
                etNewPassword.setInputType(129);
                btnToggleNewPwd.setImageResource(Res.DrawableRes.ic_pwd_hidden);
            } else {
                etNewPassword.setInputType(144);
                btnToggleNewPwd.setImageResource(Res.DrawableRes.ic_pwd_visible);
            }
            if (!TextUtils.isEmpty(etNewPassword.getText())) {
                etNewPassword.setSelection(etNewPassword.getText().toString().length());
            }
        }
    }
}
