package com.daldara.game.sdk;

/**
 * Result channel to the game. Codes: 210/211/212 login ok/fail/cancel, 232 no network, 241/242
 * exit yes/no, 261/262 age check ok/fail.
 */
public interface SDKCallBackListener {
    void callBack(int code, String msg);
}
