/*
 * Collects a real name and an ID number and submits them through ExchangePresenter.submitRealName,
 * together with the current user's name and token. The screen is opened with key_fcm_type and
 * key_fcm_tip extras: type 1 lets the user skip, type 2 offers only exiting, and type 0 or no
 * logged-in user closes it at once. On success, showResult marks the user as identity-registered,
 * saves it to AccountCache or UserSession, and broadcasts a user-info change. When the result's
 * own type is 1, it then opens OfflineForceActivity with the returned tip. isShowing follows the
 * same onCreate/finish pattern as the other dialog screens.
 */
package com.caltalia.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.sdk.helper.ViewActionHelper;
import app.account.AccountCache;
import app.account.UserSession;
import app.sdk.core.common.util.ActivityUtil;
import app.sdk.core.common.util.Res;
import app.presenter.ExchangePresenter;

import com.caltalia.framework.utils.BroadcastUtil;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.base.BaseDialogActivity;
import com.caltalia.sdk.common.user.UserInfo;

public class OnlineControlIdentityActivity extends BaseDialogActivity<ExchangePresenter> implements ExchangePresenter.ExchangeView {

    public static boolean isShowing;

    public EditText etName;
    public EditText etIdNumber;

    /**
     * Stays 0 when the extra is missing, which onCreate treats as nothing to show.
     */
    public int fcmType;
    public String fcmTip;
    public TextView tvTip;
    public View rootView;

    public ViewActionHelper progressHelper;
    public UserInfo userInfo;

    public final View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    public final View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //退出App
            finish();
            ActivityUtil.exitAll();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    public final View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String name = etName.getText().toString();
            String idNumber = etIdNumber.getText().toString();
            // Only emptiness is checked; neither field has a length or format rule here.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show("姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty(idNumber)) {
                ToastUtil.show("身份证号码不能为空");
                return;
            }
            // The user name and token come from the user read in onCreate.
            String userName = userInfo.getUserName();
            String token = userInfo.getToken();
            mPresenter.submitRealName(userName, token, name, idNumber);
        }
    };

    @Override
    public ExchangePresenter initPresenter() {
        return new ExchangePresenter(this);
    }

    @Override
    public void finish() {
        super.finish();
        isShowing = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isShowing = true;
        if (this.getIntent() != null && getIntent().hasExtra("key_fcm_type")) {
            fcmType = getIntent().getIntExtra("key_fcm_type", 0);
        }

        if (this.getIntent() != null && getIntent().hasExtra("key_fcm_tip")) {
            fcmTip = getIntent().getStringExtra("key_fcm_tip");
        }

        userInfo = UserSession.getCurrentUser();
        // The early exit still runs super.onCreate before finish.
        if (fcmType == 0 || userInfo == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        setDialogCancelable(false);
        // Types other than 1 and 2 get no buttons, and canDismiss also blocks Back for them.
        if (fcmType == 1) {
            setLeftButton("暂不填写", closeListener);
            setRightButton("提交信息", submitListener);
        }
        else if (fcmType == 2) {
            setLeftButton("下线休息", exitListener);
            setRightButton("提交信息", submitListener);
        }

        super.onCreate(savedInstanceState);
        etName = (EditText) findViewById(Res.Id.et_name);
        tvTip = (TextView) findViewById(Res.Id.tv_tip);
        etIdNumber = (EditText) findViewById(Res.Id.et_id_number);
        // progressHelper wraps rootView, the view returned by createContentView.
        progressHelper = new ViewActionHelper(rootView);
        tvTip.setText(Html.fromHtml(fcmTip));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canDismiss() == false)
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final boolean canDismiss() {
        // Only type 1 lets Back leave the screen; type 2 must use its buttons.
        return (fcmType == 1);
    }

    @Override
    public void showLoading() {
        progressHelper.showMessage("正在提交...");
    }

    @Override
    public void showResult(String name, String idNumber, int fcmType, String fcmTip) {
        // The user read at start is updated in place with the submitted name and number before it
        // is saved.
        userInfo.setIsIdentityReg(1);
        userInfo.setCardName(name);
        userInfo.setCardNumber(idNumber);
        if (userInfo != null && userInfo.isLocalCache()) {
            AccountCache.save(userInfo);
        }
        else {
            UserSession.save(userInfo);
        }
        ToastUtil.show("已提交实名认证信息");
        //广播用户信息已变更
        BroadcastUtil.sendBroadcast(new Intent("com.caltalia.sdk.USER_INFO_CHANGED"));

        // Uses the fcmType and fcmTip passed with the result, not the intent fields: a result type
        // of 1 opens OfflineForceActivity with that tip before this screen closes.
        if (fcmType == 1) {
            Intent intent = new Intent(this, OfflineForceActivity.class);
            intent.putExtra("key_offline_tip", fcmTip);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void showError(String desc) {
        // Dismissing the progress state leaves the form open for correction.
        progressHelper.dismiss();
        ToastUtil.show(desc);
    }

    @Override
    public View createContentView() {
        rootView = View.inflate(this, Res.Layout2.dialog_online_control_identity, null);
        return rootView;
    }
}
