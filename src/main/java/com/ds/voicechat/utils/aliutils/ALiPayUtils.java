/*
 * pay runs PayTask.payV2 on a new thread because the call blocks until the payment flow ends. It
 * then moves back to the activity's UI thread to call exactly one ALiPayResult method.
 */
package com.ds.voicechat.utils.aliutils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays an Alipay order on a worker thread and tells the result on the UI thread: status 9000 is
 * paid, 8000 is still being processed, anything else failed.
 */
public class ALiPayUtils {

    public interface ALiPayResult {
        void success();

        void fail();

        void waiting();
    }

    private final Activity activity;
    private final ALiPayResult result;

    public ALiPayUtils(Activity activity, ALiPayResult result) {
        this.activity = activity;
        this.result = result;
    }

    public void pay(String orderInfo) {
        // Each pay call starts its own thread.
        new Thread(() -> {
            Map<String, String> answer = new PayTask(activity).payV2(orderInfo, true);
            // A missing resultStatus is null, which matches neither code and so counts as failure.
            String status = answer.get("resultStatus");
            activity.runOnUiThread(() -> {
                if ("9000".equals(status)) {
                    result.success();
                } else if ("8000".equals(status)) {
                    result.waiting();
                } else {
                    result.fail();
                }
            });
        }).start();
    }
}
