/*
 * Two-way result callback: success with a message, or failure with an integer code and message.
 */
package com.zendalia.service;

public interface WeChatBindCodeBack {
    void success(String msg);
    void failure(int code,String errorMsg);
}
