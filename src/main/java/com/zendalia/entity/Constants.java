/*
 * Integer codes: three select a share target in ZYShareImpl's switch, and PLUGIN_TYPE_SHARE
 * selects the share plugin.
 */
package com.zendalia.entity;

public class Constants {
    public static final int PLUGIN_TYPE_WEIXIN = 1001;

    public static final int PLUGIN_TYPE_QQ = 1002;

    public static final int PLUGIN_TYPE_WEIBO = 1003;
    public static final int PLUGIN_TYPE_SHARE = 1010;
}
