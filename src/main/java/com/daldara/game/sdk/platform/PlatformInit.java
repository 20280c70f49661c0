/*
 * Starts the SDK at game launch. It stores the game's setting on SdkManager, lets the channel's
 * IPlatformSdk initialise if there is one, then shows the SDK's own full-screen init view. If the
 * channel has its own splash page, the init view waits for the channel's callback with code 1.
 * Otherwise it starts right after the channel's init call.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.view.InitView;
import com.daldara.game.sdk.widget.SdkDialog;

public class PlatformInit {

	private OnLiuLianInitCompleteListener mOnLiuLianInitCompleteListener;

	private Activity mActivity;

	private boolean hasOneselfStartPage;

	private IPlatformSdk mPlatformSdk;

	private DaldaRaSdkSetting mDaldaraSdkSetting;

	PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {
		@Override
        public void callBack(int resultCode, String msg, boolean isShowBrProgress) {
			switch (resultCode) {
			case 1:
				// Only code 1 acts, and only when the channel has a splash page. Without one,
				// initPlatform has already started the init view, so a code 1 does not open it a
				// second time.
				if (hasOneselfStartPage) {
					initBoRanSdk();
				}
				break;
			}
		}
	};

	public PlatformInit(Activity activity, DaldaRaSdkSetting boRanSdkSetting, IPlatformSdk platformSdk) {
		mActivity = activity;
		mDaldaraSdkSetting = boRanSdkSetting;
		mPlatformSdk = platformSdk;
		if (mPlatformSdk != null) {
			// Read once at construction. With no platform SDK it stays false, so the init view
			// starts at once.
			hasOneselfStartPage = platformSdk.hasSplashPage();
		}
	}

	public void initPlatform(OnLiuLianInitCompleteListener onLiuLianInitCompleteListener) {
        mOnLiuLianInitCompleteListener = onLiuLianInitCompleteListener;
		// Every request takes its appId and sign from SdkManager's setting, so the game's goes there.
		SdkManager.defaultSDK().setBoRanSdkSetting(mDaldaraSdkSetting);
        if (mPlatformSdk != null) {
			mPlatformSdk.initPlatformSdk(mActivity, mDaldaraSdkSetting, mPlatformCallBackListener);
			// Returns early, so the callback starts the init view later. For example, with a
			// splash page, a channel callback of 1 opens the view, and any other code opens
			// nothing.
			if (hasOneselfStartPage) {
				return;
			}
		}
		initBoRanSdk();
	}

	private void initBoRanSdk() {
		// Views are built on the UI thread, as Android requires, whichever thread calls
		// initBoRanSdk.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final SdkDialog sdkDialog = new SdkDialog(mActivity, SbResUtils.getStyleId(mActivity, "br_full_screen_dialog"));
				InitView initView = new InitView(mActivity, sdkDialog, mDaldaraSdkSetting, mOnLiuLianInitCompleteListener);
				sdkDialog.setContentView(initView.getMainView());
				sdkDialog.setCanceledOnTouchOutside(false);
				sdkDialog.setCancelable(false);//禁用屏幕返回键
				// When the splash is skipped, the InitView is still built with the completion
				// listener, but the dialog is never shown.
				if (!mDaldaraSdkSetting.isSkipSplash()) {
					sdkDialog.show();
				}
			}
		});
	}

	public interface OnLiuLianInitCompleteListener {
		void onLiuLianInitComplete();
	}

}
