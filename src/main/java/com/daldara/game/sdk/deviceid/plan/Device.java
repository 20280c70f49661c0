/*
 * Gathers the WebView user agent and the MAC address into IDHelper's shared id info, then reports
 * success. The constructor posts itself to the main handler, Worker.run calls onWorker there, and
 * anything thrown that escapes reaches onError, which tells the listener of a failure.
 */
package com.daldara.game.sdk.deviceid.plan;

import android.app.Application;
import android.webkit.WebView;

import com.daldara.game.sdk.deviceid.IDHelper;
import com.daldara.game.sdk.deviceid.callback.IDResultListener;
import com.daldara.game.sdk.deviceid.utils.MAC;
import com.daldara.game.sdk.deviceid.utils.Worker;

/**
 * @Description: 设备id的扩展版
 */
public class Device extends Worker {

    private final Application application;
    private final IDResultListener listener;

    public Device(Application application, IDResultListener listener) {
        this.application = application;
        this.listener = listener;

        // Posting to the main handler runs onWorker on the main thread, where a WebView can be
        // built. The constructor returns before any id has been gathered.
        IDHelper.getMainHandler().post(this);
    }

    @Override
    protected void onWorker() throws Throwable {
        onRequestUserAgent();
        onRequestMacAddress();
        // Each request catches its own errors, so onSuccess is called even when the user agent or
        // the MAC could not be read. Those fields then keep their earlier values.
        listener.onSuccess();
    }

    private void onRequestUserAgent() {
        try {
            WebView webView = new WebView(application);
            String userAgent = webView.getSettings().getUserAgentString();
            IDHelper.getIdInfo().setUAID(userAgent);
            webView.destroy();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void onRequestMacAddress() {
        try {
            IDHelper.getIdInfo().setMACID(new MAC().get(application));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onError(Throwable throwable) {
        super.onError(throwable);
        listener.onFailure();
    }
}
