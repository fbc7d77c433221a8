/*
 * Builds a contact dialog from the service info held by ConfigStore. onCreate finds the rows,
 * reads the qq, wx and phone values, hides rows whose value is empty and fills their texts.
 * onClick then acts on whichever row button was tapped and closes the dialog.
 */
package com.caltalia.sdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sdk.core.ConfigStore;
import app.sdk.core.common.util.ActivityUtil;
import app.sdk.core.common.util.Res;

import com.caltalia.framework.base.BasePresenter;
import com.caltalia.sdk.common.base.BaseDialogActivity;
import com.caltalia.sdk.common.entity.ServiceInfo;

/**
 * 客服dialog
 */

public class ServiceDialogActivity extends BaseDialogActivity implements View.OnClickListener {

    public TextView wxText, qqText, phoneText;
    public Button wxButton, qqButton, phoneButton;
    public View wxLayout, qqLayout, phoneLayout;
    public View qqDivider, wxDivider;
    /**
     * These stay null when ConfigStore has no service info; TextUtils.isEmpty treats null as
     * empty, so the visibility rules below still apply.
     */
    public String qq, qqUrl, wx, phone;

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public View createContentView() {
        setDialogTitle(getString(Res.StringRes.service_title));
        return View.inflate(this, Res.Layout2.service_dialog, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside the dialog closes it.
        setFinishOnTouchOutside(true);

        wxText = (TextView) findViewById(Res.Id.wx_text);
        qqText = (TextView) findViewById(Res.Id.qq_text);
        phoneText = (TextView) findViewById(Res.Id.phone_text);

        qqButton = (Button) findViewById(Res.Id.qq_button);
        phoneButton = (Button) findViewById(Res.Id.phone_button);
        wxButton = (Button) findViewById(Res.Id.wx_button);

        qqLayout = findViewById(Res.Id.qq_layout);
        wxLayout = findViewById(Res.Id.wx_layout);
        phoneLayout = findViewById(Res.Id.phone_layout);

        wxDivider = findViewById(Res.Id.wx_divider);
        qqDivider = findViewById(Res.Id.qq_divider);

        qqButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);

        ServiceInfo serviceInfo = ConfigStore.getInstance().getServiceInfo();
        if (serviceInfo != null) {
            qq = serviceInfo.getQq();
            qqUrl = serviceInfo.getQqUrl();
            wx = serviceInfo.getWx();
            phone = serviceInfo.getPhone();
        }

        // The qq row is hidden unconditionally, while the wx and phone rows show only when their
        // value is non-empty.
        qqLayout.setVisibility(View.GONE);
        wxLayout.setVisibility(TextUtils.isEmpty(wx) ? View.GONE : View.VISIBLE);
        phoneLayout.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        // The wx divider shows only when wx is non-empty and phone or qq is non-empty; for
        // example, wx set with phone and qq both empty gives GONE.
        wxDivider.setVisibility(TextUtils.isEmpty(phone) && TextUtils.isEmpty(qq) ? View.GONE : (TextUtils.isEmpty(wx) ? View.GONE : View.VISIBLE));
        // The qq divider shows only when both phone and qq are non-empty.
        qqDivider.setVisibility(TextUtils.isEmpty(phone) || TextUtils.isEmpty(qq) ? View.GONE : View.VISIBLE);

        if (serviceInfo != null) {
            // Each text is the tip followed by the value; without service info the texts keep
            // their layout defaults.
            qqText.setText(serviceInfo.getQqTip() + qq);
            wxText.setText(serviceInfo.getWxTip() + wx);
            phoneText.setText(serviceInfo.getPhoneTip() + phone);
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the fields assigned in onCreate.
        if (v == qqButton) {
            // An empty value leaves the dialog open.
            if (!TextUtils.isEmpty(qq)) {
                ActivityUtil.openQq(qq, qqUrl);
                finish();
            }
        } else if (v == wxButton) {
            if (!TextUtils.isEmpty(wx)) {
                //复制微信号
                ActivityUtil.copyToClipboard(wx);
                showToast("已复制");
                finish();
            }
        } else if (v == phoneButton) {
            // This branch has no empty check, but the phone row is hidden when phone is empty.
            ActivityUtil.callPhone(phone);
            finish();
        }
    }

}
