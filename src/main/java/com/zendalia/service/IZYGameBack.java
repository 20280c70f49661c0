/*
 * Game-side callbacks for a login result with code and token, quit, pay, logout and login-screen
 * closing.
 */
package com.zendalia.service;

public interface IZYGameBack {
    void loginCallBack(int code,String token,String message);
    void quitCallBack(String message);
    void payCallBack(String message);
    void loginOutCallBack(String message);
    void closeLogin();
}
