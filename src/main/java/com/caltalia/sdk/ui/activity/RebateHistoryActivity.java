/*
 * Lists the user's rebate records with an HTML intro header and opens the apply detail when a
 * record is tapped. The header is first filled from ConfigStore's cached intro, then replaced
 * whenever the presenter calls showTips. The list itself comes from BaseListActivity with
 * RebateRecordAdapter.
 */
package com.caltalia.sdk.ui.activity;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import sdk.core.ConfigStore;
import app.sdk.helper.JumpHelper;
import app.account.UserSession;
import app.sdk.core.common.util.Res;
import app.presenter.RebateRecordPresenter;
import app.adapter.RebateRecordAdapter;
import app.dialog.ServiceDialog;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.base.BaseListActivity;
import com.caltalia.sdk.common.entity.RebateIntroInfo;
import com.caltalia.sdk.common.entity.RebateRecordInfo;

public class RebateHistoryActivity extends BaseListActivity<RebateRecordPresenter, RebateRecordInfo> implements RebateRecordPresenter.RebateRecordView {

    public View introContainer;
    public TextView introText;

    @Override
    public BaseRecyclerAdapter createAdapter() {
        return new RebateRecordAdapter();
    }

    @Override
    public String getEmptyText() {
        return getString(Res.string.empty_rebate_record);
    }

    @Override
    public View createHeaderView() {
        // The header is hidden when the intro is missing or empty; otherwise Html.fromHtml renders
        // its markup.
        introContainer = LayoutInflater.from(this).inflate(Res.layout.header_rebate_history, null);
        introText = ((TextView) introContainer.findViewById(Res.id.tv_intro));
        RebateIntroInfo rebateIntro = ConfigStore.rebateIntro;
        if (rebateIntro == null || TextUtils.isEmpty(rebateIntro.getHistory())) {
            introContainer.setVisibility(View.GONE);
        } else {
            introContainer.setVisibility(View.VISIBLE);
            introText.setText(Html.fromHtml(rebateIntro.getHistory()));
        }
        return introContainer;
    }

    @Override
    public void initView() {
        // Returns before super.initView, so the list is never set up for a signed-out user.
        if (!UserSession.isLoggedIn()) {
            finish();
            return;
        }
        super.initView();
        setTitleText(getString(Res.string.rebate_history));
        addTitleButton(Res.Id.btn_title_service, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                new ServiceDialog(RebateHistoryActivity.this).show();
            }
        });
    }

    @Override
    public void showTips(String intro) {
        // Uses the fields set in createHeaderView, so it depends on the header having been created
        // first.
        if (TextUtils.isEmpty(intro)) {
            introContainer.setVisibility(View.GONE);
        } else {
            introContainer.setVisibility(View.VISIBLE);
            introText.setText(Html.fromHtml(intro));
        }
    }

    @Override
    public RebateRecordPresenter initPresenter() {
        return new RebateRecordPresenter(this);
    }

    @Override
    public void onItemClicked(int position, RebateRecordInfo data) {
        JumpHelper.openApplyDetail(data);
    }
}
