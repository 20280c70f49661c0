/*
 * Non-cancelable consent dialog that asks the user to accept the user agreement and privacy policy
 * before login continues. Both page addresses come from the application's manifest meta-data. The
 * message text carries two colored, underlined clickable phrases that open them in
 * UserClauseDialog. Accepting stores "1" through saveProToCel and reports 0 to the listener.
 * Declining replaces this dialog with ProTocol_not_Dialog, which can build a fresh ProTocolDialog
 * again, so the two alternate until the user accepts or quits.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.util.UtilSharedPreferences;

/**
 * 用户协议界面
 */
public class ProTocolDialog extends Dialog implements
		android.view.View.OnClickListener {

	private TextView brMessage;
	private TextView brPositive;
	private TextView brNegative;
	private Activity mActivity;
	private OnLoginTypeListener mListener;
	/**
	 * Keeps "" when the package lookup throws, so clicking a link then passes an empty address.
	 */
	private String xy_xiangyu = "";
	private String ys_xiangyu = "";

	public ProTocolDialog(Activity context, OnLoginTypeListener listener) {
		super(context, SbResUtils.getStyleId(context, "br_dialog_base"));
		mListener = listener;
		mActivity = context;
		initViews();
	}

	@Override
	public void show() {
		super.show();
	}

	private void initViews() {
		View mMainRootView;
		mMainRootView = View.inflate(mActivity,
				SbResUtils.getLayoutId(mActivity, "br_sx_protocol"), null);
		// 设置Dialog内容
		setContentView(mMainRootView);
		// Non-cancelable, so back or an outside tap cannot close it without a choice.
		setCancelable(false);


		try {
			ApplicationInfo appInfo = mActivity.getPackageManager()
					.getApplicationInfo(mActivity.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;

			// Read once here; the click handlers below use whatever values these fields hold at
			// click time.
			xy_xiangyu = bundle.getString("xy_xiangyu");
			ys_xiangyu = bundle.getString("ys_xiangyu");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		brMessage = (TextView) findViewById(SbResUtils.getId(mActivity,
				"brMessage"));

		// 《用户协议》 and 《隐私协议》 character ranges in the message
		int start = 43;
		// The offsets are fixed and end-exclusive: 43 to 47 covers the four characters 用户协议 just
		// after 《 at 42, and 50 to 54 covers 隐私协议. Any edit to the message text means recounting
		// both ranges.
		int end = 47;
		
		int start1 = 50;
		int end1 = 54;
		SpannableString spanString = new SpannableString(
				"欢迎下载本游戏，我们非常重视个人信息和隐私保护。清在使用我们的服务前，详细阅读并同意《用户协议》和《隐私协议》");
		// Each range gets a color span plus a clickable span. The clickable span's updateDrawState
		// also underlines it and paints a white background.
		spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FE545F")),
				start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FE545F")),
				start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {

				UserClauseDialog userClauseDialog = new UserClauseDialog(
						mActivity, "用户注册服务协议", xy_xiangyu);
				userClauseDialog.show();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(true);// 设置文字的下划线属性为true
				ds.bgColor = mActivity.getResources().getColor(
						android.R.color.white);
			}
		}, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		
		spanString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {

				UserClauseDialog userClauseDialog = new UserClauseDialog(
						mActivity, "隐私政策", ys_xiangyu);
				userClauseDialog.show();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(true);// 设置文字的下划线属性为true
				ds.bgColor = mActivity.getResources().getColor(
						android.R.color.white);
			}
		}, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		brMessage.setText(spanString);
		// Without LinkMovementMethod the TextView would not route taps to the ClickableSpan
		// onClick handlers.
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
			// The flag is saved before the listener is told 0, so the accepted state is stored
			// even if the listener shows another screen.
			UtilSharedPreferences.getInstance(mActivity).saveProToCel(
					mActivity, "1");
			mListener.onLoginClickListener(0);

		} else if (v == brNegative) {
			// Each decline builds a new ProTocol_not_Dialog; this dialog is dismissed first so the
			// two never show together.
			dismiss();
			ProTocol_not_Dialog mProTocol_not_Dialog = new ProTocol_not_Dialog(
					mActivity, mListener);
			mProTocol_not_Dialog.show();
		}

	}
}
