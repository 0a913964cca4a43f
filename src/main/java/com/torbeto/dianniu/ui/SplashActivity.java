/*
 * Chooses the first screen at startup through a chain of callbacks. onCreate checks the auto-login
 * flag and, when it is set, starts the account login. onLoginSuccess stores the response and
 * starts the IM login, and the IM success callback opens MainActivity. Every failure, and
 * auto-login being off, goes through open to LoginActivity.
 */
package com.torbeto.dianniu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.timchat.utils.LoginBusiness;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.LoginResponse;
import com.torbeto.dianniu.listener.ILoginListener;
import com.torbeto.dianniu.logical.SharedPreferencesUtils;
import com.torbeto.dianniu.manager.LoginManager;
import com.torbeto.dianniu.utils.Utils;

/**
 * The launcher. With auto-login on, logs in silently with the stored mobile and MD5 password, then to
 * IM, and opens MainActivity; otherwise, or when either login fails, opens LoginActivity.
 */
public class SplashActivity extends Activity implements ILoginListener, TIMCallBack {

	private LoginManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		if (!SharedPreferencesUtils.getAutoLoginStatus(this)) {
			open(LoginActivity.class);
			return;
		}
		manager = new LoginManager(this);
		manager.addLoginListener(this);
		// The saved credentials, device id, location, app version and client id are sent; the
		// argument given as null is left empty.
		manager.Login(this, SharedPreferencesUtils.getUserName(this), SharedPreferencesUtils.getPassword(this),
				Utils.getDeviceId(this), SharedPreferencesUtils.getLongitude(this), SharedPreferencesUtils.getLatitude(this),
				Utils.getVersionName(this), null, SharedPreferencesUtils.getClientId(this));
	}

	private void open(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		if (getIntent().getExtras() != null) {
			// a launch that names a detail (intent.scheme.type/id) is handed on to MainActivity
			intent.putExtras(getIntent().getExtras());
		}
		// NEW_TASK with CLEAR_TASK makes the opened screen the root of a fresh task, so going back
		// never returns to the splash.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public void onLoginSuccess(LoginResponse objdata) {
		Utils.saveLoginData(this, objdata);
		// The IM user id is the environment name followed by the account id; for example,
		// environment "prod" and id 42 give "prod42".
		LoginBusiness.loginIm(objdata.getEnvironmentName() + objdata.getAccountInfo().getId(), objdata.getTencentImUserSig(), this);
	}

	@Override
	public void onLoginFailure(int errorCode, String errorMsg) {
		open(LoginActivity.class);
	}

	@Override
	public void onSuccess() {
		open(MainActivity.class);
	}

	@Override
	public void onError(int code, String msg) {
		open(LoginActivity.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// manager stays null when auto-login was off, because onCreate returned before creating
		// it.
		if (manager != null) {
			manager.removeLoginListener(this);
		}
	}
}
