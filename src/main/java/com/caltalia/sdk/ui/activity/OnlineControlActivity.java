/*
 * Shows a control prompt described by a serialized FcmRequest.FcmInfo in the
 * key_onlinecontrolresponse extra. Its type, 1 to 4, picks the two buttons. Types 1 and 2 offer
 * identity checking, which opens OnlineControlIdentityActivity with the type and the second tip;
 * types 3 and 4 offer customer service. Types 2 and 4 pair that with exiting the app, while 1 and
 * 3 pair it with just closing. Type 0 or a missing extra closes the screen at once; isShowing
 * tracks visibility as in the other dialog screens, and Back works only for the types that can be
 * closed.
 */
package com.caltalia.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.api.request.FcmRequest;
import app.sdk.helper.JumpHelper;
import app.sdk.core.common.util.ActivityUtil;
import app.sdk.core.common.util.Res;

import com.caltalia.framework.base.BasePresenter;
import com.caltalia.sdk.common.base.BaseDialogActivity;

public class OnlineControlActivity  extends BaseDialogActivity {

    public static boolean isShowing;

    public TextView tvTip;
    public FcmRequest.FcmInfo response;
    public int type;

    public final View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //退出App
            finish();
            ActivityUtil.exitAll();
            // The same exit order as the offline screen: finish, close all activities, then kill
            // the process.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    };

    public final View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    public final View.OnClickListener identityListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(OnlineControlActivity.this, OnlineControlIdentityActivity.class);
            // Passes on the type and the second tip; finishing after the start makes the identity
            // screen replace this one.
            intent.putExtra("key_fcm_type", response.getFcmType());
            intent.putExtra("key_fcm_tip", response.getFcmTip2());
            startActivity(intent);
            finish();
        }
    };

    public final View.OnClickListener serviceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JumpHelper.openServiceDialog(OnlineControlActivity.this);
            // For type 3 this dialog closes after the service dialog opens; for type 4 it stays
            // up, so exiting remains the only way out.
            if (type == 3) {
                finish();
            }
        }
    };

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public View createContentView() {
        View view = getLayoutInflater().inflate(Res.Layout2.dialog_online_control, null);
        tvTip = (TextView) view.findViewById(Res.Id.tv_tip);
        tvTip.setGravity(Gravity.LEFT);
        return view;
    }

    @Override
    public void finish() {
        super.finish();
        isShowing = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isShowing = true;
        if (this.getIntent() != null && getIntent().hasExtra("key_onlinecontrolresponse")) {
            response = (FcmRequest.FcmInfo) getIntent().getSerializableExtra("key_onlinecontrolresponse");

            type = response.getFcmType();
            // Type 0 still runs super.onCreate before finishing, since Android requires
            // super.onCreate on every onCreate path.
            if (type == 0) {
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
            setDialogCancelable(false);
            setDialogCancelable(false);
            // A type outside 1 to 4 gets no buttons but still shows the tip.
            if (type == 1) {
                setLeftButton("暂不填写", closeListener);
                setRightButton("填写身份验证", identityListener);
            }
            else if (type == 2) {
                setLeftButton("下线休息", exitListener);
                setRightButton("填写身份验证", identityListener);
            }
            else if (type == 3) {
                setLeftButton("知道了", closeListener);
                setRightButton("联系客服", serviceListener);
            }
            else if (type == 4) {
                setLeftButton("下线休息", exitListener);
                setRightButton("联系客服", serviceListener);
            }
            super.onCreate(savedInstanceState);
            tvTip.setText(Html.fromHtml("" + response.getFcmTip()));
        } else {
            super.onCreate(savedInstanceState);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canDismiss() == false)
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back is allowed for types 1 and 3, whose left button only closes; types 2 and 4, or a
     * missing response, block it. For example, type 4 gives false, so onKeyDown returns true and
     * consumes Back.
     */
    public final boolean canDismiss() {
        if (response == null)
            return false;
        return (response.getFcmType() == 1 ||
                response.getFcmType() == 3);
    }

}
