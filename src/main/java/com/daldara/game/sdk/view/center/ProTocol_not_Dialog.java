/*
 * Non-cancelable dialog shown after the agreements are declined, offering either to reconsider or
 * to quit. It loads the same two manifest meta-data addresses and exposes them, with its Activity,
 * through package-private getters. UserAgreementSpan and PrivacyPolicySpan call those getters to
 * open each page. The positive button shows a new ProTocolDialog. The negative button finishes the
 * Activity and exits the process.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.daldara.game.sdk.util.SbResUtils;

/**
 * Shown when the user declines the agreements: confirm again or quit the game.
 */
public class ProTocol_not_Dialog extends Dialog implements
		android.view.View.OnClickListener
{

	private TextView brMessage;
	private TextView brPositive;
	private TextView brNegative;
	private Activity mActivity;
	private OnLoginTypeListener mListener;
	private String xy_xiangyu = "";
	private String ys_xiangyu = "";

	public ProTocol_not_Dialog(Activity context, OnLoginTypeListener listener) {
		super(context, SbResUtils.getStyleId(context, "br_dialog_base"));
		mActivity = context;
		mListener = listener;
		initViews();
	}

	/**
	 * Used by UserAgreementSpan and PrivacyPolicySpan on each click and redraw.
	 */
	Activity getActivity() {
		return mActivity;
	}

	/** The user agreement's address, from the meta-data xy_xiangyu. */
	String getAgreementUrl() {
		return xy_xiangyu;
	}

	/** The privacy policy's address, from the meta-data ys_xiangyu. */
	String getPolicyUrl() {
		return ys_xiangyu;
	}

	@Override
	public void show() {
		super.show();
	}

	private void initViews() {
		View mMainRootView;
		mMainRootView = View.inflate(mActivity,
				SbResUtils.getLayoutId(mActivity, "br_sx_not_protocol"), null);
		// 设置Dialog内容
		setContentView(mMainRootView);
		// Non-cancelable, so the user must either go back to the consent dialog or quit.
		setCancelable(false);

		try {
			ApplicationInfo appInfo = mActivity.getPackageManager()
					.getApplicationInfo(mActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;

			xy_xiangyu = bundle.getString("xy_xiangyu");
			ys_xiangyu = bundle.getString("ys_xiangyu");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		brMessage = (TextView) findViewById(SbResUtils.getId(mActivity,
				"brMessage"));
		String value = "不授权同意用户协议、隐私协议将无法进行游戏是否确认取消授权并退出游戏";

		SpannableString spanString = new SpannableString(value);
		// Offsets come from indexOf, and +4 is the word length. In value, 用户协议 starts at 5, giving
		// 5 to 9, and 隐私协议 starts at 10, giving 10 to 14. Both words must stay in value for these
		// offsets to be valid.
		spanString.setSpan(new UserAgreementSpan(this), value.indexOf("用户协议"), value.indexOf("用户协议") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new PrivacyPolicySpan(this), value.indexOf("隐私协议"), value.indexOf("隐私协议") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		brMessage.setText(spanString);
		brMessage.setMovementMethod(LinkMovementMethod.getInstance());

		brPositive = (TextView) findViewById(SbResUtils.getId(mActivity,
				"brPositive"));
		brPositive.setOnClickListener(this);

		brNegative = (TextView) findViewById(SbResUtils.getId(mActivity,
				"brNegative"));
		brNegative.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == brPositive) {
			dismiss();
			// A fresh ProTocolDialog is built each time, reloading the meta-data.
			ProTocolDialog mProTocolDialog = new ProTocolDialog(mActivity,
					mListener);
			mProTocolDialog.show();

		} else if (v == brNegative) {

			// finish closes the Activity, and System.exit(0) then ends the whole process.
			mActivity.finish();
			System.exit(0);
		}

	}
}
