/*
 * Registers a new account by phone number, SMS code and password, inside a FrameLayout built from
 * a layout looked up by name. Typing an 11-character phone number enables the send-code button. A
 * successful code request starts a 60-second countdown, and the shared isCountingDown flag keeps
 * the text watcher from re-enabling the button until the timer finishes. Registration validates
 * every field and the agreement checkbox, then posts to the server. On status 1 it hands the
 * decoded response and the raw password to OnLoginSuccessListener. Back or title taps report 3 to
 * the OnLoginTypeListener.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.sdk.data.InitDataContainer;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.daldara.game.sdk.util.SbResUtils;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class PhoneLoginView extends FrameLayout implements View.OnClickListener{
	private ImageView ivBack;
	private ImageView ivShowOrHidePassword;
	private TextView tvTitle;
	private EditText editPhone;
	private EditText editVerifyCode;
	private EditText mEdtPhonePassword;
	private Button btnSendVerifyCode;
	private Button btnRegister;
	private Activity mActivity;
	/**
	 * Receives 3 when the back icon or the title is tapped; nothing else is reported to it here.
	 */
	private OnLoginTypeListener mLoginTypeListener;
	/**
	 * Called only after registration returns HTTP 200 with status 1.
	 */
	private OnLoginSuccessListener mLoginSuccessListener;
	/**
	 * Turns the typed password into the userTemp value sent at registration.
	 */
	private MD5Encode mMd5Encode;
	private CheckBox loginAgree;
	private TextView loginProtocol;
	private TextView loginPolicy;
	/**
	 * Decodes both response bodies into maps read by key ("status", "msg").
	 */
	private JsonObjectCoder mJsonObjectCoder;
	/** True while the 60-second cooldown runs. */
	private boolean isCountingDown;
	/**
	 * Enables the send-code button only when the phone field holds exactly 11 characters and no
	 * cooldown runs. Content is checked later by formatPhone, when the code is requested.
	 */
	private TextWatcher phoneWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String phone = editPhone.getText().toString();
			// The check looks only at length, so any 11 characters enable the button. During a
			// cooldown, even a valid-length entry leaves it disabled.
			if(phone.length()==11&&!isCountingDown){
				btnSendVerifyCode.setEnabled(true);
			}else{
				btnSendVerifyCode.setEnabled(false);
			}
			
		}
	};
	/**
	 * Runs 60000 ms in total and ticks about every 1000 ms. It is started only from getPhoneSms
	 * after the server reports status 1.
	 */
	private CountDownTimer timer = new CountDownTimer(60000,1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds: 59500 ms gives "59秒后重试". Below 1000 ms the
			// label keeps its last value until onFinish resets it.
			if(millisUntilFinished>=1000){
				btnSendVerifyCode.setText(millisUntilFinished/1000+"秒后重试");
			}
			// Disabled again on every tick; the text watcher leaves it disabled during the countdown.
			btnSendVerifyCode.setEnabled(false);			
		}
		
		@Override
		public void onFinish() {			
			// Clearing the flag lets the watcher manage the button again. The button is enabled
			// here without rechecking the phone length.
			isCountingDown = false;
			btnSendVerifyCode.setText(SbResUtils.getStringId(mActivity, "br_send_phone_verify"));
			btnSendVerifyCode.setEnabled(true);
		}
	};
	/**
	 * The coder and encoder are created before initViews, so they exist before any click can start
	 * a request.
	 */
	public PhoneLoginView(Activity context,OnLoginTypeListener loginTypeListener,OnLoginSuccessListener listener) {
		super(context);
		mActivity = context;
		mLoginTypeListener = loginTypeListener;
		mLoginSuccessListener = listener;
		mJsonObjectCoder = new JsonObjectCoder();
		mMd5Encode = new MD5Encode();
		initViews();
	}
	/**
	 * Passing this as the root attaches the inflated layout to this FrameLayout. Each widget is
	 * found by a resource name resolved at runtime, and all click handling depends on this method
	 * having run.
	 */
	public void initViews(){
		inflate(mActivity, SbResUtils.getLayoutId(mActivity, "br_phone_login"),this);		
		ivBack = (ImageView)findViewById(SbResUtils.getId(mActivity, "br_includeTitleBack"));
		ivBack.setOnClickListener(this);
		
		tvTitle = (TextView)findViewById(SbResUtils.getId(mActivity, "br_includeTitleText"));
		tvTitle.setText("手机注册");
		tvTitle.setOnClickListener(this);
		
		editPhone = (EditText)findViewById(SbResUtils.getId(mActivity, "br_verifyPhoneAccount"));
		editPhone.addTextChangedListener(phoneWatcher);
		
		editVerifyCode = (EditText)findViewById(SbResUtils.getId(mActivity, "br_verifyPhoneNumber"));
		
		btnSendVerifyCode = (Button)findViewById(SbResUtils.getId(mActivity, "br_verifyPhoneRequest"));
		// Starts disabled because the phone field is empty until the watcher sees 11 characters.
		btnSendVerifyCode.setEnabled(false);
		btnSendVerifyCode.setOnClickListener(this);
		
		mEdtPhonePassword = (EditText) findViewById(SbResUtils.getId(mActivity, "br_phoneLoginPassword"));
		
		ivShowOrHidePassword = (ImageView) findViewById(SbResUtils.getId(mActivity, "br_phoneLoginSecrecy"));
		ivShowOrHidePassword.setOnClickListener(this);
		
		btnRegister = (Button)findViewById(SbResUtils.getId(mActivity, "br_phoneLoginRegister"));
		btnRegister.setOnClickListener(this);

		loginProtocol = (TextView)findViewById(SbResUtils.getId(mActivity, "br_phoneLoginProtocol"));
		loginProtocol.setOnClickListener(this);

		loginPolicy = (TextView)findViewById(SbResUtils.getId(mActivity, "br_phoneLoginPolicy"));
		loginPolicy.setOnClickListener(this);

		loginAgree = (CheckBox)findViewById(SbResUtils.getId(mActivity, "br_phoneLoginAgree"));
	}
	
	@Override
	public void onClick(View v) {
		if(v==ivBack||v==tvTitle){
			mLoginTypeListener.onLoginClickListener(3);
		}else if(v==btnSendVerifyCode){
			getPhoneSms();
		}else if(v==ivShowOrHidePassword) {
			// The icon's selected state records visibility: selected means the password shows as
			// plain text, unselected means it is masked.
			if(ivShowOrHidePassword.isSelected()){
				ivShowOrHidePassword.setSelected(false);
				mEdtPhonePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}else {
				ivShowOrHidePassword.setSelected(true);
				mEdtPhonePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		}else if(v==btnRegister){
			authPhoneCode();
		}else if(v ==loginProtocol) {
			// Both agreement pages take their addresses from InitDataContainer, not from manifest
			// meta-data.
			UserClauseDialog userClauseDialog = new UserClauseDialog(mActivity,"用户注册服务协议",InitDataContainer.getInstance().getLoginProtocolUrl());
			userClauseDialog.show();
		}else if(v ==loginPolicy) {
			UserClauseDialog userClauseDialog = new UserClauseDialog(mActivity,"隐私政策",InitDataContainer.getInstance().getLoginPolicyUrl());
			userClauseDialog.show();
		}
	}
	
	/**
	 * Stops quietly if the network check fails and stops if formatPhone rejects the number.
	 * Otherwise it posts the phone to /v2/register/get_phone while a progress message shows. A
	 * non-200 status reaches neither branch below.
	 */
	private void getPhoneSms() {
		String phone = editPhone.getText().toString();
		if(!Utils.getInstance().checkNet(mActivity)){
			return;
		}
		if(!Utils.getInstance().formatPhone(mActivity,phone)){
			return;
		}		
		Map<String,String> postMap = new HashMap<String,String>();
		postMap.put("phone", phone);
		Utils.getInstance().showProgress(mActivity,"正在获取验证码");
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/v2/register/get_phone"), 
				new NewFetchSdkUrlParams(mActivity).fetchParams(postMap), 
				new SdkAsyncHttpProgressBarResponseHandler(mActivity){
			@Override
			public void onSuccess(int statusCode, Map<String, String> headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				Map<String,Object> dataMap = (Map<String, Object>) mJsonObjectCoder.decode(content, null);
				if(statusCode ==200){
					// The status is parsed from its string form, so a JSON 1 or "1" both count as
					// success.
					if(Integer.parseInt(dataMap.get("status").toString())==1){
						btnSendVerifyCode.setEnabled(false);
						// Set before the timer starts so an edit during the countdown cannot
						// re-enable the button.
						isCountingDown = true;
						timer.start();						
					}else{
						Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
					}
				}
			}
		
		});
	}
	/**
	 * Checks run in a fixed order (network, phone, code, password, agreement box), and the first
	 * failure returns before any request. Only the agreement failure shows a toast from this
	 * method.
	 */
	private void authPhoneCode() {
		final String phone = editPhone.getText().toString();
		String code = editVerifyCode.getText().toString();
		final String password = mEdtPhonePassword.getText().toString();
		if(!Utils.getInstance().checkNet(mActivity)){
			return;
		}
		if(!Utils.getInstance().formatPhone(mActivity,phone)){
			return;
		}
		if(!Utils.getInstance().formatPhoneCode(mActivity,code)){
			return;
		}
		if(!Utils.getInstance().formatPhonePassword(mActivity, password)) {
			return ;
		}
		if(!loginAgree.isChecked()) {
			Utils.getInstance().toast(mActivity,"请仔细阅读并勾选注册协议和隐私政策");
			return;
		}
		Map<String,String> postMap = new HashMap<String,String>();
		postMap.put("phone", phone);
		postMap.put("phoneCode", code);
		// Only the encoded form is posted. The plain password stays in a final local so the
		// callback can pass it on.
		postMap.put("userTemp",mMd5Encode.authEncode(password, "YOUR_SDK_AUTH_CODE"));
		Utils.getInstance().showProgress(mActivity,"正在注册");
		TwitterRestClient.post(SdkUrl.getNewUserUrl("/v2/register/auth_phone"), 
				new NewFetchSdkUrlParams(mActivity).fetchParams(postMap), 
				new SdkAsyncHttpProgressBarResponseHandler(mActivity){
			@Override
			public void onSuccess(int statusCode, Map<String, String> headers,
					byte[] responseBody) {
				String content = new String(responseBody);
				Map<String,Object> dataMap = (Map<String, Object>) mJsonObjectCoder.decode(content, null);
				if(statusCode ==200){
					if(Integer.parseInt(dataMap.get("status").toString())==1){
						// Hands over the plain password, not the encoded userTemp value.
						mLoginSuccessListener.onLoginSuccess(dataMap,password);
					}else{
						Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
					}
				}
			}
		
		});
	}
	public interface OnLoginSuccessListener{
		public void onLoginSuccess(Map<String,Object> dataMap,String password);
	}
}
