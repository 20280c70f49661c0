/*
 * Receives a local IP address string once one has been obtained.
 */
package com.zendalia.chal_zhuyue.linstener;

public interface ZYLocalIPCallback {
    public void getIpSuccess(String ip);
}
