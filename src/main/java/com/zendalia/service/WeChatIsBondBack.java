/*
 * Single callback reporting a bind status as a raw int.
 */
package com.zendalia.service;

public interface WeChatIsBondBack {
    void bindStatus(int bindStatus);
}
