/*
 * Fetches the device's OAID through the oaidcn factory and reports the outcome to an
 * IDResultListener. The constructor starts the request with this object as the getter, and the
 * answer comes back through one of the two callbacks. A success stores the value in IDHelper's
 * shared id info before the listener is told, so readers of that info should wait for onSuccess.
 */
package com.daldara.game.sdk.deviceid.plan;

import android.app.Application;

import com.daldara.game.sdk.deviceid.IDHelper;
import com.daldara.game.sdk.deviceid.callback.IDResultListener;
import com.daldara.oaidcn.IGetter;
import com.daldara.oaidcn.IOAID;
import com.daldara.oaidcn.OAIDLog;
import com.daldara.oaidcn.impl.OAIDFactory;

public class CNOaid implements IGetter {

    private final Application application;
    private final IDResultListener listener;
    private boolean isOaidSupport;

    public CNOaid(Application application, IDResultListener listener) {
        this.application = application;
        this.listener = listener;
        // If create or supported throws, doGet is never reached; the listener hears of it as a
        // failure.
        try {
            OAIDLog.print("oaid   startRun:  start");
            IOAID ioaid = OAIDFactory.create(application);
            // doGet runs whatever supported() returns; the flag only shows up in the closing log
            // line.
            isOaidSupport = ioaid.supported();
            ioaid.doGet(CNOaid.this);
            OAIDLog.print("oaid   startRun:  end:  " + isOaidSupport);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure();
        }
    }

    @Override
    public void onOAIDGetComplete(String result) {
        IDHelper.getIdInfo().setOAID(result);
        OAIDLog.print("oaid: " + result);
        listener.onSuccess();
    }

    @Override
    public void onOAIDGetError(Exception error) {
        error.printStackTrace();
        onRequestOtherId();
        listener.onFailure();
    }

    private void onRequestOtherId() {
    }
}
