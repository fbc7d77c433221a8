/*
 * Shows customer-service contacts read once from ConfigStore's ServiceInfo and hides rows whose
 * values are empty. onCreate caches the values in fields and decides row visibility. onClick acts
 * on the cached values: it opens a QQ chat, copies the email value to the clipboard or dials the
 * hotline, then dismisses.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import sdk.core.ConfigStore;
import app.sdk.core.common.util.ActivityUtil;
import app.sdk.core.common.util.Res;

import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.entity.ServiceInfo;

public class ServiceDialog extends BaseDialog implements View.OnClickListener {

    public View qqRow;
    public View qqGroupRow;
    public View hiddenRow;
    public View emailRow;
    public View hotlineRow;

    public TextView qqText;
    public TextView emailText;
    public TextView hotlineText;

    public Button copyQqButton;
    public Button callButton;
    public Button copyEmailButton;

    public String qq;
    public String qqGroup;
    public String email;
    public String hotline;

    public ServiceDialog(Context context) {
        super(context);
        // The title is set in the constructor, before BaseDialog's onCreate runs.
        setDialogTitle("客服");
    }

    @Override
    public View createContentView() {
        return View.inflate(context, Res.Layout.dialog_service, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        emailText = (TextView) findViewById(Res.Id.email_text);
        qqText = (TextView) findViewById(Res.Id.qq_text);
        hotlineText = (TextView) findViewById(Res.Id.hotline_text);

        copyQqButton = (Button) findViewById(Res.Id.copy_qq_button);
        callButton = (Button) findViewById(Res.Id.call_button);
        copyEmailButton = (Button) findViewById(Res.Id.copy_email_button);

        hiddenRow = (LinearLayout) findViewById(Res.Id.hidden_row);
        emailRow = (LinearLayout) findViewById(Res.Id.email_row);
        hotlineRow = (LinearLayout) findViewById(Res.Id.hotline_row);
        qqRow = findViewById(Res.Id.qq_row);
        qqGroupRow = findViewById(Res.Id.qq_group_row);

        copyQqButton.setOnClickListener(this);
        copyEmailButton.setOnClickListener(this);
        callButton.setOnClickListener(this);

        ServiceInfo serviceInfo = ConfigStore.getInstance().getServiceInfo();
        // With no ServiceInfo all four fields stay null; TextUtils.isEmpty treats null as empty,
        // so the dependent rows below are hidden and the texts are left unset.
        if (serviceInfo != null) {
            qq = serviceInfo.getQq();
            qqGroup = serviceInfo.getQqGroup();
            // The email field and its label are filled from the getWx and getWxTip values.
            email = serviceInfo.getWx();
            hotline = serviceInfo.getPhone();
        }

        // hiddenRow is hidden unconditionally.
        hiddenRow.setVisibility(View.GONE);
        emailRow.setVisibility(TextUtils.isEmpty(email) ? View.GONE : View.VISIBLE);
        hotlineRow.setVisibility(TextUtils.isEmpty(hotline) ? View.GONE : View.VISIBLE);
        // The QQ row shows only when email is non-empty and at least one of hotline or qq is
        // non-empty; for example, qq set with email empty keeps it hidden.
        qqRow.setVisibility(!TextUtils.isEmpty(hotline) || !TextUtils.isEmpty(qq)
                ? (!TextUtils.isEmpty(email) ? View.VISIBLE : View.GONE)
                : View.GONE);
        // The QQ-group row shows only when both hotline and qq are non-empty; the qqGroup value
        // itself plays no part.
        qqGroupRow.setVisibility(!TextUtils.isEmpty(hotline)
                ? (!TextUtils.isEmpty(qq) ? View.VISIBLE : View.GONE)
                : View.GONE);

        if (serviceInfo != null) {
            // Each line is the server-supplied label followed by the cached value.
            qqText.setText(serviceInfo.getQqTip() + qq);
            emailText.setText(serviceInfo.getWxTip() + email);
            hotlineText.setText(serviceInfo.getPhoneTip() + hotline);
        }
    }

    @Override
    public void onClick(View v) {
        // The QQ and email branches do nothing when their value is empty, leaving the dialog open;
        // the call branch always dials and dismisses.
        if (v == copyQqButton) {
            if (!TextUtils.isEmpty(qq)) {
                // The QQ button opens chat, not a copy, with the chat URL as fallback.
                ActivityUtil.openChat(qq, ConfigStore.getInstance().getServiceInfo().getQqUrl());
                dismiss();
            }
        } else if (v == copyEmailButton) {
            if (!TextUtils.isEmpty(email)) {
                // The toast confirms the copy before the dialog closes.
                ActivityUtil.copyToClipboard(email);
                ToastUtil.show("已复制");
                dismiss();
            }
        } else if (v == callButton) {
            ActivityUtil.callPhone(hotline);
            dismiss();
        }
    }
}
