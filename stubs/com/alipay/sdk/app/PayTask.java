/*
 * Stand-in for the Alipay payment SDK's PayTask (billing, an outside service, not rebuilt),
 * written from the app's callers. It takes no payment: every payV2 answers unpaid, with the
 * resultStatus "6001" (payment cancelled). Only tests may make it answer paid, through the
 * package-private switch below.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Set only by tests (same package). No code of the app sets it. */
    static volatile boolean paidForTests;

    public PayTask(Activity activity) {
    }

    /** Runs on the caller's thread and returns the result map at once. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTests ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
