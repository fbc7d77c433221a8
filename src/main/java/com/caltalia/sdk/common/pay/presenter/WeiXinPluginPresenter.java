package com.caltalia.sdk.common.pay.presenter;

import android.app.Activity;
import android.os.Message;

import app.api.request.CreateOrderRequest;

import com.caltalia.framework.debug.LogUtil;

import sdk.pay.h5.BasePayPresenter;

/**
 * WeChat plug-in payment (server pay types 16 and 20). No WeChat SDK ships with this SDK, so the
 * payment cannot be made here and is reported as not completed.
 */
public class WeiXinPluginPresenter extends BasePayPresenter<BasePayPresenter.PayView> {

    public WeiXinPluginPresenter(BasePayPresenter.PayView view, Activity activity, CreateOrderRequest orderInfo) {
        super(view, activity, orderInfo);
    }

    @Override
    public void startPay() {
        LogUtil.d("jzsdk", "微信插件支付不可用");
        // No payment is tried. The failure reaches the view through handleUiMessage, case 16.
        sendEmptyUiMessage(16);
    }

    @Override
    public void handleUiMessage(Message msg) {
        // Super sees every message first. Only code 16 is handled here.
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 16:
                // This is the only outcome of this presenter. The view is never told of success.
                mView.onPayFailed("未完成支付");
                break;
        }
    }
}
