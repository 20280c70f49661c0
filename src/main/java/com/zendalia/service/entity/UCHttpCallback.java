/*
 * Result callback that receives either a result string on success or an error code and message on
 * failure.
 */
package com.zendalia.service.entity;

/**
 * 网络回调接口
 */
public interface UCHttpCallback {
    void successFul(String result);

    void failFul(int errorCode, String errorMsg);

}
