package com.daldara.game.sdk.util;

public class SdkUrlMain {

    public static final String NEW_USER_DOMAIN = "http://sdk.user.example";      //正式
    public static final String NEW_PAY_DOMAIN = "http://sdk.pay.example";  //正式
    public static final String NEW_USER_DOMAIN_TEST = "http://sdk.user.example";  //测试
    public static final String NEW_PAY_DOMAIN_TEST = "http://sdk.pay.example";  //测试

}
