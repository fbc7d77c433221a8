/*
 * Creates the server order that a payment is then made against. start queues message 16 after 300
 * ms. The background step builds a CreateOrderRequest from the session, the app id, PayLauncher's
 * channel code and pay target, and the pending purchase, then records the order id as the trade
 * number. It posts either 35 carrying the whole request or 36 with the result code and message.
 * The UI side shows and hides loading around the call and hands the request to onOrderCreated or
 * the failure to onOrderFailed.
 */
package sdk.pay.h5;

import android.os.Message;

import app.api.request.CreateOrderRequest;

import com.caltalia.framework.base.BaseWorkerPresenter;

import java.util.UUID;

import sdk.core.SdkManager;
import sdk.pay.core.PayLauncher;
import app.account.UserSession;

public class OrderPresenter extends BaseWorkerPresenter<OrderPresenter.OrderView> {

    public OrderPresenter(OrderView view) {
        super(view);
    }

    public void start() {
        sendEmptyBackgroundMessageDelayed(16, 300);
    }

    /**
     * Reads every value from the session and PayLauncher at the moment it runs. It returns the
     * request produced by createOrder, and callers check isSuccess on it, as
     * handleBackgroundMessage does.
     */
    public final CreateOrderRequest buildOrder() {
        String sessionToken = UserSession.getSessionToken();
        String sessionId = UserSession.getSessionId();
        long appId = SdkManager.getAppId();
        int channelCode = PayLauncher.getChannelCode();
        int payTarget = PayLauncher.getPayTarget();
        int amount = PayLauncher.getPayInfo().getMoney();
        double discountmoney =  PayLauncher.getPayInfo().getDiscountmoney();
        // payAmount is the discounted price as text when it is above zero, so 9.9 gives "9.9".
        // Otherwise it is the whole money, so 10 gives "10".
        String payAmount="";
        if(discountmoney > 0){
            payAmount=""+discountmoney;
        }else {
            payAmount=""+amount;
        }
        String orderId;
        // Pay target 1 reuses the caller's order id. Any other target gets a fresh random UUID, so
        // retries create different ids.
        if (payTarget == 1) {
            orderId = PayLauncher.getPayInfo().getOrderId();
        } else {
            // 自动生成一个orderId
            orderId = UUID.randomUUID().toString();
        }
        String coupon = PayLauncher.getPayInfo().getCoupon();
        String serverId = PayLauncher.getPayInfo().getServerId();
        String serverName = PayLauncher.getPayInfo().getServerName();
        String roleId = PayLauncher.getPayInfo().getRoleId();
        String roleName = PayLauncher.getPayInfo().getRoleName();
        String roleLevel = PayLauncher.getPayInfo().getRoleLevel();
        String ext = PayLauncher.getPayInfo().getExt();
        String currency = PayLauncher.getPayInfo().getCurrency();
        // Argument order matters here: the session id comes first, and the session token comes
        // late, after ext.
        return new CreateOrderRequest().createOrder(sessionId, appId, channelCode,
                payTarget, amount, coupon,
                orderId, serverId, roleId, roleName, ext,
                sessionToken, serverName, roleLevel, currency,payAmount);
    }


    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case 16:
                sendEmptyUiMessage(32);
                CreateOrderRequest request = buildOrder();
                sendEmptyUiMessage(34);

                // The trade number is taken from the request before success is checked, so it is
                // set on failure too.
                PayLauncher.setTradeNo(request.getOrderId());
                if (request.isSuccess()) {
                    Message nextMsg = obtainUiMessage();
                    nextMsg.what = 35;
                    // The request object itself travels in obj, so onOrderCreated receives the
                    // response, including its order id and pay data.
                    nextMsg.obj = request;
                    nextMsg.sendToTarget();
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
                // The order failure text is the default when the server message is null or not a
                // string. The code comes from arg1.
                String msgStr = "下单失败";
                if (msg.obj != null && msg.obj instanceof String) {
                    msgStr = (String) msg.obj;
                }
                int code = msg.arg1;
                mView.onOrderFailed(code, msgStr);
                break;
            case 35:
                mView.onOrderCreated((CreateOrderRequest) msg.obj);
                break;
        }
    }


    public interface OrderView {

        void showLoading();

        void hideLoading();

        void onOrderFailed(int code, String message);

        void onOrderCreated(CreateOrderRequest orderInfo);
    }
}
