/*
 * Acts as the single entry point a game uses for channel login, server login checks, analytics
 * events, store links and WeChat binding. onAppAttachBaseContext must run first to load the
 * channel config into developInfo, which getPropertiesValue reads for channel and media ids.
 * initSDK then builds the channel service by reflection and stores the Activity and game callback,
 * which nearly every later call uses. It also starts an IP lookup whose reply triggers a one-time
 * activation report and the analytics super properties. The channel service reports login results
 * back through the IZYGameBack methods; credentials are checked by the server before the game's
 * callback hears of a success, and the verified user id and tokens are kept in fields and in
 * ZYSPUtils storage.
 */
package com.zendalia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDPresetProperties;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.zendalia.chal_zhuyue.ZYGameCenter;
import com.zendalia.chal_zhuyue.constants.ZYHttpConstants;
import com.zendalia.chal_zhuyue.linstener.ZYHttpCallback;
import com.zendalia.chal_zhuyue.linstener.ZYLocalIPCallback;
import com.zendalia.chal_zhuyue.utils.ZYHttpKit;
import com.zendalia.chal_zhuyue.utils.ZYLogUtils;
import com.zendalia.chal_zhuyue.utils.ZYSPUtils;
import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;
import com.zendalia.plugin.PluginEnum;
import com.zendalia.plugin.ZYShare;
import com.zendalia.service.ChannelService;
import com.zendalia.service.IChannelService;
import com.zendalia.service.IZYGameBack;
import com.zendalia.service.IZhuYueCallback;
import com.zendalia.service.WeChatBindCodeBack;
import com.zendalia.service.WeChatIsBondBack;
import com.zendalia.service.entity.ActivateParams;
import com.zendalia.service.entity.PayParams;
import com.zendalia.service.entity.SDKParams;
import com.zendalia.utils.DeviceUtils;
import com.zendalia.utils.NetworkUtils;
import com.zendalia.utils.PropertiesUtil;
import com.zendalia.utils.SDKTools;
import com.zendalia.utils.Stringutils;
import com.zendalia.utils.ZYToastUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import zyzhuyue.gamesdk.R;

public class ZhuyueSDK implements IZYGameBack {
    /**
     * Lazily created shared instance; getInstance creates it on the first call and returns it on
     * each call after that.
     */
    private static ZhuyueSDK zhuyueSDK = null;
    /**
     * The Activity passed to initSDK. Storage, HTTP calls, toasts, meta-data reads and activity
     * launches all use it, so it stays null until initSDK has run with the network available.
     */
    private Activity context;
    /**
     * The game's callback, set only by initSDK on the connected path; every forwarded result goes
     * through it.
     */
    private IZhuYueCallback mIZhuYueCallback;
    //服务
    private ChannelService channelService;
    //渠道
    private SDKParams developInfo;
    //市场相关
    private static final String MARKET_PKG_NAME_OPPO = "com.heytap.market";
    private static final String MARKET_PKG_NAME_VIVO = "com.bbk.appstore";
    private static final String MARKET_PKG_NAME_HUAWEI = "com.huawei.appmarket";
    private static final String MARKET_PKG_NAME_MI = "com.xiaomi.market";
    private static final String MARKET_PKG_NAME_JY = "cn.ninegame.gamemanager";
    private static final String MARKET_PKG_NAME_BL = "tv.danmaku.bili";
    private static final String MARKET_PKG_NAME_49 = "com.m4399.gamecenter";
    /**
     * Accepted values of goToKBMarket's feedType; each one picks a different deep link.
     */
    private static final int KB_DETAIL = 1;
    private static final int KB_REVIEW = 2;
    private static final int KB_STRATEGY = 3;
    private String loginType;//记录当前登录方式，微信、qq等
    /**
     * Server-side user id taken from the login check reply. It is null until a login succeeds, and
     * the analytics events and the bind status request read it.
     */
    private String mUserid;

    /**
     * 单例实例化
     *
     * @return
     */
    public static ZhuyueSDK getInstance() {
        // A non-null instance is returned at once; otherwise one is created under the class lock
        // and stored for later calls.
        if (zhuyueSDK != null) {
            return zhuyueSDK;
        }
        synchronized (ZhuyueSDK.class) {
            zhuyueSDK = new ZhuyueSDK();
        }
        return zhuyueSDK;
    }


    /**
     * 获取业务类
     *
     * @return
     */
    public IChannelService getService() {
        // Null means initSDK has not run, was offline, or the reflective construction in
        // initService failed; callers must check for it.
        if (channelService != null) {
            return channelService;
        } else {
            Log.e("zy_sdk", "please init ZhuyueSDK");
            return null;
        }
    }

