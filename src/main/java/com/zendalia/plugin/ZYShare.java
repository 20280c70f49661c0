/*
 * Lazily created singleton in front of the share plugin: init() asks PluginFactory for the
 * PLUGIN_TYPE_SHARE plugin and keeps it as IShare, and share() forwards each request to it
 * unchanged. init() has to run before share().
 */
package com.zendalia.plugin;

import com.zendalia.entity.Constants;
import com.zendalia.listener.ShareCallback;
import com.zendalia.plugin.iplugin.IShare;
import com.zendalia.sdk.PluginFactory;
import com.zendalia.service.entity.ShareParams;

/**
 * description 分享sdk的调用
 * 调用该对象的init()方法初始化分享sdk，调用 share()分享图片,文本链接
 * ShareParams参数说明 type:分享类型（分享链接：text,图片:photo,视频:video), description:描述内容，photoUri:图片路径，videoUri:视频路径
 */

public class ZYShare {
    private static ZYShare instance;

    public static ZYShare getInstance() {
        if (instance == null) {
            instance = new ZYShare();
        }
        return instance;
    }

    private IShare sharePlugin;

    private ZYShare() {
    }

    public void init() {
        sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_SHARE);
    }

    public void share(int type, ShareParams shareParams, ShareCallback shareCallback) {
        // Before init() has stored a plugin this returns silently, so the caller's callback is
        // never invoked.
        if (sharePlugin == null) return;
        sharePlugin.share(type, shareParams, shareCallback);
    }
}
