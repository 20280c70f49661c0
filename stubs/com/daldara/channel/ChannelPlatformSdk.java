/*
 * Stand-in for a platform (channel) SDK adapter, the outside code a channel build of the game names
 * in assets/daldara_sdk_plugin_config.xml. The channel's own sign-in screen is not here: signIn()
 * gives the account the player signed in with on the channel and the age type the channel holds for
 * it. Login answers code 3 with that uid, or 4 (cancelled) when nobody signed in; the age check
 * answers 11 with the age type, or -10 "0" when nobody signed in.
 */
package com.daldara.channel;

import android.app.Activity;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.platform.IPlatformSdk;
import com.daldara.game.sdk.platform.PlatformCallBackListener;

public class ChannelPlatformSdk implements IPlatformSdk {

    private static String signedInUid;
    private static String signedInAgeType;

    public static void signIn(String uid, String ageType) {
        signedInUid = uid;
        signedInAgeType = ageType;
    }

    @Override
    public boolean hasSplashPage() {
        return false;
    }

    @Override
    public void initPlatformSdk(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener) {
        listener.callBack(1, "", false);
    }

    @Override
    public void loginPlatformSdk(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener) {
        if (signedInUid == null) {
            listener.callBack(4, "", false);
        } else {
            listener.callBack(3, signedInUid, true);
        }
    }

    @Override
    public void checkAge(Activity activity, DaldaRaSdkSetting setting, PlatformCallBackListener listener) {
        if (signedInUid == null) {
            listener.callBack(-10, "0", false);
        } else {
            listener.callBack(11, signedInAgeType, false);
        }
    }
}
