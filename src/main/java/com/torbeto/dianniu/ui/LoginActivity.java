/*
 * Handles phone-and-password sign-in and limits repeated wrong passwords locally. A login click
 * first passes a five-minute and error-count check. login() then validates the fields, shows a
 * dialog and sends the MD5 of the password through LoginManager. onLoginSuccess saves the account
 * data and starts the IM login, and the IM onSuccess opens MainActivity in a fresh task.
 * onLoginFailure and most IM error paths close the dialog and report the problem. The saved error
 * count and last login time are shared between the click handler and the failure callback.
 */
package com.torbeto.dianniu.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.timchat.utils.LoginBusiness;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.ClearEditText;
import com.torbeto.dianniu.customView.LoadingDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.LoginResponse;
import com.torbeto.dianniu.http.ErrorCode;
import com.torbeto.dianniu.listener.ILoginListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.logical.SharedPreferencesUtils;
import com.torbeto.dianniu.manager.LoginManager;
import com.torbeto.dianniu.utils.KeyboardHeightHandler;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity implements ILoginListener, TIMCallBack {

	private ClearEditText mUserText;
	private ClearEditText mPasswordText;
	private Button loginBtn;
	private TextView forgetTV;
	private TextView msgLoginTV;
	private TextView registerTV;

	private LoginManager manager;
	private Dialog pDialog;
	private static final String TAG = LoginActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initImmersionBar();
		setContentView(R.layout.activity_login);
		init();
		manager = new LoginManager(this);
		manager.addLoginListener(this);

		// Only when the saved keyboard height is below 200 does a new KeyboardHeightHandler run to
		// obtain it again.
		if(SharedPreferencesUtils.getKeyboardHeight(this) < 200){
			KeyboardHeightHandler keyboardHeightHandler = new KeyboardHeightHandler();
			keyboardHeightHandler.getKeyboardHeight(this);
		}
	}

	protected void initImmersionBar() {
		ImmersionBar.with(this)
				.fitsSystemWindows(true)
				.statusBarColor(R.color.title_bg)
				.navigationBarColor(R.color.white)
				.init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		loginBtn = (Button) findViewById(R.id.login_btn);
		mUserText = (ClearEditText) findViewById(R.id.username);
		mPasswordText = (ClearEditText) findViewById(R.id.password);
		registerTV = (TextView) findViewById(R.id.login_register);
		forgetTV = (TextView) findViewById(R.id.login_forgetPassword);
		msgLoginTV = (TextView) findViewById(R.id.message_login);

		loginBtn.setOnClickListener(noDoubleClickListener);
		registerTV.setOnClickListener(noDoubleClickListener);
		forgetTV.setOnClickListener(noDoubleClickListener);
		msgLoginTV.setOnClickListener(noDoubleClickListener);

		// 设置显示密码和隐藏密码的转换
		mPasswordText.setTransformationMethod(PasswordTransformationMethod.getInstance());

	}



	NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
		@Override
		public void onNoDoubleClick(View view) {
			switch (view.getId()){
				case R.id.login_btn:// 登录平台
					long lastTime = SharedPreferencesUtils.getLastLoginTime(LoginActivity.this);
					long time = System.currentTimeMillis();
					long subTime = time - lastTime;//5 min

					// If more than five minutes have passed since the last recorded attempt, the
					// error count is cleared and login proceeds. Otherwise five or more password
					// errors block it. For example, after five wrong passwords a click two minutes
					// later only shows a toast. A refused click does not update the last login
					// time, so the five minutes still run from the last attempt that went through.
					if(subTime > 5 * 60 * 1000){
						SharedPreferencesUtils.setLoginErrorCount(LoginActivity.this, 0);
						SharedPreferencesUtils.setLastLoginTime(LoginActivity.this, time);
						login();
					}else{
						if(SharedPreferencesUtils.getLoginErrorCount(LoginActivity.this) >= 5){
							Notification.toast(LoginActivity.this, getResources().getString(R.string.error_times_tocast));
						}else{
							SharedPreferencesUtils.setLastLoginTime(LoginActivity.this, time);
							login();
						}
					}

					break;
				case R.id.login_register:// 没有账号，立即注册
					Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
					startActivity(intent);
					break;
				case R.id.login_forgetPassword: // 忘记密码
					Intent passIntent = new Intent();
					passIntent.putExtra("bundle.data",0);
					passIntent.setClass(LoginActivity.this,ForgetActivity.class);
					startActivity(passIntent);
					break;
				case R.id.message_login:
					Intent msgIntent = new Intent();
					msgIntent.setClass(LoginActivity.this, MsgLoginActivity.class);
					startActivity(msgIntent);
					break;
			}
		}
	};



	/**
	 * 登录
	 */
	private void login() {


		String mUsername = mUserText.getText().toString().trim();
		String mPassword = mPasswordText.getText().toString().trim();
		if(mUsername.isEmpty()){
			Notification.toast(this, getResources().getString(R.string.login_error_2));
			return;
		}
		if(mPassword.isEmpty()){
			Notification.toast(this, getResources().getString(R.string.login_error_3));
			return;
		}
		// Rejects any password containing a character in the CJK ideograph range U+4E00 to U+9FA5
		// and clears the field.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(mPassword);
		boolean hasChiness = m.find();

		if(hasChiness){
			Notification.toast(this,
					getResources().getString(R.string.register_error_8));
			mPasswordText.setText("");
			return;
		}
		// Accepts exactly eleven digits starting with 1: "13812345678" passes, while "1381234567"
		// (ten digits) and "23812345678" fail.
		String reg = "^(10|11|12|13|14|15|16|17|18|19)\\d{9}$";
		boolean ismobile = mUsername.matches(reg);
		if(!ismobile){
			Notification.toast(this, getResources().getString(R.string.login_error_1));
			return;
		}


		// This method does not close the dialog it opens. onLoginFailure, intoMainActivity or the
		// IM error branches close it.
		showWaittingDialog();
		String longitude = SharedPreferencesUtils.getLongitude(this);
		String latitude = SharedPreferencesUtils.getLatitude(this);
		String pushClientId = SharedPreferencesUtils.getClientId(this);
		// Only the MD5 of the trimmed password is sent to the manager, and saveConfigInfo later
		// stores the same hash.
		String password = Utils.Md5(mPassword);


		manager.Login(this, mUsername, password ,Utils.getDeviceId(this), longitude, latitude, Utils.getVersionName(this), null, pushClientId);
	}

	private void showWaittingDialog(){
		pDialog = LoadingDialog.createLoadingDialog(this, "正在登录...");
		pDialog.show();
	}


	@Override
	public void onLoginFailure(int errorCode, String errorMsg) {

		if(pDialog != null && pDialog.isShowing()){
			pDialog.dismiss();
		}

		// Only password errors count toward the lock; other failures leave the count unchanged. A
		// successful login resets it to zero, and so does a click more than five minutes after the
		// last attempt.
		if(errorCode == ErrorCode.PASSWORD_ERRORCODE){
			int count = SharedPreferencesUtils.getLoginErrorCount(this);
			count++;
			SharedPreferencesUtils.setLoginErrorCount(this, count);
		}
		Notification.toast(this, errorMsg == null ? "" : errorMsg);
	}

	@Override
	public void onLoginSuccess(LoginResponse objdata) {

		// 保存用户信息
		SharedPreferencesUtils.setLoginErrorCount(this, 0);
		// After saving, the IM login uses the environment name followed directly by the account id
		// as its identifier, along with the returned user signature. For example, "prod" and 42
		// give "prod42". Its result arrives in onSuccess or onError.
		Utils.saveLoginData(this, objdata);
		saveConfigInfo();
		//登录腾讯IM
		LoginBusiness.loginIm(objdata.getEnvironmentName() + objdata.getAccountInfo().getId(), objdata.getTencentImUserSig(), this);
	}

	/**
	 * Reached only from the IM onSuccess callback, so MainActivity opens only after both the
	 * server login and the IM login succeed.
	 */
	private void intoMainActivity(){
		if(pDialog != null && pDialog.isShowing()){
			pDialog.dismiss();
		}
		Intent intent = new Intent();
		// NEW_TASK together with CLEAR_TASK empties the existing task, so pressing back in
		// MainActivity cannot return to this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setClass(this,MainActivity.class);
		startActivity(intent);
		finish();
	}




	/**
	 * 保存配置参数
	 */
	private void saveConfigInfo() {
		// Stores the username as typed and the same MD5 password hash, and turns on auto-login.
		SharedPreferencesUtils.init(this);
		SharedPreferencesUtils.setUserName(this, mUserText.getText().toString());
		SharedPreferencesUtils.setPassword(this, Utils.Md5(mPasswordText.getText().toString().trim()));
		SharedPreferencesUtils.setAutoLoginStatus(this, true);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(pDialog != null && pDialog.isShowing()){
			pDialog.dismiss();
		}
		// Unregistering stops LoginManager callbacks from reaching this destroyed activity.
		if(manager != null){
			manager.removeLoginListener(this);
		}

	}

	@Override
	public void onError(int i, String s) {
		// The timeout code and any other unlisted code close the dialog and report. The
		// kicked-offline code keeps the dialog open and retries, and the retry's result comes back
		// to this same callback.
		switch(i){
			case 6200://腾讯IM登录超时
				if (pDialog != null && pDialog.isShowing()){
					pDialog.dismiss();
				}
				Notification.toast(LoginActivity.this, getString(R.string.login_error_timeout));
				break;
			case 6208://离线状态下被其他终端踢下线...  再次登录
				Log.e(TAG, "离线状态下被其他终端踢下线... 再次登录");
				GlobalUserData data = new GlobalUserData();
				// The retry builds its identifier the same way as onLoginSuccess, environment plus
				// account id, but takes the values from GlobalUserData and GlobalContext.
				LoginBusiness.loginIm(data.getEnvironemt() + GlobalContext.getAccountId() , data.getUserSig(), this);
				break;
			default:
				//腾讯IM登录失败...
				if (pDialog != null && pDialog.isShowing()){
					pDialog.dismiss();
				}
				Notification.toast(LoginActivity.this, "【登录失败，错误码】：" + i);
				break;
		}
	}

	@Override
	public void onSuccess() {
		//腾讯IM登录成功
		intoMainActivity();
	}
}
