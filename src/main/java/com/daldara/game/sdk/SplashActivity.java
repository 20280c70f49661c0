/*
 * Shows an optional splash image, optionally asks for protocol consent, then opens the SDK main
 * screen. onCreate reads two flags from the application's manifest meta-data. One flag turns on
 * the background image, which is picked by screen orientation. The other decides whether the
 * protocol dialog must appear before moving on. Every path ends in jump(), which starts the
 * "brsdk.MAIN" activity after a delay and closes this one.
 */
package com.daldara.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.daldara.game.common.volley.custom.ImageHelper;
import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.util.UtilSharedPreferences;
import com.daldara.game.sdk.view.center.OnLoginTypeListener;
import com.daldara.game.sdk.view.center.ProTocolDialog;

public class SplashActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(SbResUtils.getLayoutId(this, "br_init_view"));
		
		ImageView imgBg = (ImageView)findViewById(SbResUtils.getId(this,"br_initViewBackground"));
		// Hidden by default and made visible again only when the skip-splash flag is set.
		imgBg.setVisibility(View.GONE);
		
		try {
			ApplicationInfo ai = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			// If the manifest has no meta-data, this is null and the next line throws; the catch
			// below still calls jump(). A missing key reads as false.
			Bundle bundle = ai.metaData;
			boolean BR_ProFlag = bundle.getBoolean("BR_ProFlag");
			boolean BR_isSkipSplash = bundle.getBoolean("BR_isSkipSplash");
			
			if(BR_isSkipSplash == true) {
				imgBg.setVisibility(View.VISIBLE);
				
				String picUrl = "";
				int bgRes = 0;
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				int screenWidth = displayMetrics.widthPixels;
				int screenHeight = displayMetrics.heightPixels;
				// A square screen (width equal to height) counts as portrait.
				if (screenWidth > screenHeight) {
					picUrl = UtilSharedPreferences.getInstance(this).getSplashPicUrl(false);
					Log.d("ScreenOrientation", "当前是横屏");
					bgRes = SbResUtils.getDrawableId(this, "br_init_logo_h");
				}else {
					picUrl = UtilSharedPreferences.getInstance(this).getSplashPicUrl(true);
					Log.d("ScreenOrientation", "当前是竖屏");
					bgRes = SbResUtils.getDrawableId(this, "br_init_logo_p");
				}
				
				// The drawable chosen above is set as the placeholder for the cached remote image.
				ImageHelper.with(this)
						.load(picUrl)
						.placeholder(bgRes)
						.into(imgBg);
			}
			
			if(BR_ProFlag == true) {
				String proToCel = UtilSharedPreferences.getInstance(this).getProToCel();
				
				// An empty stored value means consent has not been recorded, so jump() waits for
				// the dialog's callback instead of running at once.
				if(TextUtils.isEmpty(proToCel) == true) {
					new ProTocolDialog(this, new OnLoginTypeListener() {

						@Override
						public void onLoginClickListener(int type) {
							jump();
						}
					}).show();
				}else {
					jump();
				}
			}else {
				jump();
			}
		} catch (Exception e) {
			jump();
		}
	}
	
	/**
	 * Waits 1500 ms on the main thread, then starts the implicit "brsdk.MAIN" action limited to
	 * this package and finishes this activity.
	 */
	private void jump() {
		new Handler().postDelayed(new Runnable(){
            public void run() {
                Intent intent = new Intent("brsdk.MAIN");
                intent.setPackage(getPackageName());
                startActivity(intent);
                
                finish();
            }
		
        }, 1500);
	}
}
