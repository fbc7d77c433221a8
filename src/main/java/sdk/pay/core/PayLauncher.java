/*
 * Validates a payment request, maps the caller's pay type to an internal channel code, stores the
 * request in static fields and opens PayOrderActivity for a result with request code 16. The
 * static getters expose that stored state to other code after the launch.
 */
package sdk.pay.core;

import android.app.Activity;
import android.content.Intent;

import app.sdk.helper.CloudGameHelper;
import app.storage.DeviceInfo;

import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.api.PayInfo;
import com.caltalia.sdk.common.pay.activity.PayOrderActivity;

public class PayLauncher {

    public static int payTarget;
    public static int channelCode;
    public static int payType;
    public static PayInfo payInfo;
    public static String tradeNo;


    public static int getPayType() {
        return payType;
    }

    public static String getTradeNo() {
        return tradeNo;
    }

    public static PayInfo getPayInfo() {
        return payInfo;
    }

    public static int getPayTarget() {
        return payTarget;
    }

    public static int getChannelCode() {
        return channelCode;
    }

    public static void setChannelCode(int channelCode) { PayLauncher.channelCode = channelCode; }

    public static void setTradeNo(String tradeNo) {
        PayLauncher.tradeNo = tradeNo;
    }

    public static boolean startPay(
            Activity context, int payType, int payTarget, PayInfo payInfo
    ) {

        // A value of -1 marks a missing type or target; a validation error shows a toast and
        // returns false.
        if (payType == -1 || payTarget == -1 || payInfo == null) {
            ToastUtil.show("支付参数错误");
            return false;
        }

        // An already active pay order screen blocks a second launch without any message.
        if (PayOrderActivity.isActive) {
            return false;
        }

        // The caller's type is stored as given, while channelCode receives the mapped value.
        PayLauncher.payType = payType;
        if (payType == 32) {
            payType = 2;
        } else if (payType == 33) {
            // Type 33 maps to 13 only in a cloud session or when the package is installed; for
            // example, 33 on a device without it and outside the cloud returns false.
            if (CloudGameHelper.getInstance().isRunningOnCloud() || DeviceInfo.isPackageInstalled("com.tencent.mm")) {
                //云遊戲不需要安裝微信
            } else {
                ToastUtil.show("手机没有安装微信，请先安装微信");
                return false;
            }
            payType = 13;
        }else if (payType == 34) {
            payType = 99999;
        }else if (payType == 35) {
            payType = 99998;
        } else {
            ToastUtil.show("暂不支持此支付方式");
            return false;
        }
        PayLauncher.channelCode = payType;
        PayLauncher.payTarget = payTarget;
        PayLauncher.payInfo = payInfo;

        Intent intent = new Intent(context, PayOrderActivity.class);
        context.startActivityForResult(intent, 16);

        return true;
    }

}
