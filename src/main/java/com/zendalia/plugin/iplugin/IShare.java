package com.zendalia.plugin.iplugin;

import com.zendalia.entity.Constants;
import com.zendalia.listener.ShareCallback;
import com.zendalia.service.entity.ShareParams;

/**
 * PLUGIN_TYPE must stay equal to Constants.PLUGIN_TYPE_SHARE, both 1010.
 */
public interface IShare {
    /**
     * 分享接口，
     * 为了构建类型用1010配置type
     *
     * @param type        分享类型，1001：微信，1002：qq，1003：微博
     * @param shareParams 分享内容
     * @param shareCallback 分享结果回调
     */
    static final int PLUGIN_TYPE=Constants.PLUGIN_TYPE_SHARE;
    void share(int type, ShareParams shareParams, ShareCallback shareCallback);

}
