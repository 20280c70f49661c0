/*
 * Starts a UnionPay payment for a transaction number on the caller's thread. This method reports a
 * missing payment plugin itself; other return values of startPay produce no callback here. Each
 * getInstance call wraps a new Activity reference.
 */
package com.zendalia.chal_zhuyue.pay.pay_uni;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;

/**
 * 银联支付封装：用交易流水号 tn 拉起银联支付控件；控件不可用时回调 onPayError（主线程）
 */
public class Uni_ZYPay {

    private final Activity mActivity;

    private Uni_ZYPay(Activity activity) {
        mActivity = activity;
    }

    public static Uni_ZYPay getInstance(Activity activity) {
        return new Uni_ZYPay(activity);
    }

    /**
     * @param mode "00" 正式环境，"01" 测试环境
     * @param tn   银联交易流水号
     */
    public void toUnionPay(String mode, String tn, final UnionPayListener listener) {
        int ret = UPPayAssistEx.startPay(mActivity, null, null, tn, mode);
        if (ret == UPPayAssistEx.PLUGIN_NOT_FOUND) {
            ZYLogUtils.e("未安装银联支付控件");
            // runOnUiThread runs the callback at once when already on the UI thread and posts it
            // otherwise; startPay's return code is passed on as the error code.
            mActivity.runOnUiThread(() -> listener.onPayError(ret, "未安装银联支付控件"));
        }
    }

    public interface UnionPayListener {
        void onUnionPay(String dataOrg, String sign, String mode);

        void onPaySuccess();

        void onPayError(int error_code, String cause);

        void onPayCancel();
    }
}
