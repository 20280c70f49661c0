/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (app payment). The real one hands the
 * signed order string to the Alipay app and blocks until the user is done. Here no Alipay app
 * exists, so an order is answered as cancelled by the user (resultStatus 6001), unless a test sets
 * the outcome with setResultStatus (e.g. "9000" = paid). An empty order string is refused (4000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String sResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests: the resultStatus the next payments answer ("9000" paid, "6001" cancelled, ...). */
    public static void setResultStatus(String resultStatus) {
        sResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        String status = orderInfo == null || orderInfo.isEmpty() ? "4000" : sResultStatus;
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "6001".equals(status) ? "用户中途取消" : "订单支付失败");
        result.put("result", "");
        return result;
    }
}
