package com.zalredor.plant.utils;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay helpers.
 */
public class AliPayUtils {

    /**
     * The result map of PayTask.payV2: resultStatus ("9000" paid, "6001" cancelled by the user)
     * and result (the result text).
     */
    public static class PayResult {

        private String resultStatus;
        private String result;

        public PayResult(Map<String, String> rawResult) {
            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                }
            }
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getResult() {
            return result;
        }
    }
}
