package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Billing stand-in for Alipay's pay task (no wallet or payment service can be had here): every
 * order ends unpaid, as a payment the user left ("resultStatus" 6001).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Ignores the order and returns at once, whereas Alipay's payV2 blocks while the user pays.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "支付未完成");
        result.put("result", "");
        return result;
    }
}
