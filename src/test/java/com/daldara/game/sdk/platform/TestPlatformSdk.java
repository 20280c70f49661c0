/*
 * A test IPlatformSdk whose constructor fixes whether a splash page is reported and which uid a
 * login returns. Init only stores the listener in a public field so the test can call it. Login
 * answers at once with code 3 and the uid, and checkAge never calls back.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;

import com.daldara.game.sdk.DaldaRaSdkSetting;

/** A channel SDK adapter for the tests: keeps the listener; a login answers code 3 with its uid. */
public class TestPlatformSdk implements IPlatformSdk {
    private final boolean splashPage;
    private final String uid;
    /**
     * Set by initPlatformSdk and null until then, so tests call it only after init has run.
     */
    public PlatformCallBackListener listener;

    public TestPlatformSdk(boolean splashPage, String uid) {
        this.splashPage = splashPage;
        this.uid = uid;
    }

    @Override
    public boolean hasSplashPage() {
        return splashPage;
    }

    @Override
    public void initPlatformSdk(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void loginPlatformSdk(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener) {
        // Answers synchronously on the caller's thread, before loginPlatformSdk returns.
        listener.callBack(3, uid, false);
    }

    @Override
    public void checkAge(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener) {
    }
}
