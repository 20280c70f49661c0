/*
 * Shows a payment page for one PayParams order, lets the user pick Alipay or WeChat, and drives
 * that order through the payment server. The confirm button first creates an order, then requests
 * a WeChat H5 pay URL or an Alipay order string and hands it to the matching pay helper. The SDK
 * order id from order creation is kept in mZyOrderId and reused by later queries, cancels and
 * reports. mBtnStatus switches the confirm button and onResume from creating a new order to
 * querying the pending WeChat H5 order once the user comes back. Results go to the game through
 * ZhuyueSDK.payCallBack as JSON with status, zyOrderId, cpOrderId and resultMsg, and events are
 * also passed to the reflective shushu helpers.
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
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.base.ZYBaseActivity;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.login.entity.ZyAlpayStrEntity;
import com.zendalia.chal_zhuyue.login.entity.ZyOrderEntity;
import com.zendalia.chal_zhuyue.login.entity.ZyWxAppPayEntity;
import com.zendalia.chal_zhuyue.login.entity.ZyWxUrlEntity;
import com.zendalia.chal_zhuyue.pay.entity.H5OrderEntity;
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
import java.util.HashMap;
import java.util.Map;

import zyzhuyue.gamesdk.R;

/**
 * 支付页面
 */
public class ZYH5PayAct extends ZYBaseActivity implements View.OnClickListener {
    /**
     * These three boxes act as one single-choice group: onClick calls clearStatus before checking
     * the tapped row's box.
     */
    private CheckBox cbZfb;
    private CheckBox cbWx;
    private CheckBox cbYl;
    /**
     * Set from the "PayParams" intent extra. getMoney holds the amount in cents as a numeric
     * string, which initView and each request builder parse.
     */
    private PayParams mPayParams;// 支付参数对象
    /**
     * Time in ms of the last accepted confirm press. It starts at 0, so the first press always
     * passes the 2000 ms guard.
     */
    private long lastClickTime;
    /**
     * Set only when order creation returns a non-empty id, and stays null until then. The query,
     * cancel, callback and statistics paths all read it.
     */
    private String mZyOrderId;// SDK订单号
    /**
     * wxPay sets this to -1. aliPay, cancelOrder and either helper's success path set it back to
     * 1. While it is -1, the confirm button and onResume query the order instead of creating one.
     */
    private int mBtnStatus = 1;// 按钮状态（可点击：1/正在支付微信：-1）
    /**
     * Type tokens passed to createOrder. createOrder compares only against WXPAY, so any other
     * value takes the Alipay path.
     */
    private static final int WXPAY = 10001;
    private static final int ALPAY = 10002;

    /**
     * The PayParams extra is read before the layout is inflated. If the intent is null, mPayParams
     * stays null, and initView reads it directly.
     */
    @Override
    protected void setContentView() {
        if (getIntent() != null) {
            // 获取上一个界面传递过来的数据
            mPayParams = (PayParams) getIntent().getSerializableExtra("PayParams");
        }
        setContentView(R.layout.activity_zy_pay);
    }

