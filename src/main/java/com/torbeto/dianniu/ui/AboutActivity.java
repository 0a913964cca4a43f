package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.utils.Utils;

/**
 * 关于我们: the app name, the installed version name and a short description (opened from
 * SettingActivity).
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_about);
		setTitleName(R.string.about_title);
		TextView versionTV = (TextView) findViewById(R.id.about_version_tv);
		versionTV.setText(getResources().getString(R.string.about_version, Utils.getVersionName(this)));
	}
}
