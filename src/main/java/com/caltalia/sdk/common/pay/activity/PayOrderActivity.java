/*
 * Runs one payment inside an activity whose window is shrunk to 1x1 pixels, then returns the
 * outcome to whoever started it for a result. onCreate routes on PayLauncher's channel code: 99999
 * goes to OfflinePayPresenter, 99998 goes to DirectPayPresenter, and any other code goes to
 * OrderPresenter. OrderPresenter creates the order and calls onOrderCreated, which picks a
 * BasePayPresenter for the channel. Presenters report back through the view callbacks, and each
 * outcome they report ends in finishWithResult with code 1 for success, 2 for failure, 3 for
 * cancel or 4 for other endings. onResume and onActivityResult are forwarded to whichever
 * presenters exist.
 */
package com.caltalia.sdk.common.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.api.request.CreateOrderRequest;
import app.sdk.helper.CloudGameHelper;
import app.sdk.helper.JumpHelper;
import sdk.pay.core.PayLauncher;
import sdk.pay.h5.AlipayPresenter;
import sdk.pay.h5.BasePayPresenter;
import sdk.pay.h5.DirectPayPresenter;
import sdk.pay.h5.IpaynowPresenter;
import sdk.pay.h5.OfflinePayPresenter;
import sdk.pay.h5.OrderPresenter;
import sdk.pay.h5.PayResultPresenter;
import sdk.pay.h5.WebPayPresenter;
import sdk.pay.h5.WeixinH5Presenter;
import app.dialog.TextDialog;
import b.c.a.k.b_2;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.caltalia.framework.base.BaseActivity;
import com.caltalia.framework.base.BaseWorkerPresenter;
import com.caltalia.framework.debug.LogUtil;
import com.caltalia.sdk.common.pay.presenter.WeiXinPluginPresenter;
import com.caltalia.sdk.ui.activity.OnlineControlIdentityActivity;

public class PayOrderActivity extends BaseActivity implements OrderPresenter.OrderView,OfflinePayPresenter.OfflinePayView ,DirectPayPresenter.DirectPayView{

    /**
     * Set in onCreate and cleared in onDestroy, so PayLauncher opens no second payment meanwhile.
     */
    public static boolean isActive = false;
    public OrderPresenter orderPresenter;
    /**
     * Chosen in onOrderCreated, so it stays null on the wallet and direct routes and when a
     * zero-discount order skips payment; each use is therefore null-checked.
     */
    public BasePayPresenter payPresenter;
    public OfflinePayPresenter walletPresenter;
    public DirectPayPresenter directPayPresenter;
    public b_2 loadingDialog;

