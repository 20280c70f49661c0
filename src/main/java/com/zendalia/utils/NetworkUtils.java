/*
 * Delegates the connectivity check unchanged to ZYNetWorkUtils, with no caching or fallback of its
 * own.
 */
package com.zendalia.utils;

import android.content.Context;

import com.zendalia.chal_zhuyue.utils.ZYNetWorkUtils;

/**
 * 网络状态工具
 */
public class NetworkUtils {

    /**
     * 当前是否有已连接的网络（同 ZYNetWorkUtils.isNetworkConnected）
     */
    public static boolean isNetworkAvailable(Context context) {
        return ZYNetWorkUtils.isNetworkConnected(context);
    }
}
