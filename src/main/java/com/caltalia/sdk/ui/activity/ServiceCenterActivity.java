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

    public TextView titleText;
    public TextView subtitleText;
    public TextView wechatCopyText;
    public TextView workTimeText;
    public TextView hotlineText;
    public TextView hotlineDialText;
    public TextView addressText;
    public TextView emailText;
    public TextView qqText;
    public LinearLayout faqLayout;
    public LinearLayout onlineChatLayout;
    public View hotlineRow;
    public View hotlineDivider;
    public View emailRow;
    public View emailDivider;

    @Override
    public RefreshPresenter initPresenter() {
        return new RefreshPresenter(this);
    }

    public final void initViews() {
        titleText = (TextView) findViewById(Res.Id.qq_tip_text);
        subtitleText = (TextView) findViewById(Res.Id.qq_number_text);
        wechatCopyText = (TextView) findViewById(Res.Id.open_qq_button);
        workTimeText = (TextView) findViewById(Res.Id.phone_tip_text);
        hotlineText = (TextView) findViewById(Res.Id.phone_text);
        hotlineDialText = (TextView) findViewById(Res.Id.dial_button);
        addressText = (TextView) findViewById(Res.Id.qq_group_tip_text);
        emailText = (TextView) findViewById(Res.Id.qq_group_text);
        qqText = (TextView) findViewById(Res.Id.join_qq_group_button);
        faqLayout = (LinearLayout) findViewById(Res.Id.faq_layout);
        onlineChatLayout = (LinearLayout) findViewById(Res.Id.online_chat_layout);
        hotlineRow = findViewById(Res.Id.phone_row);
        hotlineDivider = findViewById(Res.Id.phone_divider);
        emailRow = findViewById(Res.Id.qq_group_row);
        emailDivider = findViewById(Res.Id.qq_group_divider);

        wechatCopyText.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        onlineChatLayout.setOnClickListener(this);
        hotlineDialText.setOnClickListener(this);
        qqText.setOnClickListener(this);

        // Cached service info is shown at once; the presenter fetches it only when nothing is
        // cached, and onSuccess binds the result.
        ServiceInfo nsi = ConfigStore.getInstance().getServiceInfo();
        if (nsi != null) {
            bindServiceInfo(nsi);
        } else {
            mPresenter.refresh();
        }
    }

    public final void bindServiceInfo(ServiceInfo serviceInfo) {
        if (serviceInfo != null) {
            titleText.setText(serviceInfo.getQqTip());
            subtitleText.setText(serviceInfo.getQq());
            workTimeText.setText(serviceInfo.getPhoneTip());
            hotlineText.setText(serviceInfo.getPhone());
            addressText.setText(serviceInfo.getQqGroupTip());
            emailText.setText(serviceInfo.getQqGroup());

            // Rows without a phone number or QQ group are hidden so no empty entry is offered to
            // tap.
            hotlineRow.setVisibility(TextUtils.isEmpty(serviceInfo.getPhone()) ? View.GONE : View.VISIBLE);
            hotlineDivider.setVisibility(hotlineRow.getVisibility());
            emailRow.setVisibility(TextUtils.isEmpty(serviceInfo.getQqGroup()) ? View.GONE : View.VISIBLE);
            emailDivider.setVisibility(emailRow.getVisibility());
        }
    }

    @Override
    public int getLayoutResId() {
        return Res.Layout2.activity_service_center;
    }

    @Override
    public void onClick(View v) {
        // Service info is read fresh on each click, so taps before loading finishes do nothing for
        // actions that need it.
        ServiceInfo serviceInfo = ConfigStore.getInstance().getServiceInfo();
        if (v == wechatCopyText) {
            if(serviceInfo != null) {
                ActivityUtil.openQq(serviceInfo.getQq(), serviceInfo.getQqUrl());
            }
        } else if (v == hotlineDialText) {
            if(serviceInfo != null) {
                ActivityUtil.dial(serviceInfo.getPhone());
            }
        } else if (v == qqText) {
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
        bindServiceInfo(ConfigStore.getInstance().getServiceInfo());
    }


}
