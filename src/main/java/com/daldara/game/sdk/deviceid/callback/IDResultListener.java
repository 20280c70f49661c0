package com.daldara.game.sdk.deviceid.callback;

/** Tells IDHelper that one id source has finished. */
public interface IDResultListener {
    void onSuccess();

    void onFailure();
}
