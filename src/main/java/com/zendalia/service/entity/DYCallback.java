/*
 * Callback interface with one method that receives a share result code and a message.
 */
package com.zendalia.service.entity;

/**
 * 抖音回调
 */
public interface DYCallback {
    void shareBack(int code, String msg);
}
