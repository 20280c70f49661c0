/*
 * Common response fields, a status code and error text; code stays null when never set.
 */
package com.zendalia.chal_zhuyue.login.entity;

/**
 * 接口返回基础实体：code + err
 */
public class ZyBaseEntity {

    private Integer code;
    private String err;

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setErr(String err) {
        this.err = err;
    }
}
