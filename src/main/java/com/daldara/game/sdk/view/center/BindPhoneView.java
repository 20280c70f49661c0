/*
 * Binds a phone number in two steps: get_code asks the server to send an SMS code, and auth
 * submits the phone with that code. The send-code button is driven by two sources that share it.
 * phoneWatcher enables it only while the field holds 11 characters, and the 60-second timer keeps
 * it disabled after a successful request and re-enables it at the end. Results reach
 * OnBindPhoneListener as BIND_CANCEL or BIND_CONFIRM, while server refusals only show the returned
 * msg as a toast.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号界面
 *
 */

public class BindPhoneView extends FrameLayout implements View.OnClickListener {
	private ImageView brCancel;
	private Activity mActivity;
	private OnBindPhoneListener mBindPhoneListener;
	/**
	 * Sent with both requests; it is fixed at construction.
	 */
	private String mUserToken;
	private EditText editPhone;
	private EditText editVerifyCode;
	private Button btnSendVerifyCode;

	private Button btnConfirm;
	private JsonObjectCoder mJsonObjectCoder;
	public final static int BIND_CANCEL = 1;
	/**
	 * The only codes passed to bindPhoneClick; the listener must be non-null.
	 */
	public final static int BIND_CONFIRM = 2;

	public interface OnBindPhoneListener {
		void bindPhoneClick(int type);
	}

	public BindPhoneView(Activity activity, String userToken, OnBindPhoneListener listener) {
		super(activity);
		this.mActivity = activity;
		this.mBindPhoneListener = listener;
		this.mUserToken = userToken;
		this.mJsonObjectCoder = new JsonObjectCoder();
		initViews();
	}

	private void initViews() {
		inflate(mActivity, SbResUtils.getLayoutId(mActivity, "br_bind_phone"), this);
		editPhone = (EditText) findViewById(SbResUtils.getId(mActivity, "br_verifyPhoneAccount"));
		editVerifyCode = (EditText) findViewById(SbResUtils.getId(mActivity, "br_verifyPhoneNumber"));
		btnSendVerifyCode = (Button) findViewById(SbResUtils.getId(mActivity, "br_verifyPhoneRequest"));
		// The send-code button stays disabled until the phone field holds exactly 11 characters;
		// see phoneWatcher.
		btnSendVerifyCode.setEnabled(false);
		editPhone.addTextChangedListener(phoneWatcher);
		brCancel = (ImageView) findViewById(SbResUtils.getId(mActivity, "br_bindPhoneCancel"));
		btnConfirm = (Button) findViewById(SbResUtils.getId(mActivity, "br_bindPhoneSubmit"));
		brCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnSendVerifyCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == brCancel) {
			mBindPhoneListener.bindPhoneClick(BIND_CANCEL);
		} else if (v == btnConfirm) {
			doBindPhone();
		} else if (v == btnSendVerifyCode) {
			getPhoneSms();
		}
	}
	/**
	 * 发送确认码
	 */
	private void getPhoneSms() {
		final String phone = editPhone.getText().toString();
		// Network availability is checked before the phone format, and either failure ends the
		// call without a request.
		if(!Utils.getInstance().checkNet(mActivity)){
			return ;
		}
		
		if (!Utils.getInstance().formatPhone(mActivity, phone)) {
			return ;
		}
		
		final Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("phone", phone);
		// The phone is posted together with the token, so the code is requested for the logged-in
		// account.
		postMap.put("userToken", mUserToken);
		
		Utils.getInstance().showProgress(mActivity, "正在获取验证码");
			
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/user/bind_phone/get_code"),new NewFetchSdkUrlParams(mActivity).fetchParams(postMap),
		new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
						@Override
						public void onSuccess(int statusCode,Map<String, String> headers, byte[] response) {
							final Map<String, Object> dataMap = (Map<String, Object>) mJsonObjectCoder.decode(
									new String(response), null);
							// Only status 1 starts the countdown; a non-200 status shows nothing
							// from this handler, and the button stays as the watcher left it.
							if (statusCode == 200) {
								if (Integer.parseInt(dataMap.get("status").toString()) == 1) {
									//倒计时
									timer.start();
									// Disables at once, without waiting for the first tick, so a
									// second press cannot send another request.
									btnSendVerifyCode.setEnabled(false);
								} else {
									Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
								}
							}
						}

					});
	}

	/**
	 * 绑定手机
	 */
	private void doBindPhone() {
		final String phone = editPhone.getText().toString();
		final String verifyCode = editVerifyCode.getText().toString();
		if(!Utils.getInstance().checkNet(mActivity)){
			return ;
		}
		
		// The phone is validated again at submit, because it can be edited after the code was
		// requested.
		if (!Utils.getInstance().formatPhone(mActivity, phone)) {
			return ;
		}
		
		if(!Utils.getInstance().formatPhoneCode(mActivity, verifyCode)){ 
			return ; 
		} 


		final Map<String, String> postMap = new HashMap<String, String>();
		postMap.put("userToken", mUserToken);
		postMap.put("phone", phone);
		postMap.put("phoneCode", verifyCode);
		Utils.getInstance().showProgress(mActivity, "绑定中");
		TwitterRestClient.post(
				SdkUrl.getNewUserUrl("/user/bind_phone/auth"),
				new NewFetchSdkUrlParams(mActivity).fetchParams(postMap), new SdkAsyncHttpProgressBarResponseHandler(
						mActivity) {
					@Override
					public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
						final Map<String, Object> dataMap = (Map<String, Object>) mJsonObjectCoder
								.decode(new String(response), null);
						if (statusCode == 200) {
							// BIND_CONFIRM is reported only when the server confirms; the view
							// stays attached until the listener acts.
							if (Integer.parseInt(dataMap.get("status").toString()) == 1) {
								// 绑定成功接口
								mBindPhoneListener.bindPhoneClick(BIND_CONFIRM);
							} else {
								Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
							}
						} else {
							Utils.getInstance().toast(mActivity, "绑定失败，请重试");
						}
					}

				});
	}
	
	/**
	 * Field initializers run after super() but before the constructor body, so phoneWatcher and timer
	 * already exist when initViews uses them.
	 */
	private TextWatcher phoneWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		} 
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			final String phone = editPhone.getText().toString();
			
			// Only the length is tested here, so 10 or 12 characters disable the button, and the
			// content is checked by formatPhone when the button is pressed.
			if(phone.length()==11){
				btnSendVerifyCode.setEnabled(true);
			}else{
				btnSendVerifyCode.setEnabled(false);
			}
			
		}
	};
	
	/**
	 * 60000 ms with a 1000 ms interval; truncating division makes 59,400 ms show 59, counting down
	 * toward 1.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			btnSendVerifyCode.setText(millisUntilFinished / 1000 + "秒后重试");
			// Disabling again on every tick overrides phoneWatcher, which would enable the button
			// if the phone were edited mid-countdown.
			btnSendVerifyCode.setEnabled(false);
		}

		@Override
		public void onFinish() {
			// The int resource id sets the label through the string resource; the button is
			// re-enabled whatever the current phone length.
			btnSendVerifyCode.setText(SbResUtils.getStringId(mActivity, "br_send_phone_verify"));
			btnSendVerifyCode.setEnabled(true);
		}
};
  
 
}
