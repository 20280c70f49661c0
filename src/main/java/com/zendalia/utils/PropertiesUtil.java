/*
 * Loads one asset properties file into a static table that lookups then read; a lookup before
 * loading, or after a failed load, finds nothing.
 */
package com.zendalia.utils;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取 assets 下的分包配置 zy_media.properties（key：media 媒体号）
 */
public class PropertiesUtil {
    private static final String FILE_NAME = "zy_media.properties";
    private static final Properties properties = new Properties();

    public static void initProperties(Context context) {
        // Reads as UTF-8 so non-ASCII values need no escapes; loading again merges keys into the
        // same table, later values winning.
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 没有该key或未初始化时返回null
     */
    public static String getPropertiesValue(String key) {
        return properties.getProperty(key);
    }
}
