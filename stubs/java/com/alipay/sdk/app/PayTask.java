package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (a billing service). payV2 hands back the result map the
 * Alipay app would: unpaid (resultStatus 6001, the user left) unless a test's own call has set it
 * to paid with setPaid(true).
 */
public class PayTask {

    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes payV2 answer paid (9000) or unpaid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Ignores orderInfo and showLoading; the real payV2 runs Alipay's pay flow for that order.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "" : "用户中途取消");
        return result;
    }
}
