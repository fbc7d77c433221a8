/*
 * Confirms a payment by polling. startPay sends the order's channel order id as a cloud message
 * when one exists, then posts message 16. Handling 16 on the UI side opens
 * PayResultCyclicQueryActivity with the order id. The activity's reply is matched by request code
 * 48 and RESULT_OK, and it becomes success when KEY_PAY_STATE is 1 and failure otherwise.
 */
package sdk.pay.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import app.api.request.CreateOrderRequest;

import app.sdk.helper.CloudGameHelper;

import com.caltalia.sdk.ui.activity.PayResultCyclicQueryActivity;

public class PayResultPresenter extends BasePayPresenter<BasePayPresenter.PayView> {

    public PayResultPresenter(BasePayPresenter.PayView view,
                              Activity activity,
                              CreateOrderRequest orderInfo) {
        super(view, activity, orderInfo);
    }

    @Override
    public void startPay() {

        String chid = null;
        if (orderInfo != null) {
            chid = orderInfo.getChannelOrderId();
        }

        // An empty or absent channel order id skips the cloud message, but the query screen is
        // still opened.
        if(!TextUtils.isEmpty(chid)) {
            CloudGameHelper.getInstance().sendCloudMessage(chid);
        }

        sendEmptyUiMessage(16);
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case 16:
                Intent newIntent = new Intent(activity, PayResultCyclicQueryActivity.class);
                newIntent.putExtra("KEY_ORDER_ID",
                        orderInfo.getOrderId());
                activity.startActivityForResult(newIntent, 48);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies with other request codes, or that are not RESULT_OK, only reach super. A missing
        // state extra defaults to -1 and so counts as failure, using the KEY_PAY_MSG text, which
        // may be null.
        if (resultCode == Activity.RESULT_OK && requestCode == 48) {
            if (data == null) {
                mView.onPayFailed("未完成支付");
                return;
            }
            int state = data.getIntExtra("KEY_PAY_STATE", -1);
            String message = data.getStringExtra("KEY_PAY_MSG");
            if (state == 1) {
                mView.onPaySuccess();
            } else {
                mView.onPayFailed(message);
            }
        }
    }
}
