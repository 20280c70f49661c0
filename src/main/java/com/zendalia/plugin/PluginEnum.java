package com.zendalia.plugin;

/**
 * Not tied to the integer ids in Constants: share's ordinal is 0, not 1010.
 */
public enum PluginEnum {
    //分享
    share,
    //  推送
    push,
}
