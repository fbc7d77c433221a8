/*
 * Lets a logged-in user submit their real-name details, or view them once they are verified.
 * onCreate needs a UserInfo in the curr_userinfo extra and reads whether collection is forced and
 * an optional tip. When needquery is 1, it asks the AccountPresenter for the current status.
 * Submitting checks both fields and sends them together with the user's name and token. The
 * presenter answers through showLoading, showError, showResult or showStatus. Both result
 * callbacks mark the user as registered and save the user to AccountCache or UserSession,
 * depending on whether the user is a local cache entry.
 */
package com.caltalia.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.sdk.helper.ViewActionHelper;
import app.account.AccountCache;
import app.account.UserSession;
import app.sdk.core.common.util.Res;
import app.presenter.AccountPresenter;

import com.caltalia.framework.utils.BroadcastUtil;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.base.BaseTitleActivity;
import com.caltalia.sdk.common.user.UserInfo;

/**
 * 实名认证
 */
public class IdentityCollectFullActivity extends BaseTitleActivity<AccountPresenter> implements AccountPresenter.AccountView, View.OnClickListener {

    public EditText nameEdit;
    public EditText idEdit;
    public TextView tipText;
    public Button submitButton;
    public View loadingView;
    public ViewActionHelper viewHelper;

    /**
     * When true, onKeyDown swallows the back key, so the screen cannot be left with it.
     */
    public boolean forceCollect;
    /**
     * This is the user being verified, and it supplies the name and token for every presenter
     * call; showResult and showStatus update it and save it.
     */
    public UserInfo userInfo;
    public String identityTips;

    @Override
    public AccountPresenter initPresenter() {
        return new AccountPresenter(this);
    }

    @Override
    public int getLayoutResId() {
        return Res.Layout2.activity_identity_full;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText("实名认证");

        userInfo = getIntent().getParcelableExtra("curr_userinfo");

        // Without user data there is no name or token to submit with, so the screen closes before
        // any view is bound.
        if (userInfo == null) {
            ToastUtil.show("数据错误，没有用户数据");
            finish();
            return;
        }

        forceCollect = getIntent().getBooleanExtra("force_collect", false);
        identityTips = getIntent().getStringExtra("identity_tips");

        loadingView = findViewById(Res.Id.loading_layout);
        tipText = findViewById(Res.Id.tv_content);
        nameEdit = findViewById(Res.Id.et_name);
        idEdit = findViewById(Res.Id.et_id_card);
        submitButton = findViewById(Res.Id.btn_submit);

        // When no tip is passed, the layout's own text stays.
        if (!TextUtils.isEmpty(identityTips)) {
            tipText.setText(identityTips);
        }

        submitButton.setOnClickListener(this);

        // A missing extra gives -1, so the status query runs only when the caller passes 1.
        if (getIntent().getIntExtra("needquery", -1) == 1) {
            mPresenter.queryStatus(userInfo.getUserName(), userInfo.getToken());
        }

        viewHelper = new ViewActionHelper(loadingView);
    }

    @Override
    public void onClick(View view) {
        if (view == submitButton) {
            String name = nameEdit.getText().toString();
            String idNumber = idEdit.getText().toString();

            if (TextUtils.isEmpty(name)) {
                ToastUtil.show("姓名不能为空");
                return;
            }

            if (TextUtils.isEmpty(idNumber)) {
                ToastUtil.show("身份证号码不能为空");
                return;
            }

            String username = userInfo.getUserName();
            String token = userInfo.getToken();
            // The name and ID are sent exactly as typed; the only check is that neither is empty.
            mPresenter.submit(username, token, name, idNumber);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and only when collection is forced; returning true
        // marks the event as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && forceCollect) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void showLoading() {
        viewHelper.showEmpty();
    }

    @Override
    public void showError(String error) {
        viewHelper.dismiss();
        ToastUtil.show(error);
    }

    @Override
    public void showResult(String name, String idNumber) {
        // The local copy is updated first, so the record that is saved carries the new status,
        // card name and card number.
        userInfo.setIsIdentityReg(1);
        userInfo.setCardName(name);
        userInfo.setCardNumber(idNumber);

        // Users that are local cache entries are saved to AccountCache, and all others to
        // UserSession.
        if (userInfo != null && userInfo.isLocalCache()) {
            // 更新缓存用户信息
            AccountCache.save(userInfo);
        } else {
            UserSession.save(userInfo);
        }

        ToastUtil.show("已提交实名认证信息");
        // The broadcast tells other parts of the SDK that the user info changed, and it is sent
        // before this screen closes.
        BroadcastUtil.sendBroadcast(new Intent("com.caltalia.sdk.USER_INFO_CHANGED"));
        finish();
    }

    @Override
    public void showStatus(String name, String idNumber) {
        // Only the registered flag is stored here; the returned name and number are shown in the
        // fields but not written to the user record.
        userInfo.setIsIdentityReg(1);
        if (userInfo != null && userInfo.isLocalCache()) {
            // 更新缓存用户信息
            AccountCache.save(userInfo);
        } else {
            UserSession.save(userInfo);
        }

        viewHelper.dismiss();
        nameEdit.setText(name);
        idEdit.setText(idNumber);

        // The fields and the button are disabled so that an already verified user cannot submit
        // again.
        nameEdit.setEnabled(false);
        idEdit.setEnabled(false);

        submitButton.setEnabled(false);
        submitButton.setText("已实名认证");
    }
}
