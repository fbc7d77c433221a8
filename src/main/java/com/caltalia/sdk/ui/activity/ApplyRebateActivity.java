/*
 * Lets the user apply for one rebate described by a RebateInfo passed in the intent extra
 * "KEY_DATA". onCreate reads the extra, sets the title and service button, and fills the read-only
 * fields and today's apply date. On submit, onClick copies the server, role and remark inputs into
 * a RebateRecordInfo. It rejects remarks of 500 or more characters and asks RebateApplyPresenter
 * to send the record. The presenter drives the state overlay through showLoading, onApplyFailed
 * and onApplySuccess. Success broadcasts an action and closes the screen.
 */
package com.caltalia.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import app.sdk.helper.ViewActionHelper;
import app.account.UserSession;
import app.sdk.core.common.util.Res;
import app.presenter.RebateApplyPresenter;
import app.dialog.ServiceDialog;

import com.caltalia.framework.utils.BroadcastUtil;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.base.BaseTitleActivity;
import com.caltalia.sdk.common.entity.RebateInfo;
import com.caltalia.sdk.common.entity.RebateRecordInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 返利申请.
 */
public class ApplyRebateActivity extends BaseTitleActivity<RebateApplyPresenter> implements RebateApplyPresenter
        .RebateApplyView,
        View.OnClickListener {

	public ScrollView scrollView;
	public ViewActionHelper stateView;
	public TextView tvAppName, tvAccount, tvDetail, tvDate, tvApplyTime;
	public EditText etServerName, etRoleName, etRole, etRemark;
	public Button btnSubmit;

	public RebateInfo rebateInfo;

	/**
	 * The intent is null-checked, but a missing extra still leaves rebateInfo null.
	 */
	public void readIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			rebateInfo = intent.getParcelableExtra("KEY_DATA");
		}
	}

	@Override
	public RebateApplyPresenter initPresenter() {
		return new RebateApplyPresenter(this);
	}

	public final void initViews() {
		scrollView = (ScrollView) findViewById(Res.Id.scroll_view);
		tvAppName = (TextView) findViewById(Res.Id.tv_app_name);
		tvAccount = (TextView) findViewById(Res.Id.tv_account);
        etServerName = (EditText) findViewById(Res.Id.et_server_name);
        etRoleName = (EditText) findViewById(Res.Id.et_role_name);
        etRole = (EditText) findViewById(Res.Id.et_role);
		tvDetail = (TextView) findViewById(Res.Id.tv_money);
		tvDate = (TextView) findViewById(Res.Id.tv_update_time);
		tvApplyTime = (TextView) findViewById(Res.Id.tv_apply_time);
		etRemark = (EditText) findViewById(Res.Id.et_remark);
		btnSubmit = (Button) findViewById(Res.Id.btn_submit);
		btnSubmit.setOnClickListener(this);

		// The helper is attached to the scroll view so its loading message can cover the form.
		stateView = new ViewActionHelper(scrollView);
		if (rebateInfo != null) {
			tvAppName.setText(rebateInfo.getAppName());
			tvAccount.setText(UserSession.getUserName());
			tvDate.setText(rebateInfo.getUpdateTime());
			// The apply date is the device's current date formatted as year-month-day, not a value
			// from the rebate.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			tvApplyTime.setText(format.format(new Date()));
			// The rebate detail text is rendered as HTML, so tags in it become styled text.
			tvDetail.setText(Html.fromHtml(rebateInfo.getDetail()));
		}
    }

    @Override
    public int getLayoutResId() {
        return Res.Layout.activity_apply_rebate;
    }


	@Override
	public void onClick(View v) {
		// The activity listens only to the submit button, and the click is matched by view
		// reference.
		if (v == btnSubmit) {
			RebateRecordInfo info = new RebateRecordInfo();
			info.setAppId(rebateInfo.getAppId());
			info.setServerName(etServerName.getText().toString());
			info.setRoleName(etRoleName.getText().toString());
			info.setRole(etRole.getText().toString());
			info.setRemark(etRemark.getText().toString());

			// The limit counts characters of the remark text. A remark of 499 characters is sent,
			// while one of 500 shows the toast, refocuses the field and sends nothing.
			if (info.getRemark().length() >= 500) {
				ToastUtil.show(getString(Res.StringRes.remark_too_long));
				etRemark.requestFocus();
				return;
			}

			// The rebate's date is passed alongside the record rather than stored in it.
			mPresenter.applyRebate(rebateInfo.getDate(), info);
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		readIntentData();
		setTitleText(getString(Res.StringRes.apply_rebate_title));
		addTitleButton(Res.Id.btn_title_service, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ServiceDialog(ApplyRebateActivity.this).show();
            }
        });
		initViews();
    }

	/**
	 * The helper's message state covers the form while the request is in progress.
	 */
	@Override
	public void showLoading() {
		stateView.showMessage("正在提交...");
	}

	@Override
	public void onApplyFailed() {
		// Dismissing only the overlay keeps the typed inputs, so the user can submit again.
		stateView.dismiss();
	}

	@Override
	public void onApplySuccess() {
		stateView.dismiss();
		showToast(getString(Res.StringRes.apply_rebate_success));
		// Other components can listen for this action to refresh after a successful application;
		// the screen then closes.
		BroadcastUtil.sendBroadcast(new Intent("com.caltalia.sdk.APPLY_REBATE_SUCCESS"));
		finish();
	}
}
