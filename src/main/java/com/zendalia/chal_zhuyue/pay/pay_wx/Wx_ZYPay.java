/*
 * Launches a WeChat app payment through the open SDK in a fixed order. It checks that WeChat is
 * installed, registers the appid, fills a PayReq from server-issued values, stores the listener in
 * the static field and then sends the request. Failures before or during sending go straight to
 * the listener on the UI thread.
 */
package com.zendalia.chal_zhuyue.pay.pay_wx;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;

/**
 * 微信 APP 支付封装：用服务端下发的参数拼 PayReq 拉起微信。
 * 支付结果由微信回到应用的 wxapi.WXPayEntryActivity，再交给这次支付的 payListener；拉起失败在这里回调 onPayError（主线程）。
 */
public class Wx_ZYPay {

    /**
     * Shared by all instances: each toWxPay call that gets past the install check overwrites it,
     * so only the latest payment's listener is reachable. Nothing here clears it after a result.
     */
    public static WxPayListener payListener;

    private final Activity mActivity;

    private Wx_ZYPay(Activity activity) {
        mActivity = activity;
    }

    public static Wx_ZYPay getInstance(Activity activity) {
        return new Wx_ZYPay(activity);
    }

    public void toWxPay(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String sign, final WxPayListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appid);
        if (!api.isWXAppInstalled()) {
            ZYLogUtils.e("未安装微信");
            mActivity.runOnUiThread(() -> listener.onPayError(BaseResp.ErrCode.ERR_UNSUPPORT, "未安装微信或者微信版本过低"));
            // Returns before registerApp and before payListener is set, so the listener from an
            // earlier payment stays in place.
            return;
        }
        api.registerApp(appid);
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.packageValue = "Sign=WXPay";
        req.sign = sign;
        // Set before sendReq so the listener is already in place when the WeChat result arrives;
        // it stays set even if sendReq fails.
        payListener = listener;
        if (!api.sendReq(req)) {
            ZYLogUtils.e("调起微信支付失败");
            mActivity.runOnUiThread(() -> listener.onPayError(BaseResp.ErrCode.ERR_SENT_FAILED, "调起微信支付失败"));
        }
    }

    public interface WxPayListener {
        void onPaySuccess();

        void onPayError(int error_code, String cause);

        void onPayCancel();
    }
}
