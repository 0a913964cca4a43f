/*
 * Registers a new account with a phone number, an auth code and a password, then signs the user
 * straight in. The auth-code label starts a 60-second countdown and asks RegisterManager for a
 * code; the register button validates the input and calls RegisterManager.register. On register
 * success, login() calls LoginManager with the MD5 of the password. On login success the
 * credentials are stored and LoginBusiness signs into IM, whose TIMCallBack result on this
 * activity either opens MainActivity in a fresh task or reports the error. The count field, shared
 * by both buttons, limits register attempts per requested code.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.timchat.utils.LoginBusiness;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.LoadingDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.LoginResponse;
import com.torbeto.dianniu.listener.IAuthCodeListener;
import com.torbeto.dianniu.listener.ILoginListener;
import com.torbeto.dianniu.listener.IRegisterListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.logical.SharedPreferencesUtils;
import com.torbeto.dianniu.manager.LoginManager;
import com.torbeto.dianniu.manager.RegisterManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.KeyboardHeightHandler;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册
 *
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, IRegisterListener, IAuthCodeListener,ILoginListener,TIMCallBack{

	private final String TAG = RegisterActivity.class.getSimpleName();
	/**
	 * 注册按钮
	 */
	private Button registerBtn;
	private TextView authCodeTV;
	/**
	 * 手机号码
	 */
	private EditText mobileEditText;
	/**
	 * 验证码
	 */
	private EditText authCdoeEditText;
	/**
	 * 密码
	 */
	private EditText passwordEditText;
	/**
	 * 用户协议
	 */
	private TextView agreementTV;
	/**
	 * 隐私政策
	 */
	private TextView privacyTV;
	
	private RegisterManager manager;

	private Dialog pDialog;
	private LoginManager loginManager;
	/**
	 * Register failures since the last auth-code request. onRegisterFailure increments it and the
	 * auth-code click resets it to 0. The register click stops calling the server once it exceeds
	 * 5, so after six failures the user must request a new code before trying again.
	 */
	private int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_register);
		initView();
		initData();
		// 初始化键盘辅助类
		if(SharedPreferencesUtils.getKeyboardHeight(RegisterActivity.this)<200) {
			KeyboardHeightHandler keyboardHeightHandler = new KeyboardHeightHandler();
			keyboardHeightHandler.getKeyboardHeight(RegisterActivity.this);
		}
	}

	private void initData() {
		/**
		 * 注册接口
		 */
		manager = new RegisterManager(this);
		manager.addListener(this);
		/**
		 * 获取验证码接口
		 */
		manager.addAuthListener(this);
		loginManager = new LoginManager(this);
		loginManager.addLoginListener(this);
	}


	/**
	 * 倒计时 60秒
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {

		// Ticks once a second; the label shows whole seconds left followed by the
		// auth_code_get_desc text, e.g. 42000 ms left shows 42 plus that text. The label stays
		// disabled until onFinish re-enables it and restores the get-code text.
		@Override
		public void onTick(long millisUntilFinished) {
			authCodeTV.setText(millisUntilFinished / 1000 + getResources().getString(R.string.auth_code_get_desc));
		}

		@Override
		public void onFinish() {
			authCodeTV.setEnabled(true);
			authCodeTV.setText(getResources().getString(R.string.register_get_auth_password));
		}
	};

	private void initView() {
		setTitleName(R.string.register_register);
		
		registerBtn = (Button) findViewById(R.id.register_ok);
		authCodeTV = (TextView) findViewById(R.id.register_authCode);
		mobileEditText = (EditText) findViewById(R.id.input_Moblie);
		authCdoeEditText = (EditText) findViewById(R.id.forget_auth_code);
		passwordEditText = (EditText) findViewById(R.id.input_password);
		passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		agreementTV = (TextView) findViewById(R.id.user_agreement_tv);
		privacyTV = (TextView) findViewById(R.id.privacy_agreement_tv);
		
		// Checks run in order: phone format via ActivityUtils, then password and code via authPsd,
		// then the failure count. Each failed check shows its own toast and stops, so the server
		// is called only when all three pass.
		registerBtn.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				String mobile = mobileEditText.getText().toString().trim();
				String psd = passwordEditText.getText().toString().trim();
				String authCode = authCdoeEditText.getText().toString().trim();

				if (ActivityUtils.authMobile(RegisterActivity.this, mobile)) {
					if(authPsd(psd, authCode)){
						if(count>5){
							Notification.toast(RegisterActivity.this, getResources().getString(R.string.register_error_5_toast));
						}else{
							manager.register(RegisterActivity.this, mobile, authCode, psd);
						}
					}
				} 
				
			}
		});
		
		// Requesting a code resets the failure count, disables the label and starts the countdown
		// before the network call; onAuthCodeFailure undoes the disable and the countdown.
		authCodeTV.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				String mobile = mobileEditText.getText().toString().trim();
				
				if (ActivityUtils.authMobile(RegisterActivity.this, mobile)) {
					count = 0;
					v.setEnabled(false);
					authCodeTV.setBackgroundResource(R.drawable.get_code_unpress);
					timer.start();
					manager.getAuthCode(RegisterActivity.this, mobile);
				}
			}
		});
		
		agreementTV.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RegisterActivity.this, UserAgreementActivity.class);
				startActivity(intent);
			}
		});
		
		privacyTV.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RegisterActivity.this, PrivacyAgreementActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no later tick writes to this activity's views, and detaches from
		// both managers so their callbacks no longer reach it.
		timer.cancel();
		if(pDialog!=null && pDialog.isShowing()){
			pDialog.dismiss();
		}
		if(manager!=null){
			manager.removeAuthListener(this);
			manager.removeListener(this);
		}

		if(loginManager!=null)
			loginManager.removeLoginListener(this);

	}

	/**
	 * 验证密码和验证码
	 * @param psd
	 * @param authCode
	 * @return
	 */
	private boolean authPsd(String psd,String authCode) {
		boolean ret = false;
		// Returns true only for a trimmed password of 6 to 20 characters with no character in
		// U+4E00–U+9FA5, plus a non-empty auth code. For example, a 5-character password fails
		// with register_error_2 before the code is checked.
		if(TextUtils.isEmpty(psd)){
			toastString(getResources().getString(R.string.login_error_3));
		}else if(psd.length()<6){
			toastString(getResources().getString(R.string.register_error_2));
		} else if(psd.length()>20){
			toastString(getResources().getString(R.string.register_error_7));
		}else {
			// 密码中不允许包含中文
			Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
			Matcher matcher = p.matcher(psd);
			if (matcher.find()) {
				toastString(getResources().getString(R.string.register_error_8));
				// Only this case clears the password field, so the user has to retype it.
				passwordEditText.setText("");
			}else if(TextUtils.isEmpty(authCode)){
				toastString(getResources().getString(R.string.register_error_5));
			}else {
				ret = true;
			}
		}
		
		return ret;
	}
	
	private void toastString(String msg) {
		Notification.toast(RegisterActivity.this, msg);
	}


	@Override
	public void onRegisterFailure(int errorCode, String errorMsg) {
		// Only the toast and the counter change here; a null message is shown as an empty string.
		toastString(errorMsg==null?"":errorMsg);
		count++;
	}

	@Override
	public void onLoginFailure(int errorCode, String errorMsg) {
		if(pDialog!=null&&pDialog.isShowing()){
			pDialog.dismiss();
		}
		Notification.toast(this, errorMsg==null?"":errorMsg);
	}

	@Override
	public void onLoginSuccess(LoginResponse objdata) {
		// Stores the response, saves the phone, the MD5 password and the auto-login flag, then
		// signs into IM using the environment name joined to the account id as the identifier. The
		// result arrives in onSuccess or onError below.
		Utils.saveLoginData(this, objdata);

		saveConfigInfo();

		LoginBusiness.loginIm(objdata.getEnvironmentName()+objdata.getAccountInfo().getId(), objdata.getTencentImUserSig(), this);
	}

	@Override
	public void onRegisterSuccess() {
		// The new account is then signed in with the phone and password still in the fields.
		login();
	}

	/**
	 * 获取验证码失败
	 */
	@Override
	public void onAuthCodeFailure(int errorCode, String errorMsg) {
		// Undoes the auth-code click: the countdown stops, and the label is re-enabled with its
		// get-code text at once instead of after 60 seconds.
		if(pDialog!=null && pDialog.isShowing()){
			pDialog.dismiss();
		}
		timer.cancel();
		authCodeTV.setEnabled(true);
		authCodeTV.setText(getResources().getString(R.string.register_get_auth_password));
		toastString(errorMsg);
	}

	@Override
	public void onAuthCodeSuccess(Object objdata) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void login() {


		// The dialog stays up until onLoginFailure, onError or onSuccess dismisses it. The
		// password is sent as its MD5 hash along with the device id, the app version and the
		// stored push client id; three arguments are passed as null.
		showWaittingDialog();
		String username = mobileEditText.getText().toString().trim();
		String password = passwordEditText.getText().toString().trim();
		String pushClientId = SharedPreferencesUtils.getClientId(this);
		loginManager.Login(this, username, Utils.Md5(password), Utils.getDeviceId(this), null, null, Utils.getVersionName(this), null,pushClientId);
	}

	private void saveConfigInfo() {
		// Stores the untrimmed phone text as the user name and the MD5 of the trimmed password,
		// and turns auto-login on. It runs after both the app login and the IM login.
		SharedPreferencesUtils.init(this);
		SharedPreferencesUtils.setUserName(this, mobileEditText.getText().toString());
		SharedPreferencesUtils.setPassword(this,  Utils.Md5(passwordEditText.getText().toString().trim()));
		SharedPreferencesUtils.setAutoLoginStatus(this, true);
	}

	private void showWaittingDialog() {
		pDialog = LoadingDialog.createLoadingDialog(this, "正在登录...");
		pDialog.show();
	}

	@Override
	public void onError(int i, String s) {
		// Code 6208 retries the IM login with the environment and user sig from GlobalUserData and
		// the id from GlobalContext, and the dialog stays up. 6200 shows the timeout text. Any
		// other code dismisses the dialog and toasts the numeric code.
		switch (i){
			case 6208:
				Log.e(TAG, "离线状态下被其他终端踢下线... 再次登录");
				GlobalUserData globalUserData = new GlobalUserData();
				LoginBusiness.loginIm(globalUserData.getEnvironemt()+ GlobalContext.getAccountId(), globalUserData.getUserSig(), this);
				break;
			case 6200:
				if(pDialog!=null&&pDialog.isShowing()){
					pDialog.dismiss();
				}
				Notification.toast(this,getString(R.string.login_error_timeout));
				break;

			default:
				if(pDialog!=null&&pDialog.isShowing()){
					pDialog.dismiss();
				}
				Notification.toast(this, "【登录失败，错误码】："+i);
				break;
		}

	}

	@Override
	public void onSuccess() {
		if(pDialog!=null&&pDialog.isShowing()){
			pDialog.dismiss();
		}
		saveConfigInfo();
		Intent intent = new Intent();
		// These flags start MainActivity in a new task and clear the old back stack, so Back does
		// not return to registration.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
