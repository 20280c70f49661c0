/*
 * Lifecycle hooks for a platform SDK. They mirror an Activity's callbacks, including its result
 * and permission results, and each call is passed the activity.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

public interface IPlatformSdkLifecycle {

	void onCreate(Activity activity, Intent data);

	void onNewIntent(Activity activity, Intent data);

	void onStart(Activity activity);

	void onResume(Activity activity);

	void onRestart(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
