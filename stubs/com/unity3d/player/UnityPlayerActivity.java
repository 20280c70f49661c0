/*
 * Stand-in for the Unity engine's game screen, com.unity3d.player.UnityPlayerActivity. It sets
 * UnityPlayer.currentActivity; the manifest lets it answer the actions the SDKs use to hand over to
 * the host game (brsdk.MAIN, KyzhSDK.MAIN), and it prints the action it was started with, so the
 * start commands show the hand-over. It renders nothing.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        if (getIntent().getAction() != null) {
            System.out.println("host game started by " + getIntent().getAction());
        }
    }
}
