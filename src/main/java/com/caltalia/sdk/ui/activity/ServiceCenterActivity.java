/*
 * Shows customer-service contact details: a QQ number, a phone number and a QQ group, along with
 * entries for the FAQ and online chat. Details come from ConfigStore. If none are cached yet, the
 * presenter is asked to refresh, and onSuccess binds whatever ConfigStore then holds. Each click
 * reads ConfigStore again and does nothing for the contact actions while it holds no info.
 */
package com.caltalia.sdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.presenter.RefreshPresenter;
import app.sdk.helper.JumpHelper;
import sdk.core.ConfigStore;
import app.sdk.core.common.util.ActivityUtil;
import app.sdk.core.common.util.Res;

import com.caltalia.sdk.common.base.BaseTitleActivity;
import com.caltalia.sdk.common.entity.ServiceInfo;

public class ServiceCenterActivity extends BaseTitleActivity<RefreshPresenter> implements View.OnClickListener, RefreshPresenter.RefreshView {

    public TextView qqTipText;
    public TextView qqNumberText;
    public TextView openQqButton;
    public TextView phoneTipText;
    public TextView phoneText;
    public TextView dialButton;
    public TextView qqGroupTipText;
    public TextView qqGroupText;
    public TextView joinQqGroupButton;
    public LinearLayout faqLayout;
    public LinearLayout onlineChatLayout;
    public View phoneRow;
    public View phoneDivider;
    public View qqGroupRow;
    public View qqGroupDivider;

    @Override
    public RefreshPresenter initPresenter() {
        return new RefreshPresenter(this);
    }

    /**
     * Must run after the content view is set, because it looks up views and binds data right away.
     * onCreate calls it after the title is set.
     */
    public final void initViews() {
        qqTipText = (TextView) findViewById(Res.Id.qq_tip_text);
        qqNumberText = (TextView) findViewById(Res.Id.qq_number_text);
        openQqButton = (TextView) findViewById(Res.Id.open_qq_button);
        phoneTipText = (TextView) findViewById(Res.Id.phone_tip_text);
        phoneText = (TextView) findViewById(Res.Id.phone_text);
        dialButton = (TextView) findViewById(Res.Id.dial_button);
        qqGroupTipText = (TextView) findViewById(Res.Id.qq_group_tip_text);
        qqGroupText = (TextView) findViewById(Res.Id.qq_group_text);
        joinQqGroupButton = (TextView) findViewById(Res.Id.join_qq_group_button);
        faqLayout = (LinearLayout) findViewById(Res.Id.faq_layout);
        onlineChatLayout = (LinearLayout) findViewById(Res.Id.online_chat_layout);
        phoneRow = findViewById(Res.Id.phone_row);
        phoneDivider = findViewById(Res.Id.phone_divider);
        qqGroupRow = findViewById(Res.Id.qq_group_row);
        qqGroupDivider = findViewById(Res.Id.qq_group_divider);

        openQqButton.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        onlineChatLayout.setOnClickListener(this);
        dialButton.setOnClickListener(this);
        joinQqGroupButton.setOnClickListener(this);

        // Cached info is bound at once. Otherwise a refresh is requested and binding waits for
        // onSuccess.
        ServiceInfo serviceInfo = ConfigStore.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            bindServiceInfo(serviceInfo);
        } else {
            mPresenter.refresh();
        }
    }

    public final void bindServiceInfo(ServiceInfo serviceInfo) {
        if (serviceInfo != null) {
            qqTipText.setText(serviceInfo.getQqTip());
            qqNumberText.setText(serviceInfo.getQq());
            phoneTipText.setText(serviceInfo.getPhoneTip());
            phoneText.setText(serviceInfo.getPhone());
            qqGroupTipText.setText(serviceInfo.getQqGroupTip());
            qqGroupText.setText(serviceInfo.getQqGroup());

            // An empty phone or QQ group hides that row, and each divider follows its row's
            // visibility.
            phoneRow.setVisibility(TextUtils.isEmpty(serviceInfo.getPhone()) ? View.GONE : View.VISIBLE);
            phoneDivider.setVisibility(phoneRow.getVisibility());
            qqGroupRow.setVisibility(TextUtils.isEmpty(serviceInfo.getQqGroup()) ? View.GONE : View.VISIBLE);
            qqGroupDivider.setVisibility(qqGroupRow.getVisibility());
        }
    }

    @Override
    public int getLayoutResId() {
        return Res.Layout2.activity_service_center;
    }

    @Override
    public void onClick(View v) {
        // The info is read fresh on each click, so taps made after a refresh use the new values.
        ServiceInfo serviceInfo = ConfigStore.getInstance().getServiceInfo();
        if (v == openQqButton) {
            if(serviceInfo != null) {
                ActivityUtil.openQq(serviceInfo.getQq(), serviceInfo.getQqUrl());
            }
        } else if (v == dialButton) {
            if(serviceInfo != null) {
                ActivityUtil.dial(serviceInfo.getPhone());
            }
        } else if (v == joinQqGroupButton) {
            if(serviceInfo != null) {
                ActivityUtil.joinQqGroup(serviceInfo.getQqGroupKey(), serviceInfo.getQqGroup());
            }
        } else if (v == onlineChatLayout) {
            JumpHelper.openFeedback();
        } else if (v == faqLayout) {
            JumpHelper.openFaq();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("客服中心");
        initViews();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onSuccess() {
        // Binds whatever ConfigStore now holds. bindServiceInfo ignores null, so the screen stays
        // as it was if nothing arrived.
        bindServiceInfo(ConfigStore.getInstance().getServiceInfo());
    }


}
