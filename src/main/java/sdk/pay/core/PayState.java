/*
 * Holds server-provided payment switches and the list of pay types in static fields, and answers
 * whether given type codes are enabled.
 */
package sdk.pay.core;

import com.caltalia.sdk.common.pay.entity.PayTypeInfo;

import java.util.List;

public final class PayState {

    public static int sdkMode;
    public static int payMode;
    public static List<PayTypeInfo> payTypes;

    public static void setPayTypes(List<PayTypeInfo> list) {
        payTypes = list;
    }

    public static void setSdkMode(int enabled) {
        sdkMode = enabled;
    }

    public static void setPayMode(int enabled) {
        payMode = enabled;
    }

    public static boolean isSdkMode() {
        // Only the value 1 counts as on; 0 or any other value is off.
        return sdkMode == 1;
    }

    public static boolean isPayMode() {
        return payMode == 1;
    }


    public static boolean hasWebPayType() {
        return isPayTypeEnabled(21) || isPayTypeEnabled(16)
                || isPayTypeEnabled(20) || isPayTypeEnabled(3)
                || isPayTypeEnabled(13);
    }


    public static boolean isPayTypeEnabled(int type) {
        boolean enabled = false;
        // A null or empty list, or no entry with the type, gives false; otherwise the first
        // matching entry decides, and the type is enabled only when its state is 1.
        if (payTypes != null && payTypes.size() > 0) {
            for (PayTypeInfo info : payTypes) {
                if (info.getType() == type) {
                    enabled = info.getState() == 1;
                    break;
                }
            }
        }
        return enabled;
    }

    public static boolean hasQuickPayType() {
        return isPayTypeEnabled(2) || isPayTypeEnabled(12)
                || isPayTypeEnabled(201);
    }

    public static boolean isSdkReady() {
        // Always true, whatever the stored modes are.
        return true;
    }

    public static boolean isPayReady() {
        return true;
    }
}
