/*
 * Presents a payment-method screen for a purchase passed in as a serialized PayParams extra, then
 * takes the order through the backend. createOrder posts the purchase to the new-order endpoint
 * and keeps the returned order id in mZyOrderId. That id goes to either the WeChat app-pay request
 * or the Alipay request, whose replies launch the matching payment client. Each outcome ends in a
 * JSON result passed to ZhuyueSDK.payCallBack, usually after the user confirms a QuitDialog, and
 * the activity then finishes. mBtnStatus becomes -1 when a WeChat payment starts and returns to 1
 * on success or cancel; while it is not 1, resuming or pressing pay shows an "order in progress"
 * dialog instead of creating another order.
 */
package com.zendalia.chal_zhuyue.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.login.entity.ZyAlpayStrEntity;
import com.zendalia.chal_zhuyue.login.entity.ZyOrderEntity;
import com.zendalia.chal_zhuyue.login.entity.ZyWxAppPayEntity;
import com.zendalia.chal_zhuyue.login.entity.ZyWxUrlEntity;
import com.zendalia.chal_zhuyue.pay.pay_ali.Ali_ZYPay;
import com.zendalia.chal_zhuyue.pay.pay_uni.Uni_ZYPay;
import com.zendalia.chal_zhuyue.pay.pay_wx.WebViewWxpayActivity;
import com.zendalia.chal_zhuyue.pay.pay_wx.Wx_ZYPay;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.sdk.ZhuyueSDK;
import com.zendalia.service.entity.PayParams;
import com.zendalia.utils.ZYToastUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import zyzhuyue.gamesdk.R;

/**
 * 支付方式选择界面
 */
public class ZYPayAct extends ZYBaseActivity implements View.OnClickListener{

    /**业务对象*/
    private PayParams mPayParams;
    /**支付宝支付标记*/
    private static final int ALPAY = 10002;
    /**微信支付*/
    private static final int WXPAY = 10001;
    /**支付宝Checked*/
    private CheckBox cbZfb;
    /**微信Checked*/
    private CheckBox cbWx;
    /**银联Checked*/
    private CheckBox cbYl;
    /**诸月订单ID*/
    private String mZyOrderId;
    /**按钮状态*/
    private int mBtnStatus = 1;

    /**
     * Reads the PayParams extra before the layout is set; initView and every request below
     * dereference mPayParams, so the screen needs this extra to be present.
     */
    @Override
    protected void setContentView() {
        if (getIntent() != null) {
            mPayParams = (PayParams) getIntent().getSerializableExtra("PayParams");
        }
        setContentView(R.layout.activity_zy_pay);

    }

    @Override
    protected void initView() {

        TextView tvPayAccount = findViewById(R.id.tv_pay_account);
        TextView tvPayValue = findViewById(R.id.tv_pay_value);
        ImageView ivBack = findViewById(R.id.iv_back);
        RelativeLayout rlPayZfb = findViewById(R.id.rl_pay_zfb);
        RelativeLayout rlPayWx = findViewById(R.id.rl_pay_wx);
        RelativeLayout rlPayYl = findViewById(R.id.rl_pay_yl);
        Button btnSurePay = findViewById(R.id.btn_sure_pay);
        cbZfb = findViewById(R.id.cb_zfb);
        cbWx = findViewById(R.id.cb_wx);
        cbYl = findViewById(R.id.cb_yl);

        // The account label shows the user's getSimp value, or "-" when it is null or empty.
        if (!TextUtils.isEmpty(ZYGameCenter.getInstance().getmUser().getUserInfo().getSimp())) {
            tvPayAccount.setText(ZYGameCenter.getInstance().getmUser().getUserInfo().getSimp());
        } else {
            tvPayAccount.setText("-");
        }

        if (!TextUtils.isEmpty(mPayParams.getMoney())) {
            // The amount arrives as a string of integer cents and is shown in yuan with two
            // decimals: "1999" / 100.0 = 19.99, shown as "19.99". A non-numeric string throws
            // NumberFormatException here.
            double money = Long.parseLong(mPayParams.getMoney()) / 100.0;
            tvPayValue.setText(String.format("%.2f", money));
            // Alipay is preselected only when an amount is present; without one, the user must
            // pick a method before paying.
            cbZfb.setChecked(true);
        }

        ivBack.setOnClickListener(this);
        rlPayZfb.setOnClickListener(this);
        rlPayWx.setOnClickListener(this);
        rlPayYl.setOnClickListener(this);
        // 隐藏银联支付
        rlPayYl.setVisibility(View.GONE);
        // The union-pay row keeps its click listener but is hidden just above, so in practice only
        // Alipay or WeChat can be checked.
        btnSurePay.setOnClickListener(this);



    }

