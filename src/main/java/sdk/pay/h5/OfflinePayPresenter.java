/*
 * Buys coin from the server for the pending purchase, without an external payment app or a created
 * order, so orderInfo is null. startPay queues message 16. The background step reads the purchase
 * details from PayLauncher, sends a coin-order request and stores the response's order id as the
 * trade number. It then either writes the returned coin count to the user info and posts 35, or
 * posts 36 with the result code and message. The UI side turns 32 and 34 into loading calls, 35
 * into onPaySuccess and 36 into onPayResult.
 */
package sdk.pay.h5;

import android.app.Activity;
import android.os.Message;

import app.api.request.PayCoinRequest;

import sdk.core.SdkManager;
import sdk.pay.core.PayLauncher;
import app.account.UserSession;

/**
 * 线下支付
 */
public class OfflinePayPresenter extends BasePayPresenter<OfflinePayPresenter.OfflinePayView> {

    public OfflinePayPresenter(OfflinePayView view, Activity activity) {
        // No order object is involved, and nothing in this class reads orderInfo.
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
                String payAmount="";
                // When discountmoney is above zero it becomes the pay amount text, so 8.5 gives
                // "8.5". Otherwise the integer money is used, so 20 gives "20". Both amount and
                // payAmount go into the request.
                if(discountmoney > 0){
                    payAmount=""+discountmoney;
                }else {
                    payAmount=""+amount;
                }

                // The response is checked on the lines that follow, and hiding the loading view
                // comes first, before any success or failure message.
                PayCoinRequest request = new PayCoinRequest()
                        .createCoinOrder(
                                appId, 1, amount, orderId,
                                serverId, roleId, roleName, ext, serverName,
                                roleLevel, currency, coupon, payAmount);
                sendEmptyUiMessage(34);

                // The trade number is recorded from the response before success is checked, so it
                // is also set when the request fails.
                PayLauncher.setTradeNo(request.getOrderId());

                if (request.isSuccess()) {
                    // The coin count replaces the cached user info's coin value as a string, and
                    // this happens before 35 reaches onPaySuccess.
                    int coin=request.getCoinAmount();
                    UserSession.getUserInfo().setCoin(String.valueOf(coin));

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
                int code = msg.arg1;
                mView.onPayResult(code, msgStr);
                break;
            case 35:
                mView.onPaySuccess();
                break;
        }
    }

    public interface OfflinePayView extends PayView {
        void onPayResult(int code, String message);
    }
}
