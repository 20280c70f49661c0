package com.daldara.game.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.daldara.game.sdk.platform.PlatformInit;
import com.daldara.game.sdk.platform.PlatformLogin;
import com.daldara.game.sdk.platform.TestPlatformSdk;
import com.daldara.game.sdk.util.SbResUtils;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import testsupport.Wait;

/** Shared steps of the Daldara tests: the game's setting and init, a platform login, finding and using views. */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    public static DaldaRaSdkSetting setting(String appId) {
        DaldaRaSdkSetting setting = new DaldaRaSdkSetting();
        setting.setAppId(appId);
        setting.setAppKey("daldara-key-" + appId);
        return setting;
    }

    /** The game's init with its setting (no channel), until it completes. */
    public static DaldaRaSdkSetting init(Activity game, String appId) {
        DaldaRaSdkSetting setting = setting(appId);
        boolean[] done = {false};
        new PlatformInit(game, setting, null).initPlatform(() -> done[0] = true);
        Wait.until(() -> done[0]);
        return setting;
    }

    /** Init, then a platform login through a test channel (the session the user calls need): the listener's calls. */
    public static List<String> platformLogin(Activity game, String appId, String uid) {
        DaldaRaSdkSetting setting = init(game, appId);
        SdkManager.defaultSDK().setPlatformName("testch");
        List<String> results = new ArrayList<>();
        new PlatformLogin(game, setting, new TestPlatformSdk(false, uid), (code, msg) -> results.add(code + ":" + msg))
                .platformLogin(false);
        Wait.until(() -> !results.isEmpty());
        SdkManager.defaultSDK().setPlatformName("yxchannelmain");
        return results;
    }

    /** The newest showing dialog of a type, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    public static View view(View root, String id) {
        return root.findViewById(SbResUtils.getId(root.getContext(), id));
    }

    public static void click(View root, String id) {
        view(root, id).performClick();
    }

    public static void type(View root, String id, String text) {
        ((TextView) view(root, id)).setText(text);
    }
}
