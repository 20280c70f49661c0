/*
 * Receives the WeChat pay result and passes it to the listener held in Wx_ZYPay.payListener.
 */
package com.lorvario.dungeon4.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendalia.chal_zhuyue.pay.pay_wx.Wx_ZYPay;

/**
 * 微信 APP 支付结果页：微信把 PayResp 交回这里，转给 Wx_ZYPay 拉起支付时的监听，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent hands the incoming intent to the WeChat API, which reports back through
        // onReq or onResp on this object.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        // The activity has no view and closes as soon as the intent has been handled.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Wx_ZYPay.WxPayListener listener = Wx_ZYPay.payListener;
        // Responses of any other type are dropped, and so is every response that arrives when no
        // listener is set.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX || listener == null) {
            return;
        }
        // ERR_OK means success and ERR_USER_CANCEL means cancel. Every other errCode goes to
        // onPayError together with WeChat's errStr.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onPaySuccess();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onPayCancel();
        } else {
            listener.onPayError(resp.errCode, resp.errStr);
        }
    }
}
