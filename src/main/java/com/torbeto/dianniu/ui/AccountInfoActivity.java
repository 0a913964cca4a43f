/*
 * Shows the mobile number of the logged-in account and sends taps on three rows to other screens.
 * One shared listener picks the target from the tapped view's id, and MobclickAgent is told of
 * each resume and pause.
 */
package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.logical.GlobalUserData;

/**
 * 账号信息
 * Shows the mobile the account logged in with and leads to the password (ForgetActivity in mode
 * 1), privacy and shield screens.
 */
public class AccountInfoActivity extends BaseActivity {

	private TextView mobileTV;
	private RelativeLayout rl_password, rl_privacy, rl_shield;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_account_info);
		setTitleName(R.string.account_info_title);
		init();
	}

	private void init() {
		mobileTV = (TextView) findViewById(R.id.account_info_mobile_tv);
		rl_password = (RelativeLayout) findViewById(R.id.rl_modify_password);
		rl_privacy = (RelativeLayout) findViewById(R.id.rl_privacy_setting);
		rl_shield = (RelativeLayout) findViewById(R.id.rl_my_shield);

		// A new GlobalUserData is made only to read the mobile. The text is set once, from
		// onCreate, so a change made elsewhere shows only when this screen is created again.
		mobileTV.setText(new GlobalUserData().getMobile());

		rl_password.setOnClickListener(noDoubleClickListener);
		rl_privacy.setOnClickListener(noDoubleClickListener);
		rl_shield.setOnClickListener(noDoubleClickListener);
	}

	/**
	 * A field initializer runs when the object is built, before onCreate, so the listener exists
	 * by the time init attaches it to the rows.
	 */
	NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {

		@Override
		public void onNoDoubleClick(View v) {
			switch (v.getId()) {
			case R.id.rl_modify_password:
				// ForgetActivity reads 1 as "modify password": the stored mobile is filled in and
				// locked.
				Intent pwdIntent = new Intent();
				// Only the password row sends an extra.
				pwdIntent.putExtra("bundle.data", 1);
				pwdIntent.setClass(AccountInfoActivity.this, ForgetActivity.class);
				startActivity(pwdIntent);
				break;
			case R.id.rl_privacy_setting:
				intent(PrivacySettingActivity.class);
				break;
			case R.id.rl_my_shield:
				intent(MyShieldActivity.class);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Starts cls with no extras, for the two rows that need no mode value.
	 */
	private void intent(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause below, so MobclickAgent sees each span during which this screen is
		// in front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
