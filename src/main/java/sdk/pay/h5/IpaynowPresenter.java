/*
 * Pays through the Ipaynow plugin. The constructor initialises the plugin with the activity.
 * startPay hands the plugin the order's pay data, a custom loading view and this presenter as
 * result receiver. The plugin reports back through onIpaynowTransResult or onPluginError, and each
 * of those ends in exactly one view callback.
 */
package sdk.pay.h5;

import android.app.Activity;

import app.api.request.CreateOrderRequest;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.caltalia.framework.debug.LogUtil;
import b.c.a.k.b_2;

public class IpaynowPresenter extends BasePayPresenter<BasePayPresenter.PayView> implements ReceivePayResult {
    public final b_2 loadingView;

    public IpaynowPresenter(BasePayPresenter.PayView view,
                            Activity activity,
                            CreateOrderRequest orderInfo,
                            b_2 loadingView
    ) {
        super(view, activity, orderInfo);
        this.loadingView = loadingView;
        // Initialisation runs once per presenter, in the constructor, before startPay can call
        // pay.
        IpaynowPlugin.getInstance().init(activity);
    }

    @Override
    public void startPay() {
        String payData = orderInfo.getPayData();
        IpaynowPlugin.getInstance().setCustomLoading(loadingView).setCallResultReceiver(this)
                .pay(payData);
    }

    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        if (null != responseParams) {
            String respCode = responseParams.respCode;
            String errorCode = responseParams.errorCode;
            String respMsg = responseParams.respMsg;
            // Code 00 means success and 02 means cancel. Codes 01 and 03 build a two-line message
            // with the reason, and 01 also includes the error code. For example, 01 with error
            // code E1 and message busy yields a failed-state line, then a line with E1 and busy.
            // Any other code gets the generic failure text.
            if ("00".equals(respCode)) {
                mView.onPaySuccess();
            } else if ("02".equals(respCode)) {
                mView.onPayCancel();
            } else {
                StringBuilder msg = new StringBuilder();
                if ("01".equals(respCode)) {
                    msg.append("交易状态:失败").append("\n");
                    msg.append("错误码:").append(errorCode).append("原因:" + respMsg);
                } else if ("03".equals(respCode)) {
                    msg.append("交易状态:未知").append("\n");
                    msg.append("原因:" + respMsg);
                } else
                {
                    msg.append("支付失败");
                }
                mView.onPayFailed(msg.toString());
            }
        } else {
            // A null response is reported with a not-paid text rather than with a response code
            // message.
            mView.onPayFailed("未支付");
        }
    }

    @Override
    public void onPluginError(Throwable throwable) {
        mView.onPayFailed("支付失败");
        if (null != throwable) {
            LogUtil.d(throwable.getMessage());
        }
    }
}
