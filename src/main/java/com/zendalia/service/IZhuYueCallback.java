/*
 * The same callbacks as IZYGameBack plus initCallback, handed to IChannelService's report methods
 * to return results.
 */
package com.zendalia.service;

public interface IZhuYueCallback {
    void initCallback(String result);

    void loginCallBack(int code, String token, String message);

    void quitCallBack(String s);

    void payCallBack(String s);

    void loginOutCallBack(String s);

    void closeLogin();

}
