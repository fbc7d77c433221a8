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

    public TextView tvOrderNo;
    public TextView tvAccountType;
    public TextView tvPhone;
    public TextView tvCoinSource;
    public TextView tvRebateTime;
    public TextView tvAmount;
    public TextView tvStatus;
    public TextView tvRemark;
    public TextView tvReason;
	public RebateRecordInfo recordInfo;

    /**
     * The record arrives under "KEY_DATA"; when it is absent, recordInfo stays null and the detail
     * fields stay blank.
     */
    public void loadIntentData() {
        Intent intent = getIntent();
		recordInfo = intent.getParcelableExtra("KEY_DATA");
    }

    /**
     * The view ids are shared layout ids whose names do not match the field names; the bindings
     * below decide what each text view shows.
     */
    public final void initViews() {
        tvOrderNo = (TextView) findViewById(Res.Id.tv_app_name);
        tvAccountType = (TextView) findViewById(Res.Id.tv_account);
        tvPhone = (TextView) findViewById(Res.Id.tv_server_name);
        tvCoinSource = (TextView) findViewById(Res.Id.tv_role_name);
        tvRebateTime = (TextView) findViewById(Res.Id.tv_role);
        tvAmount = (TextView) findViewById(Res.Id.tv_money);
        tvStatus = (TextView) findViewById(Res.Id.tv_update_time);
        tvRemark = (TextView) findViewById(Res.Id.tv_apply_time);
        tvReason = (TextView) findViewById(Res.Id.tv_remark);

		if (recordInfo != null) {
			tvOrderNo.setText(recordInfo.getAppName());
			tvAccountType.setText(UserSession.getUserName());
			tvPhone.setText(recordInfo.getServerName());
			tvCoinSource.setText(recordInfo.getRoleName());
			tvRebateTime.setText(recordInfo.getRole());
			// The amount is shown in yuan by appending the unit to the raw money value.
			tvAmount.setText(recordInfo.getMoney() + "元");
			tvStatus.setText(recordInfo.getUpdateTime());
			tvRemark.setText(recordInfo.getInsertTime());
			tvReason.setText(recordInfo.getRemark());
		}
    }

    @Override
    public int getLayoutResId() {
		return Res.Layout.activity_apply_detail;
    }

	@Override
	public RebateApplyPresenter initPresenter() {
		return null;
	}

    /**
     * The intent must be read before initViews, because initViews fills the fields from
     * recordInfo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
