/*
 * Shows the details of one rebate application, received as a RebateRecordInfo under the intent
 * extra "KEY_DATA". onCreate first reads that extra and sets the title and a service button that
 * opens ServiceDialog. initViews then fills read-only labels from the record. The account label
 * comes from the current session rather than the record, and no presenter is created because
 * nothing is loaded or sent.
 */
package com.caltalia.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.account.UserSession;
import app.sdk.core.common.util.Res;
import app.presenter.RebateApplyPresenter;
import app.dialog.ServiceDialog;

import com.caltalia.sdk.common.base.BaseTitleActivity;
import com.caltalia.sdk.common.entity.RebateRecordInfo;

/**
 * 申请详情
 */
public class ApplyDetailActivity extends BaseTitleActivity {

    public TextView tvAppName;
    public TextView tvAccount;
    public TextView tvServerName;
    public TextView tvRoleName;
    public TextView tvRole;
    public TextView tvAmount;
    public TextView tvUpdateTime;
    public TextView tvApplyTime;
    public TextView tvRemark;
	public RebateRecordInfo recordInfo;

    public void loadIntentData() {
        Intent intent = getIntent();
		// recordInfo is null when the extra is missing. In that case initViews leaves every label
		// with its layout text.
		recordInfo = intent.getParcelableExtra("KEY_DATA");
    }

    public final void initViews() {
        tvAppName = (TextView) findViewById(Res.Id.tv_app_name);
        tvAccount = (TextView) findViewById(Res.Id.tv_account);
        tvServerName = (TextView) findViewById(Res.Id.tv_server_name);
        tvRoleName = (TextView) findViewById(Res.Id.tv_role_name);
        tvRole = (TextView) findViewById(Res.Id.tv_role);
        tvAmount = (TextView) findViewById(Res.Id.tv_money);
        tvUpdateTime = (TextView) findViewById(Res.Id.tv_update_time);
        tvApplyTime = (TextView) findViewById(Res.Id.tv_apply_time);
        tvRemark = (TextView) findViewById(Res.Id.tv_remark);

		// Without a record, none of the labels are set, including the account label, even though
		// it does not depend on the record.
		if (recordInfo != null) {
			tvAppName.setText(recordInfo.getAppName());
			tvAccount.setText(UserSession.getUserName());
			tvServerName.setText(recordInfo.getServerName());
			tvRoleName.setText(recordInfo.getRoleName());
			tvRole.setText(recordInfo.getRole());
			// The amount is shown with the currency suffix 元 appended to whatever getMoney
			// returns.
			tvAmount.setText(recordInfo.getMoney() + "元");
			tvUpdateTime.setText(recordInfo.getUpdateTime());
			tvApplyTime.setText(recordInfo.getInsertTime());
			tvRemark.setText(recordInfo.getRemark());
		}
    }

    @Override
    public int getLayoutResId() {
		return Res.Layout.activity_apply_detail;
    }

	@Override
	public RebateApplyPresenter initPresenter() {
		// The screen only displays the passed-in record, so the base class gets a null presenter.
		return null;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before initViews, which reads recordInfo to fill the labels.
        loadIntentData();

		setTitleText(getString(Res.StringRes.apply_rebate_title));
		addTitleButton(Res.Id.btn_title_service, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ServiceDialog(ApplyDetailActivity.this).show();
            }
        });

        initViews();
    }
}
