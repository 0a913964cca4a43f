/*
 * Logs in with a mobile and an SMS code. The code button starts a 60-second countdown and asks for
 * a code. The login button sends the code along with the stored location, device id, version and
 * client id. On success the IM login runs, and its TIMCallBack opens MainActivity in a new task.
 * The manager listeners are added in onCreate and removed in onDestroy, where the timer is also
 * cancelled.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.timchat.utils.LoginBusiness;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.ClearEditText;
import com.torbeto.dianniu.customView.LoadingDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.LoginResponse;
import com.torbeto.dianniu.listener.ILoginListener;
import com.torbeto.dianniu.listener.ILoginSMSCodeListener;
import com.torbeto.dianniu.logical.SharedPreferencesUtils;
import com.torbeto.dianniu.manager.LoginManager;
import com.torbeto.dianniu.manager.LoginSMSCodeManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

/**
 * 短信验证码登录: asks for a code (login.sms.code.get), then logs in with it (account.login with
 * smsCode), then to IM, and opens MainActivity.
 */
public class MsgLoginActivity extends BaseActivity implements ILoginListener, ILoginSMSCodeListener, TIMCallBack {

	private ClearEditText mobileText;
	private EditText codeText;
	private TextView codeTV;
	private Button loginBtn;
	private Dialog pDialog;

	private LoginManager loginManager;
	private LoginSMSCodeManager codeManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_msg_login);
		setTitleName(R.string.msg_login_title);

		mobileText = (ClearEditText) findViewById(R.id.msg_login_mobile);
		codeText = (EditText) findViewById(R.id.msg_login_code);
		codeTV = (TextView) findViewById(R.id.msg_login_get_code);
		loginBtn = (Button) findViewById(R.id.msg_login_btn);
		codeTV.setOnClickListener(noDoubleClickListener);
		loginBtn.setOnClickListener(noDoubleClickListener);

		loginManager = new LoginManager(this);
		loginManager.addLoginListener(this);
		codeManager = new LoginSMSCodeManager(this);
		codeManager.addLoginSmsCodeListener(this);
	}

	NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
		@Override
		public void onNoDoubleClick(View v) {
			String mobile = mobileText.getText().toString().trim();
			switch (v.getId()) {
				case R.id.msg_login_get_code:
					if (ActivityUtils.authMobile(MsgLoginActivity.this, mobile)) {
						// The label is disabled and counting down before the reply arrives, so
						// another tap cannot ask again. onLoginSmsFailure enables it again.
						codeTV.setEnabled(false);
						timer.start();
						codeManager.getLoginSmsCode(mobile);
					}
					break;
				case R.id.msg_login_btn:
					String code = codeText.getText().toString().trim();
					if (ActivityUtils.authMobile(MsgLoginActivity.this, mobile)) {
						// An empty code ends the listener here through return, so the break below
						// is skipped.
						if (TextUtils.isEmpty(code)) {
							Notification.toast(MsgLoginActivity.this, getString(R.string.register_error_5));
							return;
						}
						pDialog = LoadingDialog.createLoadingDialog(MsgLoginActivity.this, "正在登录...");
						pDialog.show();
						// The password argument is null; the latitude and longitude are whatever
						// MainActivity last stored.
						loginManager.Login(MsgLoginActivity.this, mobile, null, Utils.getDeviceId(MsgLoginActivity.this),
								SharedPreferencesUtils.getLongitude(MsgLoginActivity.this), SharedPreferencesUtils.getLatitude(MsgLoginActivity.this),
								Utils.getVersionName(MsgLoginActivity.this), code, SharedPreferencesUtils.getClientId(MsgLoginActivity.this));
					}
					break;
			}
		}
	};

	/**
	 * Runs for 60000 ms and ticks every 1000 ms. Whole seconds are shown and the rest is cut off,
	 * so 59,400 ms left shows 59. onFinish restores the label.
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			codeTV.setText(millisUntilFinished / 1000 + getString(R.string.auth_code_get_desc));
		}

		@Override
		public void onFinish() {
			codeTV.setEnabled(true);
			codeTV.setText(getString(R.string.register_get_auth_password));
		}
	};

	private void dismissDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	/**
	 * Nothing is needed here: the countdown has been running since the tap.
	 */
	@Override
	public void onLoginSmsSuccess() {
	}

	@Override
	public void onLoginSmsFailure(int errorCode, String errorMsg) {
		// Cancelling keeps onFinish from firing later, so the label is reset here by hand.
		timer.cancel();
		codeTV.setEnabled(true);
		codeTV.setText(getString(R.string.register_get_auth_password));
		Notification.toast(this, errorMsg == null ? "" : errorMsg);
	}

	@Override
	public void onLoginSuccess(LoginResponse objdata) {
		// The loading dialog stays open until the IM login answers, in onSuccess or onError.
		Utils.saveLoginData(this, objdata);
		// an SMS login keeps no password: the next start asks for a login again
		SharedPreferencesUtils.setUserName(this, mobileText.getText().toString().trim());
		SharedPreferencesUtils.setPassword(this, "");
		SharedPreferencesUtils.setAutoLoginStatus(this, false);
		// The IM identifier is the environment name followed directly by the account id.
		LoginBusiness.loginIm(objdata.getEnvironmentName() + objdata.getAccountInfo().getId(), objdata.getTencentImUserSig(), this);
	}

	@Override
	public void onLoginFailure(int errorCode, String errorMsg) {
		dismissDialog();
		Notification.toast(this, errorMsg == null ? "" : errorMsg);
	}

	@Override
	public void onSuccess() {
		dismissDialog();
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK together with CLEAR_TASK clears the task's back stack, so pressing back in
		// MainActivity does not return to this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onError(int code, String msg) {
		dismissDialog();
		// Only the IM error code is shown to the user; msg is not used.
		Notification.toast(this, "【登录失败，错误码】：" + code);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelled so that no tick updates codeTV after the screen has gone.
		timer.cancel();
		dismissDialog();
		loginManager.removeLoginListener(this);
		codeManager.removeLoginSmsCodeListener(this);
	}
}
