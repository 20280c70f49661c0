/*
 * Base for the SDK's own screens. Each instance sits in KyzhSdk.activitys from onCreate until
 * onDestroy, so the list's last entry is the newest live SDK screen. It also seeds KyzhSdk.context
 * if that is unset.
 */
package com.tellerel.gamesdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.tellerel.gamesdk.init.KyzhSdk;

public class KyzhBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (KyzhSdk.context == null)
            KyzhSdk.context = getApplicationContext();
        KyzhSdk.activitys.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KyzhSdk.activitys.remove(this);
    }
}