    /**
     * Both dialog buttons finish with code 4; contactListener first opens the customer-service
     * dialog.
     */
    public final View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishWithResult(4, null);
        }
    };

    public final View.OnClickListener contactListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JumpHelper.openServiceDialog(PayOrderActivity.this);
            finishWithResult(4, null);
        }
    };


    @Override
    public void onPayCancel() {
        finishWithResult(3, "支付取消");
    }


    @Override
    public void onPayFailed(String msg) {
        finishWithResult(2, msg);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.b()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.b()) {
            loadingDialog.a();
        }
    }

    /**
     * A null or empty message becomes "unknown msg". The result code is always RESULT_OK, so
     * success or failure travels only in pay_result, together with PayLauncher's current trade
     * number and channel code.
     */
    public void finishWithResult(int resp, String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "unknown msg";
        }
        Intent intent = new Intent();
        intent.putExtra("pay_result", resp);
        intent.putExtra("pay_msg", msg);
        intent.putExtra("pay_outorderid", PayLauncher.getTradeNo());
        intent.putExtra("pay_type", PayLauncher.getChannelCode());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPayFinished() {
        finishWithResult(4, null);
    }

    /**
     * Creates loadingDialog, which showLoading, hideLoading and IpaynowPresenter use, so it must
     * run before any presenter is built.
     */
    public final void initPlugin() {
        IpaynowPlugin instance = IpaynowPlugin.getInstance();
        instance = instance.init(this);
        instance.unCkeckEnvironment();
        loadingDialog = instance.getDefaultLoading();
        loadingDialog.a("请稍候...");
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (payPresenter != null) {
            payPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        // 1x1 window in the top-left corner, so the activity itself stays invisible
        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        // setFinishOnTouchOutside exists from API 11; turning it off stops a tap outside the tiny
        // window from closing the activity before a result is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setFinishOnTouchOutside(false);
        }
        initPlugin();
        orderPresenter = new OrderPresenter(this);
        walletPresenter=new OfflinePayPresenter(this,this);
        directPayPresenter=new DirectPayPresenter(this,this);
        // Codes 99999 and 99998 skip order creation and pay through their own presenters; any
        // other code, such as 16, goes to orderPresenter.start() and is handled in onOrderCreated.
        if(PayLauncher.getChannelCode()==99999){
            walletPresenter.startPay();
        }else if(PayLauncher.getChannelCode()==99998){
            directPayPresenter.startPay();
        }else {
            orderPresenter.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
        if (loadingDialog != null && loadingDialog.b()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (payPresenter != null) {
            payPresenter.onResume();
        }
        if (walletPresenter != null) {
            walletPresenter.onResume();
        }
        if (directPayPresenter != null) {
            directPayPresenter.onResume();
        }
    }

    @Override
    public void onOrderCreated(CreateOrderRequest request) {
        int payType = request.getPayType();
        // The order's pay type overwrites PayLauncher's channel code, so pay_type in the result
        // reflects the order and not the value that onCreate saw.
        PayLauncher.setChannelCode(payType);
        LogUtil.d("jzsdk", "payType=" + payType);

        // On a cloud device, PayLauncher pay types 33 and 32 are handed to PayResultPresenter
        // instead of a channel presenter.
        if (CloudGameHelper.getInstance().isRunningOnCloud() &&
                (PayLauncher.getPayType() == 33 ||  PayLauncher.getPayType() == 32)) {
            payPresenter = new PayResultPresenter(this, this, request);
            payPresenter.startPay();
        } else if (isSupportedPayType(payType)) {
            // When the discount money is 0, success is reported at once and no presenter is
            // created.
            if (PayLauncher.getPayInfo() != null && PayLauncher.getPayInfo().getDiscountmoney() == 0) {
                onPaySuccess();
            } else {
                // Type 2 maps to AlipayPresenter, 12 and 13 to IpaynowPresenter, 16 and 20 to
                // WeiXinPluginPresenter, 201 to WebPayPresenter and 21 to WeixinH5Presenter; a
                // type added to isSupportedPayType also needs a branch here.
                if (payType == 2) {
                    payPresenter = new AlipayPresenter(this, this, request);
                } else if (payType == 13 ||
                        payType == 12) {
                    payPresenter = new IpaynowPresenter(this, this, request, this.loadingDialog);
                } else if (payType == 16 ||
                        payType == 20) {
                    payPresenter = new WeiXinPluginPresenter(this, this, request);
                } else if (payType == 201) {
                    payPresenter = new WebPayPresenter(this, this, request);
                } else if (payType == 21) {
                    payPresenter = new WeixinH5Presenter(this, this, request);

                }
                payPresenter.startPay();
            }
        } else {
            finishWithResult(2, "支付失败(unknow paytype)");
        }
    }

    @Override
    public void onOrderFailed(int code, String msg) {
        onPayResult(code,msg);
    }

    @Override
    public void onPaySuccess() {
        finishWithResult(1, "支付成功");
    }

    @Override
    public void onPayResult(int code, String msg) {
        // Codes 200018 and 200019 open OnlineControlIdentityActivity with key_fcm_type set to 2 or
        // 1 and pass the message, then finish with code 4. Code 200017 shows the message as HTML
        // in a dialog and keeps the activity open until a button is pressed. Any other code
        // finishes with 2.
        if (code == 200018 || code == 200019) {
            Intent intent = new Intent(this, OnlineControlIdentityActivity.class);
            intent.putExtra("key_fcm_type", code == 200018 ? 2 : 1);
            intent.putExtra("key_fcm_tip", msg);
            startActivity(intent);
            finishWithResult(4, null);
        } else if (code == 200017) {
            TextDialog textDialog = new TextDialog(this, msg);
            textDialog.setHtml(true);
            textDialog.setGravity(Gravity.LEFT);
            textDialog.setPrimaryButton("关闭", closeListener);
            textDialog.setSecondaryButton("联系客服", contactListener);
            textDialog.show();
        } else {
            finishWithResult(2, msg);
        }
    }

    /**
     * Only these seven values reach a channel presenter in onOrderCreated; any other type finishes
     * with code 2.
     */
    public final boolean isSupportedPayType(int payType) {
        return (payType == 2 ||
                payType == 13 ||
                payType == 12 ||
                payType == 16 ||
                payType == 20 ||
                payType == 201 ||
                payType == 21);
    }
}
