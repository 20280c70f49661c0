/*
 * Base domains that SdkUrl joins with API paths; each test domain holds the same value as its
 * production counterpart.
 */
package com.daldara.game.sdk.util;

public class SdkUrlMain {

    public static final String NEW_USER_DOMAIN = "https://sdk.user.example";      //正式
    public static final String NEW_PAY_DOMAIN = "https://sdk.pay.example";  //正式
    public static final String NEW_USER_DOMAIN_TEST = "https://sdk.user.example";  //测试
    public static final String NEW_PAY_DOMAIN_TEST = "https://sdk.pay.example";  //测试

}
