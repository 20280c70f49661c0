/*
 * String-keyed parameter bag backed by a HashMap. Values are stored as strings and converted on
 * read. Each typed getter goes through getString and returns null when the key is absent. A
 * present but malformed value makes the parse method throw NumberFormatException instead of
 * returning null; getBoolean is the exception and never throws.
 */
package com.zendalia.service.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 参数类
 */
public class SDKParams {
    /**
     * HashMap iteration order is unspecified, so toString lists entries in no fixed order.
     */
    private Map<String, String> configs = new HashMap<String, String>();

    public SDKParams() {
    }

    /**
     * Copies every entry of the given map, so later changes to that map are not seen here; a null
     * map gives an empty instance.
     */
    public SDKParams(Map<String, String> map) {
        this();
        if (map != null) {
            for (String key : map.keySet()) {
                this.put(key, map.get(key));
            }
        }
    }

    /**
     * 是否包含指定key
     *
     * @param key key
     * @return 是否包含该key
     */
    public boolean contains(String key) {
        return this.configs.containsKey(key);
    }

    /**
     * 加入参数
     *
     * @param key   key
     * @param value key值
     */
    public void put(String key, String value) {
        this.configs.put(key, value);
    }

    /**
     * 获取string类型的值
     *
     * @param key key
     * @return 获取key对应的值，没有这个key则返回null
     */
    public String getString(String key) {
        // A key stored with a null value also returns null, the same as a missing key; only
        // contains tells the two apart.
        if (this.configs.containsKey(key)) {
            return this.configs.get(key);
        }
        return null;
    }

    /**
     * 获取int类型的值
     *
     * @param key key值
     * @return 获取key对应的值，没有则返回null
     */
    public Integer getInt(String key) {
        String v = this.getString(key);
        // Integer.parseInt does not trim, so "42" gives 42 but " 42" throws NumberFormatException.
        return v == null ? null : Integer.parseInt(v);
    }

    /**
     * 获取Float类型的值
     *
     * @param key key值
     * @return 获取key对应的值，没有则返回null
     */
    public Float getFloat(String key) {
        String v = this.getString(key);
        return v == null ? null : Float.parseFloat(v);
    }

    /**
     * 获取Double类型的值
     *
     * @param key key值
     * @return 获取key对应的值，没有则返回null
     */
    public Double getDouble(String key) {
        String v = this.getString(key);
        return v == null ? null : Double.parseDouble(v);
    }

    /**
     * 获取Long类型的值
     *
     * @param key key值
     * @return 获取key对应的值，没有则返回null
     */
    public Long getLong(String key) {
        String v = this.getString(key);
        return v == null ? null : Long.parseLong(v);
    }

    /**
     * 获取boolean值
     *
     * @param key key值
     * @return 获取key对应的值，没有则返回null
     */
    public Boolean getBoolean(String key) {
        String v = this.getString(key);
        // Boolean.parseBoolean ignores case, so "TRUE" gives true, while "yes" or "1" gives false.
        return v == null ? null : Boolean.parseBoolean(v);
    }

    public Short getShort(String key) {
        String v = this.getString(key);
        return v == null ? null : Short.parseShort(v);
    }

    public Byte getByte(String key) {
        String v = this.getString(key);
        // Byte only holds -128 to 127, so "200" throws NumberFormatException.
        return v == null ? null : Byte.parseByte(v);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String key : this.configs.keySet()) {
            // Writes one key=value pair per line, each ending in a newline; a null value prints as
            // "null".
            sb.append(key).append("=").append(this.configs.get(key)).append("\n");
        }
        return sb.toString();
    }
}
