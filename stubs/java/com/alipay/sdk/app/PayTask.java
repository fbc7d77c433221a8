package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask, which no registry serves. There is no Alipay app or
 * server here, so a payment is never completed: payV2 answers resultStatus 6001 (the user left
 * without paying) on the caller's own (worker) thread. Only a test's own call to
 * {@link #setNextResultForTest(String)} chooses another status, for the next payment only.
 */
public class PayTask {
    private static final String NOT_PAID = "6001";

    private static String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns at once with the keys of Alipay's result map: resultStatus, result, memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Unlike Alipay's payV2, which pays orderInfo and blocks until done, this ignores its
        // arguments.
        String status = takeNextResultStatus();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", NOT_PAID.equals(status) ? "用户中途取消" : "");
        return result;
    }

    /**
     * For tests: the resultStatus the next payV2 call answers (e.g. "9000", "8000", "6002",
     * "4000"). Later calls answer 6001 again.
     */
    public static synchronized void setNextResultForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeNextResultStatus() {
        String status = nextResultStatus != null ? nextResultStatus : NOT_PAID;
        nextResultStatus = null;
        return status;
    }
}
