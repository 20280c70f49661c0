package com.daldara.game.sdk.task;

import android.util.Log;

import com.daldara.game.sdk.SdkManager;

import java.util.Map;

/**
 * Answer of a TwitterRestClient.post, on the main thread: onSuccess or onFailure, then onFinish.
 */
public abstract class SdkAsyncHttpResponseHandler {

    public abstract void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody);

    /** responseBody is never null (empty when there was no answer). */
    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
        Log.i(SdkManager.DaldaRaSdkTag, "request failed " + statusCode + ": " + error);
    }

    public void onFinish() {
    }
}