    @Override
    protected void initView() {
        TextView tvPayAccount = findViewById(R.id.tv_pay_account);
        TextView tvPayValue = findViewById(R.id.tv_pay_value);
        ImageView ivBack = findViewById(R.id.iv_back);
        RelativeLayout rlZfb = findViewById(R.id.rl_pay_zfb);
        RelativeLayout rlWx = findViewById(R.id.rl_pay_wx);
        RelativeLayout rlYl = findViewById(R.id.rl_pay_yl);
        Button btnSurePay = findViewById(R.id.btn_sure_pay);
        cbZfb = findViewById(R.id.cb_zfb);
        cbWx = findViewById(R.id.cb_wx);
        cbYl = findViewById(R.id.cb_yl);

        // 填充游戏帐号
        if (!TextUtils.isEmpty(ZYGameCenter.getInstance().getmUser().getUserInfo().getSimp())) {
            // Shows the current user's simp value as the account, or "-" when it is empty.
            tvPayAccount.setText(ZYGameCenter.getInstance().getmUser().getUserInfo().getSimp());
        } else {
            tvPayAccount.setText("-");
        }
        // 填充支付钱数
        if (!TextUtils.isEmpty(mPayParams.getMoney())) {
            // The amount arrives in cents: "650" becomes 6.5 here and is shown as 6.50 by the
            // two-decimal format.
            double pay = Long.parseLong(mPayParams.getMoney()) / 100.0;
            tvPayValue.setText(String.format("%.2f", pay));
            // Alipay is preselected only when an amount is present. Otherwise no box starts
            // checked, and confirm shows the choose-a-method toast until a row is tapped.
            cbZfb.setChecked(true);
        }
        ivBack.setOnClickListener(this);
        rlZfb.setOnClickListener(this);
        rlWx.setOnClickListener(this);
        rlYl.setOnClickListener(this);
        // The union row gets a listener but is hidden, so only Alipay and WeChat can be chosen on
        // the page.
        rlYl.setVisibility(View.GONE);
        btnSurePay.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        ZYLogUtils.i("onResume");
        // Returning from the WeChat H5 pay page resumes this activity. With mBtnStatus at -1, the
        // pending order is queried so its result dialog appears without another tap.
        if (mBtnStatus == -1) {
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

    @Override
    public void onClick(final View v) {
        // Back reports status -1 with an empty zyOrderId and the game's own order id, then closes
        // the page.
        if (v.getId() == R.id.iv_back) {// 返回界面
            JSONObject object = new JSONObject();
            object.put("status", -1);
            object.put("zyOrderId", "");
            object.put("cpOrderId", mPayParams.getOrderId());
            object.put("resultMsg", "取消支付");
            ZhuyueSDK.getInstance().payCallBack(object.toString());
            finish();
        } else if (v.getId() == R.id.rl_pay_zfb) {// 支付宝
            clearStatus();
            cbZfb.setChecked(true);
        } else if (v.getId() == R.id.rl_pay_wx) {// 微信
            clearStatus();
            cbWx.setChecked(true);
        } else if (v.getId() == R.id.rl_pay_yl) {// 银联
            clearStatus();
            cbYl.setChecked(true);
        } else if (v.getId() == R.id.btn_sure_pay) {// 确认支付
            // 防止同一活动双击
            long currentTime = System.currentTimeMillis();
            long timeInterval = currentTime - lastClickTime;
            // Presses within 2000 ms of the last accepted one are dropped and do not update
            // lastClickTime. With one accepted at 10000, a press at 11500 is ignored and one at
            // 12100 is accepted.
            if (timeInterval > 2000) {
                lastClickTime = currentTime;
                // 可点状态
                if (mBtnStatus == 1) {
                    // Only the first checked box, tested in Alipay, WeChat, union order, decides
                    // the method.
                    if (cbZfb.isChecked()) {
                        aliPay();
                    } else if (cbWx.isChecked()) {
                        wxPay();
                    } else if (cbYl.isChecked()) {
                        unionPay();
                    } else {
                        ZYToastUtils.showToast(this, "请选择支付方式");
                    }
                } else {
                    // After a WeChat order has started, another press queries its status instead
                    // of creating a second order.
                    twoClick();
                }
            }
        }
    }

    /**
     * 清除状态
     */
    private void clearStatus() {
        cbZfb.setChecked(false);
        cbWx.setChecked(false);
        cbYl.setChecked(false);
    }

    /**
     * 微信支付
     */
    public void wxPay() {
        // The flag is set before the order request, so any later resume or press goes to the
        // status query.
        mBtnStatus = -1;
        createOrder(WXPAY);
    }

    /**
     * 支付宝支付
     */
    public void aliPay() {
        // Alipay results arrive through startAliPay's listener rather than a later query, so the
        // flag is kept at 1.
        mBtnStatus = 1;
        createOrder(ALPAY);
    }

    /**
     * 点击第二次
     */
    private void twoClick() {
        // Queries the order id kept by the last successful createOrder.
        query_h5_order(mZyOrderId);
    }

    /**
     * 查询H5订单
     */
    public void query_h5_order(final String orderid) {
        Map<String, String> map = new HashMap<>();
        // The request carries the SDK order id and an empty appid.
        map.put("order", orderid);
        map.put("appid", "");
        ZYHttpKit.jsonPost(this, "https://pay.example/pay/query_h5wx_order", map, new ZYHttpCallback() {
            @Override
            public void successFul(String data) {
                // The reply is expected to hold an integer code and a data object with the four
                // trade fields. They are copied into an H5OrderEntity, and only TradeStateDesc is
                // read afterwards.
                JSONObject object = JSONObject.parseObject(data);
                final H5OrderEntity entity = new H5OrderEntity();
                entity.setCode((Integer) object.get("code"));
                JSONObject jsonObject = object.getJSONObject("data");
                H5OrderEntity.DataBean dataBean = new H5OrderEntity.DataBean();
                dataBean.setTransactionId(jsonObject.getString("TransactionId"));
                dataBean.setTradeState(jsonObject.getString("TradeState"));
                dataBean.setTradeStateDesc(jsonObject.getString("TradeStateDesc"));
                dataBean.setOutTradeNo(jsonObject.getString("OutTradeNo"));
                entity.setData(dataBean);
                // 展示
                QuitDialog dialog = new QuitDialog(ZYH5PayAct.this, entity.getData().getTradeStateDesc());
                dialog.setYesOnclickListener("确认", new QuitDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        JSONObject object = new JSONObject();
                        // Only the exact description "支付成功" counts as success with status 1. Any
                        // other description is sent as status 5, with the description as
                        // resultMsg.
                        if (entity.getData().getTradeStateDesc().equals("支付成功")) {
                            object.put("status", 1);
                        } else {
                            object.put("status", 5);
                        }
                        object.put("zyOrderId", mZyOrderId);
                        object.put("cpOrderId", mPayParams.getOrderId());
                        object.put("resultMsg", entity.getData().getTradeStateDesc());
                        // The game is told only when the user confirms the dialog, and the page
                        // then closes.
                        ZhuyueSDK.getInstance().payCallBack(object.toString());
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
                // The end event is reported as soon as the dialog is shown, without waiting for
                // confirm. On the failure branch, the raw reply is appended to the message.
                if (entity.getData().getTradeStateDesc().equals("支付成功")) {
                    shushuEndPay(mPayParams, "success", mZyOrderId, "WeChat payment successful", "WeChat H5");
                } else {
                    shushuEndPay(mPayParams, "fail", mZyOrderId, "WeChat payment failed：" + data, "WeChat H5");
                }
            }

            @Override
            public void failFul(int errorCode, String data) {
                // A failed query only reports and toasts. The page stays open and mBtnStatus stays
                // -1, so the next press or resume queries again.
                shushuEndPay(mPayParams, "fail", mZyOrderId, "WeChat payment failed：" + data, "WeChat H5");
                ZYToastUtils.showToast(ZYH5PayAct.this, data);
            }
        });
    }

    /**
     * 生成订单
     */
    private void createOrder(final int type) {
        final Map<String, String> map = new HashMap<>();
        // The stored pay token goes as its own field. Every order detail is packed into one JSON
        // string under "params".
        map.put("paytoken", ZYSPUtils.getString(this, ZYSPUtils.PAYTOKEN, ""));
        JSONObject object = new JSONObject();
        object.put("userId", mPayParams.getUserId());
        object.put("game", ZYGameCenter.getInstance().getmGameCode());
        object.put("channel", ZhuyueSDK.getInstance().getPropertiesValue("ZY_CHANNEL_ID"));
        object.put("zoneId", mPayParams.getZoneId());
        // money is parsed as an int from the cents string, so it must be a whole number that fits
        // an int.
        object.put("money", Integer.parseInt(mPayParams.getMoney()));
        object.put("currency", "CNY");
        object.put("notifyUri", mPayParams.getNotifyUri());
        object.put("orderid", mPayParams.getOrderId());
        object.put("roleid", mPayParams.getRoleId());
        object.put("roleName", mPayParams.getRoleName());
        object.put("ext", mPayParams.getExt());
        object.put("productname", mPayParams.getProductName());
        object.put("productid", mPayParams.getProductId());
        map.put("params", object.toString());
        ZYHttpKit.jsonPost(this, "https://pay.example/pay/new_order", map, new ZYHttpCallback() {
            @Override
            public void successFul(String data) {
                ZyOrderEntity entity = new ZyOrderEntity();
                JSONObject object = JSONObject.parseObject(data);
                entity.setCode((Integer) object.get("code"));
                entity.setErr((String) object.get("err"));
                JSONObject jsonObject = object.getJSONObject("data");
                ZyOrderEntity.DataBean dataBean = new ZyOrderEntity.DataBean();
                dataBean.setOrderid(jsonObject.getString("Orderid"));
                entity.setData(dataBean);
                // With an empty Orderid nothing further runs: no pay request, no callback, and
                // mBtnStatus keeps the value wxPay or aliPay set.
                if (!TextUtils.isEmpty(entity.getData().getOrderid())) {
                    String orderId = entity.getData().getOrderid();
                    ZYLogUtils.i("orderid-----------:" + orderId);
                    // Stored before any pay request, so the later listener, query, cancel and
                    // report paths all see this id.
                    mZyOrderId = orderId;
                    shushuNewOrder(mPayParams, "success", orderId, "生成订单成功");
                    // 调用微信支付
                    if (type == WXPAY) {
                        wxH5Pay(orderId);
                        shushuStartPay(mPayParams, "success", mZyOrderId, "WeChat payment start", "WeChat");
                    } else {
                        alPay(orderId);
                        shushuStartPay(mPayParams, "success", mZyOrderId, "Alipay payment start", "Alipay");
                    }
                }
            }

            @Override
            public void failFul(int errorCode, String data) {
                String msg = "";
                // Known error codes map to string resources. Any other code, or null data, leaves
                // msg empty. For example, errorCode 41 with non-null data gives zy_pay_orror_41.
                if (data != null && errorCode == 10) {
                    msg = getString(R.string.zy_pay_orror_10);
                } else if (data != null && errorCode == 20) {
                    msg = getString(R.string.zy_pay_orror_20);
                } else if (data != null && errorCode == 30) {
                    msg = getString(R.string.zy_pay_orror_30);
                } else if (data != null && errorCode == 40) {
                    msg = getString(R.string.zy_pay_orror_40);
                } else if (data != null && errorCode == 41) {
                    msg = getString(R.string.zy_pay_orror_41);
                } else if (data != null && errorCode == 42) {
                    msg = getString(R.string.zy_pay_orror_42);
                } else if (data != null && errorCode == 43) {
                    msg = getString(R.string.zy_pay_orror_43);
                } else if (data != null && errorCode == 44) {
                    msg = getString(R.string.zy_pay_orror_44);
                } else if (data != null && errorCode == 45) {
                    msg = getString(R.string.zy_pay_orror_45);
                } else if (data != null && errorCode == 201) {
                    msg = getString(R.string.zy_pay_orror_201);
                } else if (data != null && errorCode == 200) {
                    msg = getString(R.string.zy_pay_orror_200);
                } else if (data != null && errorCode == 1000) {
                    msg = getString(R.string.zy_pay_orror_1000);
                }
                // 创建订单支付失败回调
                JSONObject payResult = new JSONObject();
                // The server error code itself becomes the status, so the game sees values such as
                // 10, 41 or 1000, and then the page closes.
                payResult.put("status", errorCode);
                payResult.put("zyOrderId", "");
                payResult.put("cpOrderId", mPayParams.getOrderId());
                payResult.put("resultMsg", msg);
                ZhuyueSDK.getInstance().payCallBack(payResult.toString());
                // 数数统计
                shushuNewOrder(mPayParams, "fail", "", msg);
                finish();
            }
        });
    }

    /**
     * 微信APP支付
     */
    public void wxAppPay(String orderid) {
        Map<String, String> map = new HashMap<>();
        // Sends the same fields as wxH5Pay, but reads a data object with the six app-pay values
        // and passes them straight to startWXPay. Without that object nothing happens.
        JSONObject object = new JSONObject();
        object.put("orderid", orderid);
        object.put("currency", "CNY");
        object.put("amount", Integer.parseInt(mPayParams.getMoney()));
        object.put("product", mPayParams.getProductId());
        object.put("productname", mPayParams.getProductName());
        object.put("game", ZYGameCenter.getInstance().getmGameCode());
        object.put("gamedesc", getAPPName());
        object.put("paytype", "Android");
        map.put("params", object.toString());
        ZYHttpKit.jsonPost(this, "https://pay.example/pay/wxpay_app", map, new ZYHttpCallback() {
            @Override
            public void successFul(String data) {
                JSONObject object = JSONObject.parseObject(data);
                JSONObject jsonObject = object.getJSONObject("data");
                if (jsonObject != null) {
                    ZyWxAppPayEntity entity = new ZyWxAppPayEntity();
                    ZYLogUtils.i("wxpay appid:" + jsonObject.get("appid"));
                    ZYLogUtils.i("wxpay partnerid:" + jsonObject.get("partnerid"));
                    ZYLogUtils.i("wxpay prepayid:" + jsonObject.get("prepayid"));
                    ZYLogUtils.i("wxpay noncestr:" + jsonObject.get("noncestr"));
                    ZYLogUtils.i("wxpay timestamp:" + jsonObject.get("timestamp"));
                    ZYLogUtils.i("wxpay sign:" + jsonObject.get("sign"));
                    entity.setAppid((String) jsonObject.get("appid"));
                    entity.setPartnerid((String) jsonObject.get("partnerid"));
                    entity.setPrepayid((String) jsonObject.get("prepayid"));
                    entity.setNoncestr((String) jsonObject.get("noncestr"));
                    entity.setTimestamp((String) jsonObject.get("timestamp"));
                    entity.setSign((String) jsonObject.get("sign"));
                    startWXPay(entity.getAppid(), entity.getPartnerid(), entity.getPrepayid(), entity.getNoncestr(), entity.getTimestamp(), entity.getSign());
                }
            }

            @Override
            public void failFul(int errorCode, String data) {
                // The failure is reported with the raw reply and toasted, and the page stays open.
                shushuEndPay(mPayParams, "fail", mZyOrderId, "WeChat payment failed：" + data, "WeChat");
                ZYToastUtils.showToast(ZYH5PayAct.this, data);
            }
        });
    }

    /**
     * 微信H5支付
     */
    public void wxH5Pay(String orderid) {
        Map<String, String> map = new HashMap<>();
        // Requests a pay URL for the created order, using the amount in cents and the app label as
        // gamedesc.
        JSONObject object = new JSONObject();
        object.put("orderid", orderid);
        object.put("currency", "CNY");
        object.put("amount", Integer.parseInt(mPayParams.getMoney()));
        object.put("product", mPayParams.getProductId());
        object.put("productname", mPayParams.getProductName());
        object.put("game", ZYGameCenter.getInstance().getmGameCode());
        object.put("gamedesc", getAPPName());
        object.put("paytype", "Android");
        map.put("params", object.toString());
        ZYHttpKit.jsonPost(this, "https://pay.example/pay/wxpay", map, new ZYHttpCallback() {
            @Override
            public void successFul(String data) {
                JSONObject object = JSONObject.parseObject(data);
                ZyWxUrlEntity entity = new ZyWxUrlEntity();
                entity.setCode((Integer) object.get("code"));
                entity.setErr((String) object.get("err"));
                entity.setUrl((String) object.get("url"));
                // An empty url ends the flow without a dialog or callback.
                if (!TextUtils.isEmpty(entity.getUrl())) {
                    // The WeChat API is created with a null app id only to check that the client
                    // is installed. Payment itself runs in WebViewWxpayActivity, which gets the
                    // URL in the "payUrl" extra.
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(ZYH5PayAct.this, null);
                    if (wxapi.isWXAppInstalled()) {
                        ZYLogUtils.i(entity.getUrl());
                        Intent intent = new Intent(ZYH5PayAct.this, WebViewWxpayActivity.class);
                        intent.putExtra("payUrl", entity.getUrl());
                        startActivity(intent);
                    } else {
                        ZYToastUtils.showToast(ZYH5PayAct.this, "未安装微信或者微信版本过低");
                        JSONObject wx_object = new JSONObject();
                        // Without the client, the game gets status 20 with the created order id,
                        // but the page stays open and mBtnStatus stays -1.
                        wx_object.put("status", 20);
                        wx_object.put("zyOrderId", orderid);
                        wx_object.put("cpOrderId", mPayParams.getOrderId());
                        wx_object.put("resultMsg", "未安装微信或者微信版本过低");
                        ZhuyueSDK.getInstance().payCallBack(wx_object.toString());
                    }
                }
            }

            @Override
            public void failFul(int errorCode, String data) {
                // A failed URL request only toasts. mBtnStatus remains -1, so the next press
                // queries the order.
                ZYToastUtils.showToast(ZYH5PayAct.this, data);
            }
        });
    }

    /**
     * 支付宝支付
     */
    public void alPay(String orderid) {
        Map<String, String> map = new HashMap<>();
        // The fields match the WeChat requests except that no paytype is sent.
        JSONObject object = new JSONObject();
        object.put("orderid", orderid);
        object.put("currency", "CNY");
        object.put("amount", Integer.parseInt(mPayParams.getMoney()));
        object.put("product", mPayParams.getProductId());
        object.put("productname", mPayParams.getProductName());
        object.put("game", ZYGameCenter.getInstance().getmGameCode());
        object.put("gamedesc", getAPPName());
        map.put("params", object.toString());
        ZYHttpKit.jsonPost(this, "https://pay.example/pay/alipay", map, new ZYHttpCallback() {
            @Override
            public void successFul(String data) {
                JSONObject object = JSONObject.parseObject(data);
                ZyAlpayStrEntity entity = new ZyAlpayStrEntity();
                entity.setCode((Integer) object.get("code"));
                entity.setErr((String) object.get("err"));
                entity.setOrderstr((String) object.get("orderstr"));
                // Only a non-empty order string reaches the Alipay helper, and an empty one ends
                // the flow with nothing shown.
                if (!TextUtils.isEmpty(entity.getOrderstr())) {
                    startAliPay(ZYH5PayAct.this, entity.getOrderstr());
                }
            }

            @Override
            public void failFul(int errorCode, String data) {
                shushuEndPay(mPayParams, "fail", mZyOrderId, "Alipay payment failed：" + data, "Alipay");
                ZYToastUtils.showToast(ZYH5PayAct.this, data);
            }
        });
    }

    /**
     * 调用支付宝支付
     */
    public void startAliPay(Activity activity, String orderInfo) {
        Ali_ZYPay.getInstance(this).toAliPay(orderInfo, new Ali_ZYPay.AliPayListener() {
            @Override
            public void onPaySuccess() {
                // 关闭支付界面并提示
                final JSONObject object = new JSONObject();
                // On success, the game is told at once, before the dialog appears. Confirming the
                // dialog only closes the page.
                object.put("status", 1);
                object.put("zyOrderId", mZyOrderId);
                object.put("cpOrderId", mPayParams.getOrderId());
                object.put("resultMsg", "支付成功");
                mBtnStatus = 1;
                ZhuyueSDK.getInstance().payCallBack(object.toString());
                final QuitDialog dialog = new QuitDialog(ZYH5PayAct.this, "支付成功");
                dialog.setYesOnclickListener("确认", new QuitDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
                shushuEndPay(mPayParams, "success", mZyOrderId, "Alipay payment successful", "Alipay");
            }

            @Override
            public void onPayError(int error_code, String cause) {
                // An error is only reported to statistics. The page stays open, and because the
                // flag is still 1, another press creates a new order.
                shushuEndPay(mPayParams, "fail", mZyOrderId, "Alipay payment failed：" + cause, "Alipay");
            }

            @Override
            public void onPayCancel() {
                // Cancel reports the event and then asks the server to cancel mZyOrderId, and that
                // request shows the closing dialog.
                shushuEndPay(mPayParams, "cancel", mZyOrderId, "Cancel payment on Alipay", "Alipay");
                cancelOrder();
            }
        });
    }

    /**
     * 微信支付
     */
    public void startWXPay(String appid, final String partnerid, String prepayid, String noncestr, String timestamp, String sign) {
        Wx_ZYPay.getInstance(this).toWxPay(appid, partnerid, prepayid, noncestr, timestamp, sign, new Wx_ZYPay.WxPayListener() {
            @Override
            public void onPaySuccess() {
                // 微信支付成功
                // 关闭支付界面并提示
                final JSONObject object = new JSONObject();
                // Unlike Alipay, the success result is held until the user confirms the dialog;
                // only then is it sent and the page closed.
                object.put("status", 1);
                object.put("zyOrderId", mZyOrderId);
                object.put("cpOrderId", mPayParams.getOrderId());
                object.put("resultMsg", "支付成功");
                mBtnStatus = 1;
                final QuitDialog dialog = new QuitDialog(ZYH5PayAct.this, "支付成功");
                dialog.setYesOnclickListener("确认", new QuitDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        ZhuyueSDK.getInstance().payCallBack(object.toString());
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
                shushuEndPay(mPayParams, "success", mZyOrderId, "WeChat payment successful", "WeChat");
            }

            @Override
            public void onPayError(int error_code, String cause) {
                // An error is only reported, and the page stays open.
                shushuEndPay(mPayParams, "fail", mZyOrderId, "WeChat payment failed：" + cause, "WeChat");
            }

            @Override
            public void onPayCancel() {
                shushuEndPay(mPayParams, "cancel", mZyOrderId, "Cancel payment on WeChat", "WeChat");
                cancelOrder();
            }
        });
    }

    /**
     * 银联支付
     */
    public void startUnionPay(String data) {
        // Only the cancel event is acted on, through cancelOrder. The other listener methods have
        // empty bodies.
        Uni_ZYPay.getInstance(this).toUnionPay("01", data, new Uni_ZYPay.UnionPayListener() {
            @Override
            public void onUnionPay(String dataOrg, String sign, String mode) {

            }

            @Override
            public void onPaySuccess() {

            }

            @Override
            public void onPayError(int error_code, String cause) {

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
        // The button is reset before the request, so even if the cancel fails, the next press
        // creates a new order.
        mBtnStatus = 1;
        Map<String, String> map = new HashMap<>();
        map.put("paytoken", ZYSPUtils.getString(this, ZYSPUtils.PAYTOKEN, ""));
        map.put("orderid", mZyOrderId);
        ZYHttpKit.jsonPost(this, "https://pay.example/pay/cancel", map, new ZYHttpCallback() {
            @Override
            public void successFul(String data) {
                ZYLogUtils.i("取消订单成功：" + mZyOrderId);
                final JSONObject object = new JSONObject();
                object.put("status", -1);
                object.put("zyOrderId", mZyOrderId);
                object.put("cpOrderId", mPayParams.getOrderId());
                object.put("resultMsg", "取消支付");
                // After a successful cancel, the dialog says payment is unfinished. The game
                // receives status -1 with this order id only when the user confirms, and the page
                // closes.
                final QuitDialog dialog = new QuitDialog(ZYH5PayAct.this, "支付未完成");
                dialog.setYesOnclickListener("确认", new QuitDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        ZhuyueSDK.getInstance().payCallBack(object.toString());
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
            }

            @Override
            public void failFul(int errorCode, String data) {
                // A failed cancel is only logged. No callback is sent and the page stays open.
                ZYLogUtils.i("取消订单失败：" + mZyOrderId);
            }
        });
    }

    /**
     * 获取应用名称
     */
    private String getAPPName() {
        // Returns this package's application label, or an empty string if the package lookup
        // throws NameNotFoundException.
        String applicationName = "";
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationName;
    }

    /**
     * 统计创建订单
     */
    private void shushuNewOrder(PayParams params, String state, String order_id, String msg) {
        Class zhuyue = null;
        try {
            // Finds ZhuyueSDK by name, calls its static getInstance, and then calls shushuNewOrder
            // on that instance with the same four arguments. Lookup, access and invocation
            // exceptions, including ones thrown inside the target, are printed and swallowed, so
            // they do not stop the payment flow.
            zhuyue = Class.forName("com.zendalia.sdk.ZhuyueSDK");
            Object zhuyueObj = zhuyue.getMethod("getInstance").invoke(null);
            zhuyue.getMethod("shushuNewOrder", PayParams.class, String.class, String.class,
                    String.class).invoke(zhuyueObj, params, state, order_id, msg);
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
     * 数数调启支付
     */
    private void shushuStartPay(PayParams params, String state, String sdk_order_id, String msg, String third_pay_way) {
        Class zhuyue = null;
        try {
            // Follows the same reflective pattern with five arguments. third_pay_way names the
            // channel, "WeChat" or "Alipay" in the calls above.
            zhuyue = Class.forName("com.zendalia.sdk.ZhuyueSDK");
            Object zhuyueObj = zhuyue.getMethod("getInstance").invoke(null);
            zhuyue.getMethod("shushuStartPay", PayParams.class, String.class, String.class,
                    String.class, String.class).invoke(zhuyueObj, params, state, sdk_order_id, msg, third_pay_way);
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
     * 数数支付结束
     */
    private void shushuEndPay(PayParams params, String state, String sdk_order_id, String msg, String third_pay_way) {
        Class zhuyue = null;
        try {
            // Follows the same pattern for the end event. Callers pass "success", "fail" or
            // "cancel" as state, and on failure msg carries the raw reply or cause.
            zhuyue = Class.forName("com.zendalia.sdk.ZhuyueSDK");
            Object zhuyueObj = zhuyue.getMethod("getInstance").invoke(null);
            zhuyue.getMethod("shushuEndPay", PayParams.class, String.class, String.class,
                    String.class, String.class).invoke(zhuyueObj, params, state, sdk_order_id, msg, third_pay_way);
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
     * 银联支付（未开放）
     */
    public void unionPay() {
    }

}