    public void initSDK(Activity activity, String gameCode, IZhuYueCallback iZhuYueCallback) {
        // With no network nothing is initialized, and the game only gets {"code":0} in
        // initCallback, so context, the callback and the service all stay unset.
        boolean bConnected = NetworkUtils.isNetworkAvailable(activity);
        if (bConnected) {
            // The service is built before context is set because it takes the Activity directly;
            // the steps after it read the stored context.
            initService(activity);
            mIZhuYueCallback = iZhuYueCallback;
            // Must be assigned before the storage, getMeta and analytics calls below, since they
            // all read this field.
            context = activity;
            ZYGameCenter.getInstance().init(gameCode, SDKTools.isCurOriLand(activity));
            ZYSPUtils.putString(context, ZYSPUtils.GAMECODE, gameCode);
            initTap(activity);
            //设置oaid
            DeviceUtils.getOAIDToSP(activity);
            //获取ip
            getIpAddressAsync(activity, null);
            initShushu(activity);
            JSONObject json = new JSONObject();
            json.put("code", 1);
            json.put("msg", "初始化成功");
            // The game hears about success only after all the steps above have been started,
            // though the IP lookup may still be in flight.
            iZhuYueCallback.initCallback(json.toString());
        } else {
            JSONObject json = new JSONObject();
            json.put("code", 0);
            json.put("msg", "初始化失败，请检查网络设置");
            iZhuYueCallback.initCallback(json.toString());
        }
    }

    private void initTap(Activity activity) {
        getPropertiesValue("ZY_MEDIA_ID").equals("888888");
    }

    /**
     * Reads the app's manifest meta-data through the stored context. The value is joined with ""
     * so non-string values come back as text; an integer 12345, for example, returns "12345". A
     * missing key or any failure returns "".
     */
    public String getMeta(String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey(key))
                return appInfo.metaData.get(key) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only the share plugin is handled; any other enum value does nothing.
     */
    public void iniPlugin(PluginEnum pluginEnum) {
        if (pluginEnum == PluginEnum.share) {
            ZYShare.getInstance().init();
        }
    }

    private void initService(Activity activity) {
        try {
            Log.i("zy_sdk", "ZhuyueSDK initService start");
            // The service is built by reflection with the Activity and this object. Passing this
            // lets the channel code report login, logout, pay and quit results back through the
            // IZYGameBack methods below.
            channelService = (ChannelService) Class.forName("com.zendalia.service.ChannelService").getConstructor(Activity.class, IZYGameBack.class).newInstance(new Object[]{activity, this});
            Log.i("zy_sdk", "ZhuyueSDK initService end" + channelService);
        } catch (InvocationTargetException invocationTargetException) {
            // The exception thrown inside the constructor is logged. channelService keeps its old
            // value, which is null on a first attempt.
            Log.e("zy_sdk", "InvocationTargetException：" + invocationTargetException.getTargetException());

        } catch (Exception exception) {
            Log.e("zy_sdk", "ZhuyueSDK initService faild" + exception.toString());
            Log.e("zy_sdk", "init ZhuyueSDK exception：" + exception.getMessage());
            exception.printStackTrace();
        }
    }

