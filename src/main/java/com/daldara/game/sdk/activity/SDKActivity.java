/*
 * Single host activity for SDK login, payment and web screens, chosen by the integer extra
 * "KEY_POSITION". Callers go through start() or loadUrl(). start() first finishes the activity
 * remembered in the static instance field, so only one remains open. onCreate then builds the
 * screen for that position. Activity results are passed on to the web view only when position 4
 * created one.
 */
package com.daldara.game.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.view.CommonWebView;
import com.daldara.game.sdk.view.center.AutoLoginView;
import com.daldara.game.sdk.view.center.LoginHomeDialog;
import com.daldara.game.sdk.view.center.TrumpetLoginDialog;
import com.daldara.game.sdk.view.pay.PayGameUserEnterView;
import com.daldara.game.sdk.view.pay.PayWebView;
import com.daldara.game.sdk.widget.SdkDialog;

/**
 * desc  : 登录支付
 */
public class SDKActivity extends Activity {
	/**
	 * Extra key that carries the URL to load in position 4.
	 */
	public static final String INTENT_KEY_WEB_VIEW_URL = "intent_key_web_view_url";

	/**
	 * Set only in position 4; onActivityResult checks it for null.
	 */
	private CommonWebView mCommonWebView;
	
	public static void start(Context context,int position) {
		Intent intent = new Intent(context, SDKActivity.class);
		intent.putExtra("KEY_POSITION", position);
		start(context,intent);
	}
	
  /**
   * Position 4 opens CommonWebView with the given URL.
   */
  public static void loadUrl(Context context,String loadUrl) {
    Intent intent = new Intent(context, SDKActivity.class);
    intent.putExtra("KEY_POSITION", 4);
    intent.putExtra(INTENT_KEY_WEB_VIEW_URL, loadUrl);
    
    start(context,intent);
  }
	
	public static void start(Context context, Intent intent) {
		try {
			// Before the first onCreate, instance is null; the resulting exception is swallowed
			// and the launch still happens.
			instance.finish();
		} catch (Throwable th) {
		}
		context.startActivity(intent);
	}

	/**
	 * Holds the latest created SDKActivity so start() can close it before opening a new one.
	 */
	private static SDKActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Callers must pass extras; a missing KEY_POSITION reads as 0 and reaches the default
		// branch, which shows nothing.
		Bundle paramBundle = getIntent().getExtras();
		int keyPosition = paramBundle.getInt("KEY_POSITION");

		switch (keyPosition) {
		
		case 1: // 登录
			LoginHomeDialog loginHomeDialog = new LoginHomeDialog(this,paramBundle.getBoolean("KEY_IS_NOT_AUTO_LOGIN"),paramBundle.getBoolean("IS_LOGIN_SIMPLE"));
			loginHomeDialog.show();
			break;
		case 2: // 支付
			float money = paramBundle.getFloat("KEY_MONEY");
			
			// Zero or negative amounts (e.g. 0.0) show the user-entry dialog. Positive amounts go
			// straight to the payment web view.
			if(money <= 0) {
				final SdkDialog sdkDialog = new SdkDialog(this, SbResUtils.getStyleId(getBaseContext(), "br_dialog_login"));
				PayGameUserEnterView payGameUserEnterView = new PayGameUserEnterView(this, sdkDialog, paramBundle);
				sdkDialog.setContentView(payGameUserEnterView);
				sdkDialog.setCanceledOnTouchOutside(false);
				sdkDialog.show();

				// Width is set after show(), through UtilDPI, from the value 460.
				WindowManager.LayoutParams layoutParams = sdkDialog.getWindow().getAttributes();
				layoutParams.width = UtilDPI.getInt(this, 460);
				sdkDialog.getWindow().setAttributes(layoutParams);				
			}else {
				PayWebView payWebView = new PayWebView(this, paramBundle);
				setContentView(payWebView);				
			}

			break;
		case 4:
			mCommonWebView = new CommonWebView(this, paramBundle.getString(INTENT_KEY_WEB_VIEW_URL));
			setContentView(mCommonWebView);	
			break;
		case 5:			
				// Opens a full LoginHomeDialog with the first flag true when the user switches
				// account.
				TrumpetLoginDialog trumpetLoginDialog = new TrumpetLoginDialog(this, new AutoLoginView.OnSwitchAccountListener() {
					
					@Override
					public void onSwitchAccountListener() {
						LoginHomeDialog loginHomeDialog = new LoginHomeDialog(SDKActivity.this, true, false);
						loginHomeDialog.show();
					}
				});
				trumpetLoginDialog.show();			
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only position 4 creates the web view; other positions ignore results.
		if(mCommonWebView != null){
			mCommonWebView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("SDKActivity", "onDestroy");
	}

}
