package com.daldara.game.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.daldara.game.sdk.platform.PlatformLogin;
import com.daldara.game.sdk.platform.TestPlatformSdk;
import com.daldara.game.sdk.util.SbResUtils;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import testsupport.Wait;

/** Shared steps of the Daldara tests: the game's setting, a platform login, finding and using views. */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    public static DaldaRaSdkSetting setting(String appId) {
        DaldaRaSdkSetting setting = new DaldaRaSdkSetting();
        setting.setAppId(appId);
        setting.setAppKey("daldara-key-" + appId);
        SdkManager.defaultSDK().setBoRanSdkSetting(setting);
        return setting;
    }

    /** A platform login through a test channel: the session the user calls need. Returns "code:msg". */
    public static String platformLogin(Activity game, String appId, String uid) {
        SdkManager.defaultSDK().setPlatformName("testch");
        String[] result = {null};
        new PlatformLogin(game, setting(appId), new TestPlatformSdk(false, uid), (code, msg) -> result[0] = code + ":" + msg)
                .platformLogin(false);
        Wait.until(() -> result[0] != null);
        SdkManager.defaultSDK().setPlatformName("yxchannelmain");
        return result[0];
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