    /**
     * When the user returns, for example from the WeChat client, while mBtnStatus is still -1, the
     * in-progress dialog is shown before the base resume runs. This lets the user leave with
     * status 5 instead of paying again.
     */
    @Override
    protected void onResume() {
        ZYLogUtils.i("onResume");
        if(mBtnStatus == -1) {
            ZYLogUtils.i("onResume mBtnStatus:" + mBtnStatus);
            twoClick();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        ZYLogUtils.i("onPause");
        super.onPause();
    }

    /**双击时间避免造成多次生成订单*/
    private long lastClickTime;
    /**
     * Back reports a cancel (status -1, empty platform order id) and closes the screen. Each
     * method row makes its own checkbox the only checked one. The pay button runs the guarded
     * payment start below.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_back) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status",-1);
            jsonObject.put("zyOrderId","");
            jsonObject.put("cpOrderId",mPayParams.getOrderId());
            jsonObject.put("resultMsg","取消支付");

            ZhuyueSDK.getInstance().payCallBack(jsonObject.toString());
            finish();
        } else if (v.getId() == R.id.rl_pay_zfb) {
            clearStatus();
            cbZfb.setChecked(true);
        } else if (v.getId() == R.id.rl_pay_wx) {
            clearStatus();
            cbWx.setChecked(true);
        } else if (v.getId() == R.id.rl_pay_yl) {
            clearStatus();
            cbYl.setChecked(true);
        } else if (v.getId() == R.id.btn_sure_pay) {

            // Pay-button clicks within 2000 ms of the last accepted click are dropped without
            // updating lastClickTime. For example, a click accepted at t=10000 makes one at 11500
            // ignored, while one at 12001 is accepted.
            long currentTime = System.currentTimeMillis();
            if(currentTime - lastClickTime > 2000){
                lastClickTime = currentTime;
            }else {
                return;
            }

            // Any state other than 1 means a WeChat payment has started and is unresolved, so the
            // user is offered to leave with an in-progress result instead of creating a second
            // order.
            if(mBtnStatus != 1) {
                twoClick();
            } else {
                // Checkboxes are tested in the order Alipay, WeChat, union pay. The row clicks
                // keep at most one checked, so this order matters only if several were checked
                // some other way.
                if (cbZfb.isChecked()) {
                    aliPay();
                } else if (cbWx.isChecked()) {
                    wxPay();
                } else if (cbYl.isChecked()) {
                    unionPay();
                } else {
                    // Reached when nothing is checked, for example when no amount was supplied and
                    // Alipay was therefore not preselected.
                    ZYToastUtils.showToast(this,"请选择支付方式");
                }
            }
        }
    }

    /**
     * 清除支付方式选择状态
     */
    private void clearStatus() {
        // Unchecks all three boxes so the row click that follows leaves exactly one selected.
        cbZfb.setChecked(false);
        cbWx.setChecked(false);
        cbYl.setChecked(false);
    }


    /**
     * 支付宝支付
     */
    public void aliPay() {
        // Alipay keeps the state at 1, so a failed or pending Alipay payment does not bring up the
        // in-progress dialog.
        mBtnStatus = 1;
        createOrder(ALPAY);
    }

    /**
     * 微信支付
     */
    public void wxPay() {
        // Set to -1 before the order exists. From then on, onResume and the pay button route to
        // twoClick until a WeChat success or cancel resets it to 1.
        mBtnStatus = -1;
        createOrder(WXPAY);
    }


    /**
     * 银联支付
     */
    public void unionPay() {

    }

    /**
     * 订单进行中提示
     */
    private void twoClick(){
        // Status 5 tells the game the payment is still in progress and carries the last platform
        // order id received. The callback fires only when the user confirms, and the activity
        // finishes right after.
        final QuitDialog quitDialog = new QuitDialog(ZYPayAct.this, "订单进行中");
        quitDialog.setYesOnclickListener("确认", new QuitDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status",5);
                jsonObject.put("zyOrderId",mZyOrderId);
                jsonObject.put("cpOrderId",mPayParams.getOrderId());
                jsonObject.put("resultMsg","支付进行中");
                ZhuyueSDK.getInstance().payCallBack(jsonObject.toString());
                quitDialog.dismiss();
                ZYPayAct.this.finish();
            }
        });
        quitDialog.show();
    }

    /**
     * 创建订单
     *
     * @param type 支付方式标记
     */
    private void createOrder(final int type) {

        // The stored pay token is sent as its own form field (empty string if none was saved). The
        // purchase details are sent as one JSON string under "params".
        Map<String, String> params = new HashMap<>();
        params.put("paytoken", ZYSPUtils.getString(this, ZYSPUtils.PAYTOKEN, ""));

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId",mPayParams.getUserId());
        jsonObject.put("game",ZYGameCenter.getInstance().getmGameCode());
        jsonObject.put("channel",ZhuyueSDK.getInstance().getPropertiesValue("ZY_CHANNEL_ID"));
        jsonObject.put("zoneId",mPayParams.getZoneId());
        // Money goes to the backend as the integer cent value; for example, "1999" is sent as
        // 1999.
        jsonObject.put("money",Integer.parseInt(mPayParams.getMoney()));
        jsonObject.put("currency","CNY");
        jsonObject.put("notifyUri",mPayParams.getNotifyUri());
        jsonObject.put("orderid",mPayParams.getOrderId());
        jsonObject.put("roleid",mPayParams.getRoleId());
        jsonObject.put("roleName",mPayParams.getRoleName());
        jsonObject.put("ext",mPayParams.getExt());
        jsonObject.put("productname",mPayParams.getProductName());
        jsonObject.put("productid",mPayParams.getProductId());

        params.put("params", jsonObject.toString());

        ZYHttpKit.jsonPost(ZYPayAct.this, "https://pay.sdkhost.example/pay/new_order", params, new ZYHttpCallback() {
            @Override
            public void successFul(String data) {
                ZyOrderEntity result = new ZyOrderEntity();

                // The reply is expected to hold code, err and a data object whose order id sits
                // under the capitalised key "Orderid".
                JSONObject json = JSONObject.parseObject(data);
                result.setCode((Integer) json.get("code"));
                result.setErr((String) json.get("err"));
                JSONObject jsonObjectSon = json.getJSONObject("data");
                ZyOrderEntity.DataBean son = new ZyOrderEntity.DataBean();
                son.setOrderid(jsonObjectSon.getString("Orderid"));
                result.setData(son);

                // Only a non-empty order id continues the flow; otherwise no callback is sent and
                // the screen stays open.
                if (!TextUtils.isEmpty(result.getData().getOrderid())) {

                    String orderid = result.getData().getOrderid();
                    ZYLogUtils.i("orderid-----------:" + orderid);
                    // Stored so the payment callbacks, the in-progress dialog and cancelOrder can
                    // all refer to this order.
                    mZyOrderId = orderid;
                    // The new-order event is reported as "success" before payment starts. On the
                    // failure path below, it is reported as "fail" with an empty id.
                    shushuNewOrder(mPayParams,"success",orderid,"生成订单成功");
                    // WXPAY goes to WeChat app pay; any other type, including ALPAY, goes to
                    // Alipay. The start event is reported right after the payment request is
                    // issued, before its reply is handled.
                    if (type == WXPAY) {
                        wxAppPay(orderid);
                        shushuStartPay(mPayParams,"success",mZyOrderId,"WeChat payment start","WeChat");
                    } else {
                        alPay(orderid);
                        shushuStartPay(mPayParams,"success",mZyOrderId,"Alipay payment start","Alipay");
                    }
                }
            }

            @Override
            public void failFul(int errCode, String msg) {
                // Known backend codes map to localized strings. Any other code, or a null msg,
                // leaves the message empty, but the raw errCode is still passed on as the status.
                // For example, errCode 40 gives status 40 with the text of zy_pay_orror_40.
                String error = "";
                if (msg != null && errCode == 10) {
                    error = getString(R.string.zy_pay_orror_10);
                }else if (msg != null && errCode == 20) {
                    error = getString(R.string.zy_pay_orror_20);
                }else if (msg != null && errCode == 30) {
                    error = getString(R.string.zy_pay_orror_30);
                }else if (msg != null && errCode == 40) {
                    error = getString(R.string.zy_pay_orror_40);
                }else if (msg != null && errCode == 41) {
                    error = getString(R.string.zy_pay_orror_41);
                }else if (msg != null && errCode == 42) {
                    error = getString(R.string.zy_pay_orror_42);
                }else if (msg != null && errCode == 43) {
                    error = getString(R.string.zy_pay_orror_43);
                }else if (msg != null && errCode == 44) {
                    error = getString(R.string.zy_pay_orror_44);
                }else if (msg != null && errCode == 45) {
                    error = getString(R.string.zy_pay_orror_45);
                }else if (msg != null && errCode == 201) {
                    error = getString(R.string.zy_pay_orror_201);
                }else if (msg != null && errCode == 200) {
                    error = getString(R.string.zy_pay_orror_200);
                }else if (msg != null && errCode == 1000) {
                    error = getString(R.string.zy_pay_orror_1000);
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status",errCode);
                jsonObject.put("zyOrderId","");
                jsonObject.put("cpOrderId",mPayParams.getOrderId());
                jsonObject.put("resultMsg",error);

                // The game gets the failure before the event is reported and the activity closes,
                // with no dialog shown.
                ZhuyueSDK.getInstance().payCallBack(jsonObject.toString());
                shushuNewOrder(mPayParams,"fail","",error);
                finish();
            }
        });
    }

    /**
     * 微信APP支付
     */
    public void wxAppPay(final String orderid) {

        // Requests the prepay parameters for the given platform order id; "paytype" marks the
        // request as coming from the Android app.
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderid",orderid);
        jsonObject.put("currency","CNY");
        jsonObject.put("amount",Integer.parseInt(mPayParams.getMoney()));
        jsonObject.put("product",mPayParams.getProductId());
        jsonObject.put("productname",mPayParams.getProductName());
        jsonObject.put("game",ZYGameCenter.getInstance().getmGameCode());
        jsonObject.put("gamedesc", getAPPName());
        jsonObject.put("paytype","Android");
        params.put("params", jsonObject.toString());

        ZYHttpKit.jsonPost(this, "https://pay.sdkhost.example/pay/wxpay_app", params, new ZYHttpCallback() {

            @Override
            public void successFul(String data) {

                // The parameters are read from the "data" object. If it is missing, nothing
                // happens and no callback or event is sent.
                JSONObject appPay = JSONObject.parseObject(data);
                JSONObject jsonobject = appPay.getJSONObject("data");

                if (jsonobject != null) {
                    ZyWxAppPayEntity result = new ZyWxAppPayEntity();
                    ZYLogUtils.i("wxpay appid:" + (String) jsonobject.get("appid"));
                    ZYLogUtils.i("wxpay partnerid:" + (String) jsonobject.get("partnerid"));
                    ZYLogUtils.i("wxpay prepayid:" + (String) jsonobject.get("prepayid"));
                    ZYLogUtils.i("wxpay noncestr:" + (String) jsonobject.get("noncestr"));
                    ZYLogUtils.i("wxpay timestamp:" + (String) jsonobject.get("timestamp"));
                    ZYLogUtils.i("wxpay sign:" + (String) jsonobject.get("sign"));

                    // Each field is cast to String, so the backend must send timestamp and the
                    // other values as JSON strings.
                    result.setAppid((String) jsonobject.get("appid"));
                    result.setPartnerid((String) jsonobject.get("partnerid"));
                    result.setPrepayid((String) jsonobject.get("prepayid"));
                    result.setNoncestr((String) jsonobject.get("noncestr"));
                    result.setTimestamp((String) jsonobject.get("timestamp"));
                    result.setSign((String) jsonobject.get("sign"));
                    // Hands the six values to the WeChat client; its result comes back through the
                    // listener in startWXPay.
                    startWXPay(result.getAppid(), result.getPartnerid(), result.getPrepayid(), result.getNoncestr(), result.getTimestamp(), result.getSign());
                }
            }

            @Override
            public void failFul(int errCode, String msg) {
                // A failed prepay request is shown as a toast and reported as a WeChat end event.
                // mBtnStatus stays -1, so the in-progress dialog follows on resume or on the next
                // pay press.
                shushuEndPay(mPayParams, "fail", mZyOrderId,"WeChat payment failed：" + msg,"WeChat");
                ZYToastUtils.showToast(ZYPayAct.this,msg);
            }
        });
    }

    /**
     * 微信H5支付
     */
    public void wxH5Pay(final String orderid) {

        // Sends the same body as wxAppPay to the web-pay endpoint. A non-empty top-level "url" in
        // the reply opens WebViewWxpayActivity with it as the "payUrl" extra; failures only show a
        // toast.
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderid",orderid);
        jsonObject.put("currency","CNY");
        jsonObject.put("amount",Integer.parseInt(mPayParams.getMoney()));
        jsonObject.put("product",mPayParams.getProductId());
        jsonObject.put("productname",mPayParams.getProductName());
        jsonObject.put("game",ZYGameCenter.getInstance().getmGameCode());
        jsonObject.put("gamedesc", getAPPName());
        jsonObject.put("paytype","Android");
        params.put("params", jsonObject.toString());

        ZYHttpKit.jsonPost(ZYPayAct.this, "https://pay.sdkhost.example/pay/wxpay", params, new ZYHttpCallback() {
            @Override
            public void successFul(String data) {
                JSONObject json = JSONObject.parseObject(data);

                ZyWxUrlEntity result = new ZyWxUrlEntity();
                result.setCode((Integer) json.get("code"));
                result.setErr((String) json.get("err"));
                result.setUrl((String) json.get("url"));

                if (!TextUtils.isEmpty(result.getUrl())) {
                    ZYLogUtils.i(result.getUrl());
                    Intent intent = new Intent(ZYPayAct.this, WebViewWxpayActivity.class);
                    intent.putExtra("payUrl", result.getUrl());
                    startActivity(intent);
                }
            }

            @Override
            public void failFul(int errCode, String msg) {

                ZYToastUtils.showToast(ZYPayAct.this,msg);
            }
        });
    }

    /**
     * 支付宝支付
     */
    public void alPay(final String orderid) {

        // Sends the same order fields as the WeChat request, minus "paytype". The reply's
        // top-level "orderstr" is the order string handed to the Alipay client.
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderid",orderid);
        jsonObject.put("currency","CNY");
        jsonObject.put("amount",Integer.parseInt(mPayParams.getMoney()));
        jsonObject.put("product",mPayParams.getProductId());
        jsonObject.put("productname",mPayParams.getProductName());
        jsonObject.put("game",ZYGameCenter.getInstance().getmGameCode());
        jsonObject.put("gamedesc",getAPPName());
        params.put("params", jsonObject.toString());

        ZYHttpKit.jsonPost(ZYPayAct.this, "https://pay.sdkhost.example/pay/alipay", params, new ZYHttpCallback() {
            @Override
            public void successFul(String data) {

                JSONObject json = JSONObject.parseObject(data);

                ZyAlpayStrEntity result = new ZyAlpayStrEntity();
                result.setCode((Integer) json.get("code"));
                result.setErr((String) json.get("err"));
                result.setOrderstr((String) json.get("orderstr"));

                // An empty order string ends the flow silently and leaves the screen open.
                if (!TextUtils.isEmpty(result.getOrderstr())) {
                    startAliPay(ZYPayAct.this, result.getOrderstr());
                }
            }

            @Override
            public void failFul(int errCode, String msg) {

                // Failure is shown to the user and reported as an Alipay end event; the activity
                // stays open.
                ZYToastUtils.showToast(ZYPayAct.this,msg);
                shushuEndPay(mPayParams,"fail",mZyOrderId,"Alipay payment failed：" + msg,"Alipay");
            }
        });
    }


    /**
     * 调起支付宝支付
     */
    public void startAliPay(Activity activity, final String orderInfo) {

        // The result JSON is built as soon as success arrives, but payCallBack fires only after
        // the user confirms the success dialog.
        Ali_ZYPay.getInstance(this).toAliPay(orderInfo, new Ali_ZYPay.AliPayListener() {
            @Override
            public void onPaySuccess() {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status",1);
                jsonObject.put("zyOrderId",mZyOrderId);
                jsonObject.put("cpOrderId",mPayParams.getOrderId());
                jsonObject.put("resultMsg","支付成功");

                // Back to the idle state, so a later resume or pay press does not raise the
                // in-progress dialog.
                mBtnStatus = 1;
                final QuitDialog quitDialog = new QuitDialog(ZYPayAct.this, "支付成功");
                quitDialog.setYesOnclickListener("确认", new QuitDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        ZhuyueSDK.getInstance().payCallBack(jsonObject.toString());
                        quitDialog.dismiss();
                        ZYPayAct.this.finish();
                    }
                });
                quitDialog.show();
                shushuEndPay(mPayParams,"success",mZyOrderId,"Alipay payment successful","Alipay");
            }

            @Override
            public void onPayError(int error_code, String message) {

                // An Alipay error is only reported; no callback is sent. The user may pick a
                // method and pay again, which creates a new order.
                shushuEndPay(mPayParams,"fail",mZyOrderId,"Alipay payment failed：" + message,"Alipay");
            }

            @Override
            public void onPayCancel() {

                // Cancel is reported first; cancelOrder then tells the backend and, once it
                // replies, shows the "not completed" dialog.
                shushuEndPay(mPayParams,"cancel",mZyOrderId,"Cancel payment on Alipay","Alipay");
                cancelOrder();
            }
        });
    }

    /**
     * 微信支付
     */
    public void startWXPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {

        // Mirrors startAliPay. Success resets mBtnStatus and waits for the user's confirmation
        // before sending status 1, an error only reports the event, and cancel reports it and then
        // cancels the order.
        Wx_ZYPay.getInstance(this).toWxPay(appId, partnerId, prepayId, nonceStr, timeStamp, sign, new Wx_ZYPay.WxPayListener() {
            @Override
            public void onPaySuccess() {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status",1);
                jsonObject.put("zyOrderId",mZyOrderId);
                jsonObject.put("cpOrderId",mPayParams.getOrderId());
                jsonObject.put("resultMsg","支付成功");

                mBtnStatus = 1;
                final QuitDialog quitDialog = new QuitDialog(ZYPayAct.this, "支付成功");
                quitDialog.setYesOnclickListener("确认", new QuitDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        ZhuyueSDK.getInstance().payCallBack(jsonObject.toString());
                        quitDialog.dismiss();
                        ZYPayAct.this.finish();
                    }
                });
                quitDialog.show();
                shushuEndPay(mPayParams,"success",mZyOrderId,"WeChat payment successful","WeChat");
            }

            @Override
            public void onPayError(int error_code, String message) {
                // mBtnStatus stays -1 after a WeChat error, so the next resume or pay press shows
                // the in-progress dialog instead of starting another order.
                shushuEndPay(mPayParams, "fail", mZyOrderId,"WeChat payment failed：" + message,"WeChat");
            }

            @Override
            public void onPayCancel() {

                shushuEndPay(mPayParams, "cancel", mZyOrderId,"Cancel payment on WeChat","WeChat");
                cancelOrder();
            }
        });
    }

    /**
     * 银联支付
     */
    public void startUnionPay(String tn) {

        // "01" is passed as the first argument to toUnionPay. Of the four listener methods, only
        // cancel acts, by cancelling the current order.
        Uni_ZYPay.getInstance(this).toUnionPay("01", tn, new Uni_ZYPay.UnionPayListener() {
            @Override
            public void onPaySuccess() {

            }

            @Override
            public void onUnionPay(String dataOrg, String sign, String mode) {

            }

            @Override
            public void onPayError(int error_code, String message) {

            }

            @Override
            public void onPayCancel() {

                cancelOrder();
            }
        });
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Reset before the request, so the state is idle whether or not cancellation succeeds.
        mBtnStatus = 1;
        Map<String, String> params = new HashMap<>();
        // The order is identified by mZyOrderId, the id from the last successful createOrder, sent
        // along with the stored pay token.
        params.put("paytoken", ZYSPUtils.getString(this, ZYSPUtils.PAYTOKEN, ""));
        params.put("orderid", mZyOrderId);

        ZYHttpKit.jsonPost(this, "https://pay.sdkhost.example/pay/cancel", params, new ZYHttpCallback() {
            @Override
            public void successFul(String data) {

                ZYLogUtils.i("取消订单成功：" + mZyOrderId);

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("status",-1);
                jsonObject.put("zyOrderId",mZyOrderId);
                jsonObject.put("cpOrderId",mPayParams.getOrderId());
                jsonObject.put("resultMsg","取消支付");

                // The cancel result (status -1) is sent only once the user confirms the "payment
                // not completed" dialog.
                final QuitDialog quitDialog = new QuitDialog(ZYPayAct.this, "支付未完成");
                quitDialog.setYesOnclickListener("确认", new QuitDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        ZhuyueSDK.getInstance().payCallBack(jsonObject.toString());
                        quitDialog.dismiss();
                        ZYPayAct.this.finish();
                    }
                });
                quitDialog.show();
            }

            @Override
            public void failFul(int errCode, String msg) {

                // On failure only a log line is written; no callback is sent and the activity
                // stays open.
                ZYLogUtils.i("取消订单失败：" + mZyOrderId);
            }
        });
    }

    /**
     * @return 获取本应用名
     */
    private String getAPPName() {
        // Returns the label the package manager reports for this app, which the requests send as
        // "gamedesc". If the package lookup fails, the label stays the empty string.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        CharSequence applicationName = "";
        try {
            packageManager = getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            applicationName = packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return (String) applicationName;
    }

    /**
     * 上报生成订单事件
     *
     * @param payParams 订单信息
     * @param state 支付订单状态
     * @param sdk_order_id 诸月订单id
     * @param msg 订单返回结果
     */
    private void shushuNewOrder(PayParams payParams,String state,String sdk_order_id,String msg) {
        // Looks up ZhuyueSDK.getInstance and its shushuNewOrder(PayParams, String, String, String)
        // by name and invokes it. The four checked reflection exceptions are printed and
        // swallowed, so a failed report does not interrupt payment.
        try {
            Class<?> zhuyueSdkClass = Class.forName("com.zendalia.sdk.ZhuyueSDK");
            Object zhuyueSdk = zhuyueSdkClass.getMethod("getInstance").invoke(null);
            Method shuShuNewOrder = zhuyueSdkClass.getMethod("shushuNewOrder", PayParams.class,String.class,String.class,String.class);
            shuShuNewOrder.invoke(zhuyueSdk,payParams,state,sdk_order_id,msg);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * @param payParams         订单信息
     * @param state             支付订单状态
     * @param sdk_order_id      诸月订单id
     * @param msg               订单返回结果
     * @param third_pay_way     微信/支付宝
     */
    private void shushuStartPay(PayParams payParams,String state,String sdk_order_id,String msg,String third_pay_way) {

        // Same reflective pattern with an extra payment-way argument, which this class passes as
        // "WeChat" or "Alipay".
        try {
            Class<?> zhuyueSdkClass = Class.forName("com.zendalia.sdk.ZhuyueSDK");
            Object zhuyueSdk = zhuyueSdkClass.getMethod("getInstance").invoke(null);
            Method shuShuStartPay = zhuyueSdkClass.getMethod("shushuStartPay", PayParams.class,String.class,String.class,String.class,String.class);
            shuShuStartPay.invoke(zhuyueSdk,payParams,state,sdk_order_id,msg,third_pay_way);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param payParams         订单信息
     * @param state             支付订单状态
     * @param sdk_order_id      诸月订单id
     * @param msg               订单返回结果
     * @param third_pay_way     微信/支付宝
     */
    private void shushuEndPay(PayParams payParams,String state,String sdk_order_id,String msg,String third_pay_way) {

        // Same reflective pattern. The state is "success", "fail" or "cancel", as passed by the
        // payment callbacks above.
        try {
            Class<?> zhuyueSdkClass = Class.forName("com.zendalia.sdk.ZhuyueSDK");
            Object zhuyueSdk = zhuyueSdkClass.getMethod("getInstance").invoke(null);
            Method shuShuEndPay = zhuyueSdkClass.getMethod("shushuEndPay", PayParams.class,String.class,String.class,String.class,String.class);
            shuShuEndPay.invoke(zhuyueSdk,payParams,state,sdk_order_id,msg,third_pay_way);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
