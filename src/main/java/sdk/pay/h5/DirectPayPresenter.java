/*
 * Pays for the pending purchase directly on the server, with no external payment app and no
 * created order, so orderInfo is null. startPay queues message 16. The background step reads the
 * purchase from PayLauncher, sends a pay-order request and records the returned order id as the
 * trade number. On success it stores the returned bound coin count on the user info and posts 35.
 * On failure it posts 36 with the result code and message, which the UI side passes to
 * onPayResult.
 */
package sdk.pay.h5;

import android.app.Activity;
import android.os.Message;

import app.api.request.PayOrderRequest;

import sdk.core.SdkManager;
import sdk.pay.core.PayLauncher;
import app.account.UserSession;

/**
 * 直充
 */
public class DirectPayPresenter extends BasePayPresenter<DirectPayPresenter.DirectPayView> {

    public DirectPayPresenter(DirectPayView view,
                              Activity activity) {
        // orderInfo is passed as null, and nothing in this class reads it.
        super(view, activity, null);
    }

    @Override
    public void startPay() {
        sendEmptyBackgroundMessageDelayed(16, 300);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 16:
                sendEmptyUiMessage(32);

                UserSession.getSessionToken();
                UserSession.getSessionId();
                UserSession.refreshSession();
                long appId = SdkManager.getAppId();
                int amount = PayLauncher.getPayInfo().getMoney();
                String orderId = PayLauncher.getPayInfo().getOrderId();
                String serverId = PayLauncher.getPayInfo().getServerId();
                String serverName = PayLauncher.getPayInfo().getServerName();
                String roleId = PayLauncher.getPayInfo().getRoleId();
                String roleName = PayLauncher.getPayInfo().getRoleName();
                String roleLevel = PayLauncher.getPayInfo().getRoleLevel();
                String ext = PayLauncher.getPayInfo().getExt();
                String currency = PayLauncher.getPayInfo().getCurrency();
                String coupon = PayLauncher.getPayInfo().getCoupon();
                double discountmoney =  PayLauncher.getPayInfo().getDiscountmoney();
                // payAmount prefers the discounted price. A discountmoney of 12.5 gives "12.5",
                // while 0 or less falls back to the whole-number money, so 30 gives "30". amount
                // is still sent unchanged alongside it.
                String payAmount="";
                if(discountmoney > 0){
                    payAmount=""+discountmoney;
                }else {
                    payAmount=""+amount;
                }


                // The request result is read on the next lines, and 34 is sent right after it, so
                // loading hides before success or failure is reported.
                PayOrderRequest request = new PayOrderRequest()
                        .createPayOrder(
                                appId, 1, amount, orderId,
                                serverId, roleId, roleName, ext, serverName,
                                roleLevel, currency, coupon, payAmount);
                sendEmptyUiMessage(34);

                // The trade number is set from the response whether the request succeeded or not.
                PayLauncher.setTradeNo(request.getOrderId());

                if (request.isSuccess()) {
                    // The server's bound coin count is stored as a string on the cached user info
                    // before 35 is posted, so the balance is already updated when onPaySuccess
                    // runs.
                    int bindCoin=request.getBindCoin();
                    UserSession.getUserInfo().setBindCoin(String.valueOf(bindCoin));

                    Message message = obtainUiMessage();
                    message.what = 35;
                    message.sendToTarget();
                } else {
                    int code = request.getResultCode();
                    String message = request.getResultMessage();
                    Message nextMsg = obtainUiMessage();
                    nextMsg.what = 36;
                    nextMsg.arg1 = code;
                    nextMsg.obj = message;
                    nextMsg.sendToTarget();
                }
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 32:
                mView.showLoading();
                break;
            case 34:
                mView.hideLoading();
                break;
            case 36:
                String msgStr = "支付失败";
                if (msg.obj != null && msg.obj instanceof String) {
                    msgStr = (String) msg.obj;
                }
                // arg1 carries the server result code, which is passed on with the message text.
                // When obj is not a string, the default failure text is used.
                int code = msg.arg1;
                mView.onPayResult(code, msgStr);
                break;
            case 35:
                mView.onPaySuccess();
                break;
        }
    }

    public interface DirectPayView extends PayView {
        void onPayResult(int code, String message);
    }
}
