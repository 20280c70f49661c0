/*
 * Holds the addresses the HTTP layer posts to and two key strings. It has four base hosts:
 * account, payment, game and web API. Most endpoint constants are built by joining one of these
 * hosts with a fixed path. Other code reads these static fields directly; for example, the
 * code-login screen posts to SMSCODE and SIGNWITHBIND. The URLs are final, but the two key fields
 * are not, so their values can be replaced at runtime.
 */
package com.zendalia.chal_zhuyue.constants;

public class ZYHttpConstants {
    //秘钥信息
    public static String m_AESKey = "AES_KEY_16_BYTES";//加密参数
    public static String m_SignKey = "SIGN_KEY";//加密参数

    /**
     * Endpoints below are built by string concatenation at class initialisation, so changing a
     * host here moves every endpoint derived from it, such as LOGIN or SMSCODE.
     */
    public final static String BASEURL = "https://ocplatform.platform.example";
    /**
     * Only the order and payment endpoints (new order, cancel, WeChat, Alipay, H5 order query) are
     * built on this host.
     */
    public final static String BASEURLPAY = "https://pay.platform.example";
    public final static String GAME = "https://game.platform.example";
    public final static String GAME_WEB = "https://webapi.platform.example/webapi/";
    /**
     * A complete address of its own, not built from GAME_WEB, so changing GAME_WEB does not affect
     * it.
     */
    public final static String WX_BIND_CHECK = "https://webapi.platform.example/webapi//sdk_wxbind_check.php";
    /**
     * A full activation path, separate from LOGINMONITOR further down, which is the bare
     * monitoring host.
     */
    public final static String LOGINMONITOR_ACTIVATE = "https://logmonitor.platform.example/logmonitor/activate";

    /**
     * 登录接口
     */
    public final static String LOGIN = BASEURL + "/passport/signin";
    /**
     * 注册接口
     */
    public final static String REGISTER = BASEURL + "/passport/register";
    /**
     * 查询ip信息接口
     */
    public final static String IPME = BASEURL + "/passport/ipme";
    /**
     * 登录防沉迷验证接口
     */
    public final static String RECHECKIDCARD = BASEURL + "/passport/recheck_idcard";
    /**
     * 日志监控地址
     */
    public final static String LOGINMONITOR = "https://logmonitor.platform.example";
    /**
     * 获取验证码接口
     */
    public final static String SMSCODE = BASEURL + "/passport/smscode";
    /**
     * 手机号码登录接口
     */
    public final static String SIGNWITHBIND = BASEURL + "/passport/signin_with_bind";
    /**
     * 是否绑定手机号码接口
     */
    public final static String BINDPHONE = BASEURL + "/passport/bindphone";

    /**
     * 忘记密码
     */
    public final static String PASSWD_RECOVERY = BASEURL + "/passport/passwd_recovery";
    /**
     * 绑定身份证接口
     */
    public final static String BINDIDCARD = BASEURL + "/passport/bindidcard";

    /**
     * 第三方登录接口
     */
    public final static String CHANNELLOGIN = BASEURL + "/passport/channel_signin";

    /**
     * 绑定账户接口
     */
    public final static String BINDACCOUNT = BASEURL + "/passport/bind_account";
    /**
     * 创建订单接口
     */
    public final static String CREATEORDER = BASEURLPAY + "/pay/new_order";
    /**
     * 取消订单接口
     */
    public final static String CANCELORDER = BASEURLPAY + "/pay/cancel";
    /**
     * 微信方式支付接口
     */
    public final static String WX_PAY = BASEURLPAY + "/pay/wxpay";
    /**
     * 微信APP支付接口
     */
    public final static String WX_PAY_APP = BASEURLPAY + "/pay/wxpay_app";

    /**
     * 支付宝方式支付接口
     */
    public final static String ALI_PAY = BASEURLPAY + "/pay/alipay";

    /**
     *  刷新token
     */
    public final static String REFRESH_TOKEN = BASEURL + "/passport/refresh_token";

    /**
     * 查询h5 微信的订单
     */
    public final static String QUERYH5_ORDER = BASEURLPAY + "/pay/query_h5wx_order";

    /**
     * 获取微信绑定code
     */
    public final static String WX_BIND_CODE = GAME + "/game/get_wechat_bind_code";


}
