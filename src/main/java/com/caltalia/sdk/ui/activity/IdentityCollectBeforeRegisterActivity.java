/*
 * Collects a real name and an ID-card number, either before registration or after login, using
 * texts and skip rules from the ID config in ConfigStore. onCreate binds the views and reads the
 * come-from type from the intent, then refreshContent fills the screen for that type. onClick
 * checks both fields and sends them to the RecordPresenter: types 0 to 2 call submitCredentials
 * and other types call queryByPair. The presenter answers through showLoading, showError and
 * onSuccess. For types 0 to 2 the submitted pair, or the skip choice, goes back to the caller as
 * result extras before the screen finishes.
 */
package com.caltalia.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.sdk.helper.ViewActionHelper;
import sdk.core.ConfigStore;
import app.sdk.core.common.util.Res;
import app.presenter.RecordPresenter;

import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.base.BaseTitleActivity;
import com.caltalia.sdk.common.entity.IdConfigInfo;

/**
 * 注册前实名认证
 */
public class IdentityCollectBeforeRegisterActivity extends BaseTitleActivity<RecordPresenter> implements RecordPresenter.RecordView, View.OnClickListener {

    /**
     * Static, so it is shared by all instances: it is set in onCreate and cleared in finish, and
     * tells other code whether this screen is open.
     */
    public static boolean isActive;

    // 页面来源类型
    public int comeFromType = 0;
    public TextView contentText;
    public TextView skipView;
    public TextView tipText;
    public EditText nameEdit;
    public EditText idEdit;
    public Button submitButton;
    /**
     * This is the content_layout view, handed to viewHelper, which the presenter callbacks use to
     * show and dismiss the loading state.
     */
    public View loadingView;

    public ViewActionHelper viewHelper;

    @Override
    public RecordPresenter initPresenter() {
        return new RecordPresenter(this);
    }

    @Override
    public int getLayoutResId() {
        return Res.Layout2.activity_identity_before_register;
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    /**
     * Types 0, 1 and 2 use the register-before texts and show the skip link only when the
     * register-before setting is 1. Type 4 uses the login-after texts and hides the skip link only
     * when the login-after setting is 2. Any other type leaves the views as the layout defines
     * them.
     */
    public final void refreshContent() {
        IdConfigInfo config = ConfigStore.getInstance().getIdConfig();
        // Without ID config there is nothing to show, so the screen closes at once.
        if (config == null) {
            finish();
            return;
        }

        switch (comeFromType) {
            case 0:
            case 1:
            case 2:
                setTitleText("" + config.getRegBeforeTitle());
                String regTip = "" + config.getRealNameAuthRegBeforeTip();
                // Html.fromHtml is used only when the tip holds a <br> or <br/> tag. For example,
                // a<br>b renders on two lines, while a<b>b</b> with no break is set as plain text
                // and keeps its tags visible.
                if (!regTip.contains("<br>") && !regTip.contains("<br/>")) {
                    contentText.setText(regTip);
                } else {
                    contentText.setText(Html.fromHtml(regTip));
                }
                tipText.setText(Html.fromHtml("" + config.getRegBeforeDescription()));

                // When the setting is anything other than 1, the skip link keeps its layout
                // visibility.
                if (config.getRealNameAuthRegBefore() == 1) {
                    skipView.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                setTitleText("" + config.getLoginAfterTitle());
                String loginTip = "" + config.getRealNameAuthLoginAfterTip();
                if (!loginTip.contains("<br>") && !loginTip.contains("<br/>")) {
                    contentText.setText(loginTip);
                } else {
                    contentText.setText(Html.fromHtml(loginTip));
                }
                tipText.setText(Html.fromHtml("" + config.getLoginAfterDescription()));

                // With setting 2 there is no skip link, and onBackPressed also refuses to leave,
                // so submitting is the only way to move on.
                skipView.setVisibility(config.getRealNameAuthLoginAfter() == 2 ? View.GONE : View.VISIBLE);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isActive = true;
        super.onCreate(savedInstanceState);

        findViewById(Res.Id.body_layout);

        loadingView = findViewById(Res.Id.content_layout);
        contentText = findViewById(Res.Id.tv_content);
        skipView = findViewById(Res.Id.tv_skip);
        tipText = findViewById(Res.Id.tv_description);
        nameEdit = findViewById(Res.Id.et_name);
        idEdit = findViewById(Res.Id.et_id_card);
        submitButton = findViewById(Res.Id.btn_submit);

        submitButton.setOnClickListener(this);
        skipView.setOnClickListener(this);

        // This must exist before any presenter callback, because showLoading and showError both
        // use it.
        viewHelper = new ViewActionHelper(loadingView);

        // When the extra is missing the type defaults to 0, one of the register-before cases.
        comeFromType = getIntent().getIntExtra("intent_key_come_from_type", 0);

        // refreshContent runs last because it needs both comeFromType and the bound views.
        refreshContent();
    }

    @Override
    public void onBackPressed() {
        // For type 4 with login-after setting 2, back only shows a toast and the screen stays.
        // Types 0 to 2 finish without setting a result, so the caller gets a cancelled result.
        // Other types use the default back handling.
        if (comeFromType == 4) {
            IdConfigInfo config = ConfigStore.getInstance().getIdConfig();

            if (config != null && config.getRealNameAuthLoginAfter() == 2) {
                ToastUtil.show("根据有关部门规定，网络游戏用户需进行实名登记，请尽快完善个人信息");
                return;
            }
        }

        switch (comeFromType) {
            case 2:
            case 1:
            case 0:
                finish();
                break;
            default:
                super.onBackPressed();
                break;
        }

    }

    @Override
    public void onClick(View view) {
        if (view == submitButton) {
            String name = nameEdit.getText().toString();
            String id = idEdit.getText().toString();

            // Each field is only checked for being non-empty, and no format check is made here.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show("姓名不能为空");
                return;
            }

            if (TextUtils.isEmpty(id)) {
                ToastUtil.show("身份证号码不能为空");
                return;
            }

            // Register-before flows submit the pair; any other type, such as 4, queries it
            // instead.
            switch (comeFromType) {
                case 0:
                case 1:
                case 2:
                    mPresenter.submitCredentials(name, id);
                    break;
                default:
                    mPresenter.queryByPair(name, id);
                    break;
            }

        } else if (view == skipView) {
            // The skipIdCollect extra tells the caller the user skipped this step; LoginActivity
            // reads it in onActivityResult.
            Intent intent = new Intent();
            intent.putExtra("skipIdCollect", true);
            setResult(RESULT_OK, intent);
            finish();
        }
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
    public void onSuccess(String name, String id, int offlineType, String offlineTip) {
        // Offline type 1 also opens the forced-offline screen with its tip, and this screen still
        // goes on to show the toast, set its result and finish.
        if (offlineType == 1) {
            Intent intent = new Intent(this, OfflineForceActivity.class);
            intent.putExtra("key_offline_tip", offlineTip);
            startActivity(intent);
        }

        ToastUtil.show("已成功提交实名认证信息");

        // 登录前实名认证，数据回填
        switch (comeFromType) {
            case 2:
            case 1:
            case 0:
                // The name and ID go back under the keys name and idcard, which LoginActivity
                // hands to its presenter. Types other than 0 to 2 finish with no result data.
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("idcard", id);
                setResult(RESULT_OK, intent);
                break;
        }

        finish();
    }

    @Override
    public void finish() {
        // Clearing the flag and hiding the keyboard here covers the submit, skip and back paths
        // alike, because each of them ends in finish.
        isActive = false;
        hideSoftInput(this);
        super.finish();
    }
}
