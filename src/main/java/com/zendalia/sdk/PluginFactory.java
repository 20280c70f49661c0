/*
 * Lazily created singleton that loads key-value settings from an assets properties file into a
 * map, wraps that map in SDKParams on request, and creates the share plugin. loadPluginInfo must
 * run before getSDKParams; otherwise the map is empty.
 */
package com.zendalia.sdk;

import android.content.Context;

import com.zendalia.entity.Constants;
import com.zendalia.plugin.pluginimpl.ZYShareImpl;
import com.zendalia.service.entity.SDKParams;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取 assets 下的渠道配置 zy_developer_config.properties（ZY_CHANNEL_ID、ZY_MEDIA_ID、
 * ZY_SDK_VERSION_CODE、ZY_EXIT_GAME），并创建插件（分享）。
 */
public class PluginFactory {
    private static final String DEVELOPER_CONFIG = "zy_developer_config.properties";
    private static PluginFactory instance;
    private final Map<String, String> configs = new HashMap<>();

    public static synchronized PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    private PluginFactory() {
    }

    public void loadPluginInfo(Context context) {
        Properties properties = new Properties();
        // If the file is missing or unreadable, the error is printed and loading goes on with
        // empty properties, so configs ends up empty.
        try (InputStream in = context.getAssets().open(DEVELOPER_CONFIG)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared before refilling so a second load replaces entries rather than merging them.
        // Values are trimmed, so "1 " is stored as "1".
        configs.clear();
        for (String key : properties.stringPropertyNames()) {
            configs.put(key, properties.getProperty(key).trim());
        }
    }

    public SDKParams getSDKParams(Context context) {
        return new SDKParams(configs);
    }

    /**
     * 分享插件需要Activity，取 initSDK 保存的Activity；其他类型没有插件
     */
    public Object initPlugin(int type) {
        if (type == Constants.PLUGIN_TYPE_SHARE) {
            return new ZYShareImpl(ZhuyueSDK.getInstance().getContext());
        }
        return null;
    }
}
