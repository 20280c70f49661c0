/*
 * Single-method callback that ZYShareImpl calls with 1 after launching a share and 99 on
 * exception.
 */
package com.zendalia.listener;

public interface ShareCallback {
    void shareBack(int errorCode, String msg);
}
