/*
 * Callback contract with three hooks, named for a proxy's attachBaseContext, onCreate and
 * onConfigurationChanged steps.
 */
package com.zendalia.listener;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
