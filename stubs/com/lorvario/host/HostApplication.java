/*
 * Stand-in for the host game's Application class: calls the hooks each SDK documents for it.
 */
package com.lorvario.host;

import android.app.Application;
import android.content.Context;

import com.daldara.game.sdk.util.DaldaRaApplicationUtils;
import com.tellerel.gamesdk.init.KyzhManager;
import com.zendalia.sdk.ZhuyueSDK;

public class HostApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(KyzhManager.getInstance().onKyzhAttach(base));
        ZhuyueSDK.getInstance().onAppAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DaldaRaApplicationUtils.onCreate(this);
        KyzhManager.getInstance().onKyzhAppCreate(this);
    }
}