    public String getPropertiesValue(String key) {
        // Any key that contains ZY_MEDIA_ID takes this branch. It tries the "media" property
        // first, then a non-empty developInfo entry, and finally falls back to the channel id, so
        // with neither set it returns ZY_CHANNEL_ID's value.
        if (key.contains("ZY_MEDIA_ID")) {
            if (!TextUtils.isEmpty(PropertiesUtil.getPropertiesValue("media")))
                return PropertiesUtil.getPropertiesValue("media");
            else if (developInfo != null && developInfo.contains(key) && !TextUtils.isEmpty(developInfo.getString(key)))
                return developInfo.getString(key);

            return getPropertiesValue("ZY_CHANNEL_ID");
        } else {
            // For every other key there are three outcomes: a non-empty developInfo value is
            // returned, a present but empty value gives "", and an absent key or a null
            // developInfo gives null.
            if (developInfo != null && developInfo.contains(key)) {
                if (!TextUtils.isEmpty(developInfo.getString(key))) {
                    return developInfo.getString(key);
                } else {
                    return "";
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Blanks five stored token and user keys and always returns true. VERIFYTOKEN and the
     * in-memory mUserid are left as they are.
     */
    public boolean clearUserInfo() {
        ZYLogUtils.i("clearUserInfo");
        ZYSPUtils.putString(context, ZYSPUtils.IDTOKEN, "");
        ZYSPUtils.putString(context, ZYSPUtils.REFRESHTOKEN, "");
        ZYSPUtils.putString(context, ZYSPUtils.PAYTOKEN, "");
        ZYSPUtils.putString(context, ZYSPUtils.USERNUMBER, "");
        ZYSPUtils.putString(context, ZYSPUtils.USERNUMBERREAL, "");
        return true;
    }

    /**
     * Must be called while the Application attaches its base context and before initSDK, because
     * getPropertiesValue depends on the developInfo loaded here.
     */
    public void onAppAttachBaseContext(Context context) {
        Log.i("zhangsan", "zhuyueSDK onAppAttachBaseContext");
        PluginFactory.getInstance().loadPluginInfo(context);
        // Stays null if this method is never called, and every channel or media lookup then
        // returns null, except that media can still come from the "media" property.
        developInfo = PluginFactory.getInstance().getSDKParams(context);

        // getApplicationContext() is still null while the Application attaches its base context.
        PropertiesUtil.initProperties(context);
    }

    public Activity getContext() {
        return context;
    }

    public int getExitGameFlag() {
        // ZY_EXIT_GAME must hold integer text once the service exists. Without a service the
        // default flag 1 is returned.
        if (channelService != null)
            return Integer.parseInt(getPropertiesValue("ZY_EXIT_GAME"));
        return 1;
    }

    @Override
    public void loginCallBack(int status, String uidStr, String token) {
        // Login is treated as failed only when both the id and the token are empty. The game is
        // told directly, and a status of 0 is recorded in analytics as "cancle", anything else as
        // "fail".
        if (TextUtils.isEmpty(uidStr) && TextUtils.isEmpty(token)) {//未登录
            mIZhuYueCallback.loginCallBack(status, uidStr, token);
            if (status == 0) {
                shushuLoginResult("cancle");
            } else {
                shushuLoginResult("fail");
            }
        } else {//有登录信息，走渠道登录
            // Any non-empty credential goes to the server check, and the game's loginCallBack then
            // comes from that request's reply rather than from here.
            channeLogin(uidStr, token);
        }
    }

    @Override
    public void loginOutCallBack(String message) {
        // This and the callbacks that follow forward straight to the game's callback, which exists
        // only after a connected initSDK.
        ZYLogUtils.i("loginOutCallBack");
        mIZhuYueCallback.loginOutCallBack(message);
    }

    @Override
    public void payCallBack(String payCallStr) {
        mIZhuYueCallback.payCallBack(payCallStr);
    }

    @Override
    public void quitCallBack(String message) {
        mIZhuYueCallback.quitCallBack(message);
    }

    @Override
    public void closeLogin() {
        mIZhuYueCallback.closeLogin();
    }

    public void channeLogin(final String userid, final String token) {
        // Builds the request for the server's channel sign-in check from the channel credentials,
        // the game code, the channel and media ids and device info.
        Map<String, String> params = new HashMap<String, String>();
        params.put("openid", userid);
        params.put("game", ZYGameCenter.getInstance().getmGameCode());
        params.put("channel", getPropertiesValue("ZY_CHANNEL_ID"));
        params.put("termininfo", DeviceUtils.getTerminInfo_());
        params.put("media", getPropertiesValue("ZY_MEDIA_ID"));
        // Cloud sessions on channel 110013 send fixed ip and devinfo values; every other case
        // sends the device's own IP and Android id.
        if (getPropertiesValue("ZY_CHANNEL_ID").equals("110013") && channelService.isDyCloud()){
            // 如果当前的渠道号是抖音(110013)，并且当前渠道sdk是云游戏的渠道
            params.put("ip","0.0.0.0");
            params.put("devinfo", "douyin_special_value");
        } else {
            params.put("ip", DeviceUtils.getLocalIpAddress_(context));
            params.put("devinfo", DeviceUtils.getAndroidId_(context));
        }
        //部分渠道的idtoken带有"&&&"分隔的扩展信息，进行拆分重新组装
        if (getPropertiesValue("ZY_CHANNEL_ID").equals("110009") || getPropertiesValue("ZY_CHANNEL_ID").equals("110012") ||
                getPropertiesValue("ZY_CHANNEL_ID").equals("110010") ||
                getPropertiesValue("ZY_CHANNEL_ID").equals("110016")) {
            // These channels must supply a token containing "&&&". For example "abc&&&xyz" gives
            // idtoken "abc" and ext "xyz"; with no separator, indexOf returns -1 and substring(0,
            // -1) throws.
            params.put("idtoken", token.substring(0, token.indexOf("&&&")));
            params.put("ext", token.substring(token.indexOf("&&&") + 3));
        } else {
            params.put("idtoken", token);
            params.put("ext", "");
        }

        // The reply settles the login: on success the game gets status 1 with the server's user id
        // and verify token, and on failure status 2 with empty strings.
        ZYHttpKit.jsonPost(context, "https://ocplatform.sdkhost.example/passport/channel_signin", params, new ZYHttpCallback() {
            @Override
            public void successFul(String result) {
                // This userid is the channel openid parameter; the local userid declared below
                // shadows it only inside this method.
                ZYLogUtils.i("登录验证成功sid:" + userid);
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject == null) {
                    ZYLogUtils.e("Invalid response format");
                    return;
                }
                JSONObject data = jsonObject.getJSONObject("data");
                if (data == null) {
                    ZYLogUtils.e("Missing data in response");
                    return;
                }
                String paytoken = data.getString("verify_token");
                String userid = data.getString("userid");
                // The pay token is saved even when it is missing. The verify token is saved as
                // VERIFYTOKEN only when non-empty, and getWeChatBindCode later sends it as
                // gametoken.
                ZYSPUtils.putString(context, ZYSPUtils.PAYTOKEN, data.getString("pay_token"));
                ZYLogUtils.i("pay_token:" + (TextUtils.isEmpty(data.getString("pay_token")) ? "" : "***"));
                ZYLogUtils.i("标识新纪录:" + data.getInteger("New"));
                ZYLogUtils.i("verifyToken:" + (TextUtils.isEmpty(data.getString("verify_token")) ? "" : "***"));
                ZYLogUtils.i("userid:" + data.getString("userid"));
                // Set before the game callback and the analytics calls so that the register and
                // login events carry the server user id.
                mUserid = userid;
                mIZhuYueCallback.loginCallBack(1, userid, paytoken);
                if (!TextUtils.isEmpty(paytoken)) {
                    ZYSPUtils.putString(context, ZYSPUtils.VERIFYTOKEN, paytoken);
                }
                //标识是否是新纪录
                if (data.getInteger("New") == 1) {
                    shushuRegisterReport();
                }
                shushuLoginResult("success");
            }

            @Override
            public void failFul(int errorCode, String result) {
                ZYLogUtils.i("验证失败sid:" + userid);
                // The game is told of the failure first. After that a toast is chosen by error
                // code, and only when the result body is non-null; otherwise the generic
                // account_error text is shown.
                mIZhuYueCallback.loginCallBack(2, "", "");
                shushuLoginResult("fail");
                // Codes 200, 14 and 10 also log the player out through the channel service; the
                // other codes only show a message.
                if (result != null && (errorCode == 200 || errorCode == 14)) {//直接去登出封号
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_account_banned));
                    if (channelService != null) {
                        channelService.logout(context);
                    }
                } else if (result != null && errorCode == 20) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_service_error));
                } else if (result != null && errorCode == 100) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_game_setting_failed));
                } else if (result != null && errorCode == 105) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_current_channel_banned));
                } else if (result != null && errorCode == 205) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_current_media_banned));
                } else if (result != null && errorCode == 115) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_current_media_no_registed));
                } else if (result != null && errorCode == 110) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_ip_or_device_has_limied));
                } else if (result != null && errorCode == 120) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_create_new_account_faild));
                } else if (result != null && errorCode == 10) {//直接去登出封号
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_account_banned));
                    if (channelService != null) {
                        channelService.logout(context);
                    }
                } else if (result != null && errorCode == 21) {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.zy_not_explore_third));
                } else if (result != null && errorCode == 305) {
                    ZYToastUtils.showToast(context, "该手机号未经验证，详情请咨询客服");
                } else {
                    ZYToastUtils.showToast(context, context.getResources().getString(R.string.account_error));
                }
            }
        });
    }

    /**
     * 异步获取ip
     *
     * @param context
     * @param zyLocalIPCallback
     */
    public void getIpAddressAsync(final Context context, ZYLocalIPCallback zyLocalIPCallback) {
        // Asks the server for the device's public IP and its current time, both read from the "ip"
        // and "now" fields of the reply. The results are stored for the sync getters, reported to
        // the optional callback, and used to schedule the follow-up reports.
        ZYHttpKit.jsonPost(context, "https://ocplatform.sdkhost.example/passport/ipme", new HashMap(), new ZYHttpCallback() {
            @Override

            public void successFul(String ipStr) {
                JSONObject jsonObject = JSONObject.parseObject(ipStr);
                String realIp = (String) jsonObject.get("ip");
                // "now" is turned into text and then into a long, so a numeric 42 becomes "42" and
                // then 42L; a missing field makes parseLong throw.
                long currenttime = Long.parseLong(jsonObject.get("now") + "");
                ZYLogUtils.i("ip:" + realIp);
                ZYLogUtils.i("currenttime:" + currenttime);
                if (zyLocalIPCallback != null) {
                    zyLocalIPCallback.getIpSuccess(realIp);
                }
                ZYSPUtils.putString(context, ZYSPUtils.LOCALIP, realIp);
                // Both keys get the same value here, so getIpAddressSync and getIpAddressSync_
                // return the same stored IP.
                ZYSPUtils.putString(context, ZYSPUtils.LOCALIP_PLAIN, realIp);
                ZYSPUtils.putLong(context, ZYSPUtils.CURRENTIME, currenttime);
                //激活
                if (!ZYSPUtils.getBoolean(context, ZYSPUtils.LOGMONITOR_ACTIVATE, false)) {
                    if (channelService != null) {
                        // new Handler() binds to the calling thread's Looper, so this reply must
                        // arrive on a thread that has one. The activation report runs 4000 ms
                        // later.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                onActivate(realIp);
                                try {
                                    org.json.JSONObject properties = new org.json.JSONObject();
                                    properties.put("state", "success");
                                    TDAnalytics.track("sdk_active", properties);
                                    ZYLogUtils.i("上报数数激活事件：" + properties);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 4000);
                    }
                }
                //上报一次公共属性
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        shushuRepublicReport(realIp);
                    }
                }, 2000);
            }

            @Override
            public void failFul(int errorCode, String result) {
                if (zyLocalIPCallback != null) {
                    // On failure the callback still gets getIpSuccess, with an empty string as the
                    // IP.
                    zyLocalIPCallback.getIpSuccess("");
                }
            }
        });
    }

    /**
     * 同步获取ip
     *
     * @return
     */
    public String getIpAddressSync() {
        // Returns whatever the last successful async lookup stored, or "" if none has finished
        // yet.
        return ZYSPUtils.getString(context, ZYSPUtils.LOCALIP, "");
    }

    /**
     * 获取未加密的ip
     *
     * @return
     */
    public String getIpAddressSync_() {
        return ZYSPUtils.getString(context, ZYSPUtils.LOCALIP_PLAIN, "");
    }

    public void goPrivacyAgreement() {
        // Opens the in-SDK web view on the fixed privacy page, using the same "webUrl" extra that
        // showWebview uses.
        Intent intent = new Intent(context, ZYWebViewAct.class);
        intent.putExtra("webUrl", "https://static.sdkhost.example/sdkhost/sdkhost-privacy.html");
        context.startActivity(intent);
    }

    /**
     * 激活调用
     */
    public void onActivate(String ip) {
        ZYLogUtils.i("Logmonitor report for activate");
        // The flag is written before the request is sent, so a failed post does not make a later
        // launch send the report again.
        ZYSPUtils.putBoolean(context, ZYSPUtils.LOGMONITOR_ACTIVATE, true);
        ActivateParams activateParams = new ActivateParams();
        String createDate = Stringutils.getCurrentTime();
        String termininfo = DeviceUtils.getTerminInfo();
        String mac = DeviceUtils.getMacAddress(context);
        String imei = DeviceUtils.getIMEI(context);
        String osVer = DeviceUtils.getOsVer();//获取操作系统版本号
        String extend = DeviceUtils.getExtend(context);
        String channel = getPropertiesValue("ZY_CHANNEL_ID");
        String media = getPropertiesValue("ZY_MEDIA_ID");
        String clientVer = DeviceUtils.getVersionName(context);
        String gameCode = ZYGameCenter.getInstance().getmGameCode();
        String type = "1";
        // The signature is an MD5 of the shared sign key joined with the same createDate sent in
        // the body, so the server can rebuild it from those two values.
        String sign = Stringutils.MD5Encode(ZYHttpConstants.m_SignKey + createDate);
        activateParams.setGameType(Integer.parseInt(type));
        activateParams.setGameCode(gameCode);
        activateParams.setSign(sign);
        activateParams.setCreateDate(createDate);
        activateParams.setChannel(channel);
        activateParams.setClientVer(clientVer);
        activateParams.setMedia(media);
        activateParams.setOsVer(osVer);
        activateParams.setTerminInfo(termininfo);
        activateParams.setMac(mac);
        activateParams.setImei(imei);
        activateParams.setIp(ip);
        activateParams.setExtend(extend);
        Map<String, String> params = new HashMap<String, String>();
        // The whole parameter object is serialized by Gson into a single "params" field; the reply
        // is only logged.
        params.put("params", new Gson().toJson(activateParams));
        ZYHttpKit.jsonPost(context, "https://logmonitor.sdkhost.example/logmonitor/activate", params, new ZYHttpCallback() {
            @Override
            public void successFul(String successStr) {
                ZYLogUtils.i("Logmonitor report for activate successful " + successStr);
            }

            @Override
            public void failFul(int errorCode, String errorStr) {
                ZYLogUtils.i("Logmonitor report for activate fail " + errorStr);
            }
        });
    }

    public void goToAppMarket() {
        try {
            // A null channel id makes the switch throw, and the catch below only prints the error.
            String channel_id = getPropertiesValue("ZY_CHANNEL_ID");
            PackageManager manager = context.getPackageManager();
            String strPkgName = "";
            switch (channel_id) {
                case "110002":
                    strPkgName = MARKET_PKG_NAME_OPPO;
                    break;
                case "110003":
                    strPkgName = MARKET_PKG_NAME_VIVO;
                    break;
                case "110004":
                    strPkgName = MARKET_PKG_NAME_HUAWEI;
                    break;
                case "110005":
                    strPkgName = MARKET_PKG_NAME_MI;
                    break;
                case "110006":
                    strPkgName = MARKET_PKG_NAME_JY;//九游
                    break;
                case "110007":
                    strPkgName = MARKET_PKG_NAME_BL;//bili
                    break;
                case "110008":
                    strPkgName = MARKET_PKG_NAME_49;//4399
                    break;
            }
            if (channel_id.equals("110007")) {
                Uri uri = Uri.parse("bilibili://game_center/detail?id=" + getMeta("bili_market_id"));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (channel_id.equals("110008")) {//4399
                Uri uri = Uri.parse("m4399://gameDetail?gameId=" + getMeta("fftyMarketId") + "&package=" + context.getApplicationContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // For a channel that is not in the switch, strPkgName stays "" before it is passed
                // to setPackage.
                Uri uri = Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(strPkgName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void goToTapMarket() {
        try {
            // Opens the app's review tab with the id from the taptap_appId meta-data entry; the
            // error printed when no app handles the link is all that happens then.
            Uri uri = Uri.parse("taptap://taptap.com/app?tab_name=review&app_id=" + getMeta("taptap_appId"));//详情为detail，评论为review
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goToKBMarket(int feedType, int id) {
        try {
            Uri uri = null;
            // id fills the detail, forum or post id depending on feedType. Any other
            // feedType leaves uri null, and whatever startActivity then throws is caught.
            switch (feedType) {
                case KB_DETAIL:
                    uri = Uri.parse("hykb://openTopic?type=gamedetail&gameId=" + id);
                    break;
                case KB_REVIEW:
                    uri = Uri.parse("hykb://openforumdetail?forumId=" + id);
                    break;
                case KB_STRATEGY:
                    uri = Uri.parse("hykb://openpostdetail?postId=" + id);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示网页
     *
     * @param webUrl
     */
    public void showWebview(String webUrl) {
        // Starts the SDK's web view activity with the given URL and needs the context stored by
        // initSDK.
        Intent intent = new Intent(context, ZYWebViewAct.class);
        intent.putExtra("webUrl", webUrl);
        context.startActivity(intent);
    }

    /**
     * 数数初始化
     */
    private void initShushu(Activity activity) {
        // Analytics run only when the manifest has shushu_appid; each shushu method repeats this
        // check and does nothing without it.
        if (TextUtils.isEmpty(getMeta("shushu_appid"))) {
            Log.i("zy_sdk", "当前游戏的manifest下没有数数配置");
            return;
        }
        // The same meta-data gives the app id and the server URL. The logout clears any account id
        // left from a previous session, and the time is then calibrated against an NTP server.
        TDAnalytics.init(activity, getMeta("shushu_appid"), getMeta("shushu_serverurl"));
        // 登出
        TDAnalytics.logout();
        // 校准时间
        TDAnalytics.calibrateTimeWithNtp("ntp.aliyun.com");
    }

    /**
     * 上报数数公共属性
     *
     * @param ipStr
     */
    public void shushuRepublicReport(String ipStr) {
        // Sets the super properties that analytics attach to every later event, and only after
        // that turns on automatic collection.
        if (TextUtils.isEmpty(getMeta("shushu_appid"))) {
            Log.i("zy_sdk", "当前游戏的manifest下没有数数配置");
            return;
        }
        org.json.JSONObject superProperties = new org.json.JSONObject();
        try {
            superProperties.put("device_id", DeviceUtils.getAndroidId(context));//android_id
            superProperties.put("channel", getPropertiesValue("ZY_CHANNEL_ID"));
            superProperties.put("media", getPropertiesValue("ZY_MEDIA_ID"));
            // The IP is the one passed in from the lookup reply rather than the stored value.
            superProperties.put("#ip", ipStr);
            superProperties.put("os", "Android");
            superProperties.put("os_version", DeviceUtils.getOsVer());
            superProperties.put("client_version", DeviceUtils.getVersionCode(context));
            superProperties.put("termin_info", DeviceUtils.getTerminInfo());
            superProperties.put("oaid", DeviceUtils.getOAID(context));//oaid
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ZYLogUtils.i("上报数数公共属性：" + superProperties);
        TDAnalytics.setSuperProperties(superProperties);
        // 开启自动采集
        TDAnalytics.enableAutoTrack(51);
    }

    public String getLoginType() {
        return loginType;
    }

    /**
     * Set by the caller before login so that the register and login events can record the login
     * method.
     */
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }


    /**
     * 注册成功
     */
    public void shushuRegisterReport() {
        // A null user id or login type is sent as an empty string.
        if (TextUtils.isEmpty(getMeta("shushu_appid"))) {
            Log.i("zy_sdk", "当前游戏的manifest下没有数数配置");
            return;
        }
        try {
            org.json.JSONObject properties = new org.json.JSONObject();
            properties.put("state", "success");
            properties.put("msg", "注册成功");
            properties.put("sdk_userid", mUserid == null ? "" : mUserid);
            properties.put("logintype", loginType == null ? "" : loginType);
            TDAnalytics.track("sdk_register", properties);
            ZYLogUtils.i("上报数数注册事件：" + properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始登录
     *
     * @param logInType 登录方式
     */
    public void shushuStartLogin(String logInType) {
        // Sends an empty property object; the logInType argument is not added to it.
        if (TextUtils.isEmpty(getMeta("shushu_appid"))) {
            Log.i("zy_sdk", "当前游戏的manifest下没有数数配置");
            return;
        }
        org.json.JSONObject properties = new org.json.JSONObject();
        TDAnalytics.track("sdk_login_start", properties);
        ZYLogUtils.i("上报数数开始登录事件：" + properties);
    }


    /**
     * 登录结果
     */
    public void shushuLoginResult(String state) {
        // When no login type was set, the event records the default label "静默登录".
        if (TextUtils.isEmpty(getMeta("shushu_appid"))) {
            Log.i("zy_sdk", "当前游戏的manifest下没有数数配置");
            return;
        }
        try {
            org.json.JSONObject properties = new org.json.JSONObject();
            properties.put("state", state);
            properties.put("logintype", loginType == null ? "静默登录" : loginType);
            properties.put("sdk_userid", mUserid == null ? "" : mUserid);
            TDAnalytics.track("sdk_login_verify", properties);
            ZYLogUtils.i("上报数数登录成功事件：" + properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成订单完成
     */
    public void shushuNewOrder(PayParams payParams, String state, String sdk_order_id, String msg) {
        // money must be integer text, since "600" gives 600 but "6.00" throws
        // NumberFormatException, which this catch does not handle. A null mUserid drops the
        // sdk_userid and #account_id keys, because org.json's put removes the key for a null
        // value.
        if (TextUtils.isEmpty(getMeta("shushu_appid"))) {
            Log.i("zy_sdk", "当前游戏的manifest下没有数数配置");
            return;
        }
        try {
            org.json.JSONObject properties = new org.json.JSONObject();
            properties.put("state", state);
            properties.put("sdk_order_id", sdk_order_id);
            properties.put("msg", msg);
            properties.put("sdk_userid", mUserid);
            properties.put("role_id", payParams.getRoleId());
            properties.put("server_id", payParams.getZoneId());
            properties.put("money", Integer.parseInt(payParams.getMoney()));
            properties.put("productid", payParams.getProductId());
            properties.put("order_id", payParams.getOrderId()); // 订单ID
            properties.put("#account_id", mUserid);
            TDAnalytics.track("sdk_recharge_order_create", properties);
            ZYLogUtils.i("上报数数生成订单事件：" + properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始支付
     */
    public void shushuStartPay(PayParams payParams, String state, String sdk_order_id, String msg, String third_pay_way) {
        // Carries the same order fields as the order-created event plus third_pay_way, and has no
        // #account_id.
        if (TextUtils.isEmpty(getMeta("shushu_appid"))) {
            Log.i("zy_sdk", "当前游戏的manifest下没有数数配置");
            return;
        }
        try {
            org.json.JSONObject properties = new org.json.JSONObject();
            properties.put("state", state);
            properties.put("sdk_order_id", sdk_order_id);
            properties.put("msg", msg);
            properties.put("sdk_userid", mUserid);
            properties.put("third_pay_way", third_pay_way);
            properties.put("role_id", payParams.getRoleId());
            properties.put("server_id", payParams.getZoneId());
            properties.put("money", Integer.parseInt(payParams.getMoney()));
            properties.put("productid", payParams.getProductId());
            properties.put("order_id", payParams.getOrderId()); // 订单ID
            TDAnalytics.track("sdk_recharge_start", properties);
            ZYLogUtils.i("数数开始支付上报：" + properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付结束
     */
    public void shushuEndPay(PayParams payParams, String state, String sdk_order_id, String msg, String third_pay_way) {
        // Has the same fields as shushuStartPay but is sent as the recharge result event.
        if (TextUtils.isEmpty(getMeta("shushu_appid"))) {
            Log.i("zy_sdk", "当前游戏的manifest下没有数数配置");
            return;
        }
        try {
            org.json.JSONObject properties = new org.json.JSONObject();
            properties.put("state", state);
            properties.put("sdk_order_id", sdk_order_id);
            properties.put("msg", msg);
            properties.put("sdk_userid", mUserid);
            properties.put("third_pay_way", third_pay_way);
            properties.put("role_id", payParams.getRoleId());
            properties.put("server_id", payParams.getZoneId());
            properties.put("money", Integer.parseInt(payParams.getMoney()));
            properties.put("productid", payParams.getProductId());
            properties.put("order_id", payParams.getOrderId()); // 订单ID
            TDAnalytics.track("sdk_recharge_result", properties);
            ZYLogUtils.i("数数结束支付上报：" + properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 其他事件上报
     */
    public void shushuReport(String eventName, String eventValue) {
        // eventValue must be JSON object text; malformed input is caught and nothing is tracked.
        if (TextUtils.isEmpty(getMeta("shushu_appid"))) {
            Log.i("zy_sdk", "当前游戏的manifest下没有数数配置");
            return;
        }
        try {
            org.json.JSONObject properties = new org.json.JSONObject(eventValue);
            // An account_id field logs that account in to analytics before the event, so this
            // event and later ones are attributed to it.
            if (properties.has("account_id")) {
                TDAnalytics.login(properties.getString("account_id"));
            }
            TDAnalytics.track(eventName, properties);
            ZYLogUtils.i("数数" + eventName + "事件上报：" + properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public TDPresetProperties getPresetProperties() {
        // Hands back the analytics library's preset properties as they are; this class does not
        // read them.
        return TDAnalytics.getPresetProperties();
    }

    public String getDistinctId(){
        // Returns the analytics distinct id as the library reports it.
        return TDAnalytics.getDistinctId();
    }

    public String getmUserid() {
        // Null until a server-checked login has succeeded.
        return mUserid;
    }


    /**
     * 获取微信绑定码
     *
     * @param zoneid
     * @param roleid
     * @param ext    扩展字段
     */
    public void getWeChatBindCode(String zoneid, String roleid, String ext, WeChatBindCodeBack weChatBindCodeBack) {
        // The gametoken is the verify token that channeLogin saved, so this gives "" before any
        // verified login.
        Map<String, String> params = new HashMap<String, String>();
        params.put("gametoken", ZYSPUtils.getString(context, ZYSPUtils.VERIFYTOKEN, ""));
        params.put("zoneid", zoneid);
        params.put("roleid", roleid);
        params.put("ext", ext);
        ZYHttpKit.jsonPost(context, "https://svc.sdkhost.example/game/get_wechat_bind_code", params, new ZYHttpCallback() {
            @Override
            public void successFul(String responseInfo) {
                if (responseInfo != null) {
                    JSONObject jsonObject = JSONObject.parseObject(responseInfo);
                    if (jsonObject == null) {
                        ZYLogUtils.e("Invalid response format");
                        return;
                    }
                    String code = jsonObject.getString("data");
                    // success is called only for a non-null data field; a reply without it calls
                    // neither callback method.
                    if (code != null) {
                        weChatBindCodeBack.success(code);
                    }
                }
            }

            @Override
            public void failFul(int errorCode, String errorStr) {
                // Only codes 10, 20, 30 and 40 map to a failure call with a message; other codes
                // call nothing.
                if (errorCode == 10) {
                    weChatBindCodeBack.failure(10, "gamecode解析失败");
                } else if (errorCode == 20) {
                    weChatBindCodeBack.failure(20, "游戏配置异常");
                } else if (errorCode == 30) {
                    weChatBindCodeBack.failure(30, "区组id和角色id为空");
                } else if (errorCode == 40) {
                    weChatBindCodeBack.failure(40, "获取微信绑定码失败");
                }
            }
        });
    }

    /**
     * 获取微信绑定状态
     * @param zoneid
     * @param roleid
     * @param weChatIsBondBack
     */
    public void getWeChatBindStatus(String zoneid, String roleid,  WeChatIsBondBack weChatIsBondBack) {
        // Sends the game code, channel id and the verified user id with the zone and role.
        Map<String, String> params = new HashMap<String, String>();
        params.put("game", ZYGameCenter.getInstance().getmGameCode());
        params.put("channel", getPropertiesValue("ZY_CHANNEL_ID"));
        params.put("userid", mUserid);
        params.put("zoneid", zoneid);
        params.put("roleid", roleid);
        ZYHttpKit.jsonPost(context, "https://webapi.sdkhost.example/webapi//sdk_wxbind_check.php", params, new ZYHttpCallback() {
            @Override
            public void successFul(String responseInfo) {
                if (responseInfo != null) {
                    JSONObject jsonObject = JSONObject.parseObject(responseInfo);
                    if (jsonObject == null) {
                        ZYLogUtils.e("Invalid response format");
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    // Any bind value other than 1 is reported as 0; a reply with no data object
                    // throws here.
                    int bind = data.getInteger("bind");
                    if (bind == 1){
                        weChatIsBondBack.bindStatus(1);
                    } else {
                        weChatIsBondBack.bindStatus(0);
                    }
                }
            }

            @Override
            public void failFul(int errorCode, String errorStr) {
                // A failed request is reported the same way as not bound, status 0.
                weChatIsBondBack.bindStatus(0);
            }
        });
    }

    public void setTapVisiable(boolean isShow) {
    }

    public void tapCheckUpdate() {
    }
}
