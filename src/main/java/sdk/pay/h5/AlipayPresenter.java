/*
 * Runs an Alipay payment for an order that already exists. startPay queues message 16 after 300
 * ms, and handleBackgroundMessage hands the order's pay data to PayTask.payV2 and posts the result
 * map back as message 35. handleUiMessage shows and hides loading for messages 32 and 34, and maps
 * the result status to one success, cancel or failure callback on the view. Loading is hidden
 * before the outcome is delivered.
 */
package sdk.pay.h5;

import android.app.Activity;
import android.os.Message;

import app.api.request.CreateOrderRequest;

import com.alipay.sdk.app.PayTask;
import com.caltalia.framework.debug.LogUtil;

import java.util.Map;

import sdk.pay.result.PayResultParser;

public class AlipayPresenter extends BasePayPresenter<BasePayPresenter.PayView> {

    public AlipayPresenter(BasePayPresenter.PayView view,
                           Activity activity,
                           CreateOrderRequest orderInfo) {
        super(view, activity, orderInfo);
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
                String payInfo = orderInfo.getPayData();
                LogUtil.d("jzsdk", "支付宝payData=" + payInfo);

                sendEmptyUiMessage(32);

                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfo, true);

                // payV2 returns only once the Alipay flow has finished, so this hide message
                // follows the whole payment, not just its launch.
                sendEmptyUiMessage(34);

                // The raw result map travels in obj, and the UI side checks its type again before
                // it parses it.
                Message nextMsg = obtainUiMessage();
                nextMsg.what = 35;
                nextMsg.obj = result;
                nextMsg.sendToTarget();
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
            case 35:
                // A null or non-map object is reported as a plain failure instead of being parsed.
                if (msg.obj == null || !(msg.obj instanceof Map)) {
                    mView.onPayFailed("支付失败");
                    break;
                }

                PayResultParser parser = new PayResultParser((Map<String, String>) msg.obj);
                String resultInfo = parser.getResultInfo();
                String resultStatus = parser.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                LogUtil.d("jzsdk", "支付宝resultInfo=" + resultInfo);
                LogUtil.d("jzsdk", "支付宝resultStatus=" + resultStatus);

                // Only status 9000 counts as success. Status 8000 goes through onPayFailed with a
                // please-wait text, so the view sees it as a failure. Any status not listed here,
                // such as 4000, gets the generic failure text.
                if ("9000".equals(resultStatus)) {
                    // 支付成功
                    mView.onPaySuccess();
                } else if ("6001".equals(resultStatus)) {
                    // 用户中途取消
                    mView.onPayCancel();
                } else if ("8000".equals(resultStatus)) {
                    // 支付结果确认中
                    mView.onPayFailed("正在处理交易，请稍候");
                } else if ("6002".equals(resultStatus)) {
                    // 网络连接错误
                    mView.onPayFailed("网络连接错误");
                } else {
                    // 支付失败
                    mView.onPayFailed("支付失败");
                }
                break;
            // Nothing in this class sends message 36. The handler shows the obj string when one is
            // present and the default failure text otherwise.
            case 36:
                String msgStr = "支付失败";
                if (msg.obj != null && msg.obj instanceof String) {
                    msgStr = (String) msg.obj;
                }
                mView.onPayFailed(msgStr);
                break;
        }
    }
}
