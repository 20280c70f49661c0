package com.daldara.game.sdk.task;

import android.app.Activity;

import com.daldara.game.sdk.util.Utils;

import java.util.Map;

/**
 * Handler for requests that show the SDK's progress: a failure is toasted, and the progress is
 * dismissed when the request ends.
 */
public abstract class SdkAsyncHttpProgressBarResponseHandler extends SdkAsyncHttpResponseHandler {

    private final Activity mActivity;

    public SdkAsyncHttpProgressBarResponseHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        Utils.getInstance().toast(mActivity, "网络连接异常");
    }

    @Override
    public void onFinish() {
        Utils.getInstance().dismissProgress();
    }
}
