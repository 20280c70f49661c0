/*
 * Unity host activity that starts the Zhuyue SDK and forwards lifecycle events to it. onCreate
 * reads the game code from the manifest meta-data key "zhuyue_gamecode" and passes it to
 * ZhuyueSDKUtils.init. Every other override calls the superclass first, then hands the same event
 * and arguments to the matching ZhuyueSDKUtils method, so Unity finishes its own handling before
 * the SDK sees the event.
 */
package com.lorvario.zhuyuesdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class ZhuyueActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get game code from the manifest meta-data.
        String app_code = "";
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // A missing key gives null, which is passed on to init. Only NameNotFoundException is
            // caught, and in that case app_code stays empty.
            app_code = appInfo.metaData.getString("zhuyue_gamecode");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // init runs after super.onCreate, once the Unity player has been created.
        ZhuyueSDKUtils.init(this, app_code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZhuyueSDKUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZhuyueSDKUtils.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZhuyueSDKUtils.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZhuyueSDKUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZhuyueSDKUtils.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZhuyueSDKUtils.onRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZhuyueSDKUtils.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZhuyueSDKUtils.onStop(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZhuyueSDKUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
