/*
 * Holds fixed server endpoint strings, one for each payment channel, used when requesting a
 * payment from the server.
 */
package com.zendalia.chal_zhuyue.pay.orderurl;

public class Constants {

    /**
     * 渠道支付地址访问
     * 服务器支付
     */
    public static final String ALI_PAY_URL = "http://192.168.1.100:7788/alipay/appPay";

    public static final String UNION_PAY_URL = "http://192.168.1.100:7788/unionPay/appConsume";

    public static final String WX_PAY_URL = "http://192.168.1.100:7788/pay/appPay";


}
