/*
 * Called after login with the user id, channel and token.
 */
package com.zendalia.chal_zhuyue.linstener;

public interface ZYLoginCallback {
    //登录成功
    public void loginListener(String userId, String channel, String token);
}
