/*
 * Shows a prompt with two buttons and only reports which one was pressed, BIND_CANCEL or
 * BIND_PHONE, to a listener that must be non-null. Any navigation or binding after that is left to
 * the listener.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.daldara.game.sdk.util.SbResUtils;

public class BindPhoneTipsView extends FrameLayout implements View.OnClickListener {
	private Activity mActivity;
	private Button btnBind;
	private Button btnCancel;
	private OnBindPhoneDialogClickListener mBindPhoneDialogClickListener;
	/**
	 * The values 1 and 2 match the BIND_CANCEL and confirm codes of the other bind views.
	 */
	public final static int BIND_CANCEL = 1;
	public final static int BIND_PHONE = 2;
	private String mBindUrl;

	public interface OnBindPhoneDialogClickListener {
		void bindDialogClick(int type);
	}

	public BindPhoneTipsView(Activity activity, String url, OnBindPhoneDialogClickListener listener) {
		super(activity);
		this.mActivity = activity;
		this.mBindUrl = url;
		this.mBindPhoneDialogClickListener = listener;
		initViews();
	}

	/**
	 * Views are found by resource name through SbResUtils, so the layout must define both button
	 * ids.
	 */
	private void initViews() {
		inflate(mActivity, SbResUtils.getLayoutId(mActivity, "br_bind_phone_tip"), this);
		btnCancel = (Button) findViewById(SbResUtils.getId(mActivity, "br_bindPhoneTipCancel"));
		btnBind = (Button) findViewById(SbResUtils.getId(mActivity, "br_bindPhoneTipSubmit"));
		btnCancel.setOnClickListener(this);
		btnBind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btnCancel) {
			mBindPhoneDialogClickListener.bindDialogClick(BIND_CANCEL);
		} else if (v == btnBind) {
			mBindPhoneDialogClickListener.bindDialogClick(BIND_PHONE);
		}
	}

}
