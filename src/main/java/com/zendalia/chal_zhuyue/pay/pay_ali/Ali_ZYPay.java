/*
 * Runs an Alipay app payment for a server-signed order string. payV2 runs on a new background
 * thread, and its result status is then mapped on the UI thread to one of three listener calls.
 * Each getInstance call returns a new wrapper bound to the given Activity.
 */
package com.zendalia.chal_zhuyue.pay.pay_ali;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;

import java.util.Map;

/**
 * 支付宝 APP 支付封装：后台线程调用 PayTask.payV2，结果回到主线程通知监听者
 */
public class Ali_ZYPay {

    /**
     * 支付宝结果码：9000 成功，6001 用户取消
     */
    private static final String RESULT_SUCCESS = "9000";
    private static final String RESULT_CANCEL = "6001";

    private final Activity mActivity;

    private Ali_ZYPay(Activity activity) {
        mActivity = activity;
    }

    public static Ali_ZYPay getInstance(Activity activity) {
        return new Ali_ZYPay(activity);
    }

    /**
     * @param orderInfo 服务端签好的订单串
     */
    public void toAliPay(final String orderInfo, final AliPayListener listener) {
        new Thread(() -> {
            PayTask payTask = new PayTask(mActivity);
            // payV2 blocks until the payment flow returns, which is why this runs off the main
            // thread.
            Map<String, String> result = payTask.payV2(orderInfo, true);
            String resultStatus = result.get("resultStatus");
            String memo = result.get("memo");
            ZYLogUtils.i("支付宝支付结果：" + result);
            mActivity.runOnUiThread(() -> {
                if (RESULT_SUCCESS.equals(resultStatus)) {
                    listener.onPaySuccess();
                } else if (RESULT_CANCEL.equals(resultStatus)) {
                    listener.onPayCancel();
                } else {
                    // Any other status becomes the error code: "4000" gives onPayError(4000,
                    // memo). A null or non-numeric status makes parseInt throw, and the code falls
                    // back to -1.
                    int code;
                    try {
                        code = Integer.parseInt(resultStatus);
                    } catch (NumberFormatException e) {
                        code = -1;
                    }
                    listener.onPayError(code, memo);
                }
            });
        }).start();
    }

    public interface AliPayListener {
        void onPaySuccess();

        void onPayError(int error_code, String cause);

        void onPayCancel();
    }
}
