/*
 * Shows one head picture in a zoomable GestureImageView placed inside the layout. The path comes
 * from the "bundle_headPic" extra. If it is missing or empty, the default head drawable is shown,
 * centred by the full-width layout params. Otherwise the path is appended to the CDN base URL and
 * loaded by Glide, with the view added without those params.
 */
package com.torbeto.dianniu.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.polites.android.GestureImageView;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.logical.GlobalContext;

public class HeadInfoViewActivity extends Activity {

	protected GestureImageView mView;
	LinearLayout.LayoutParams params;
	ViewGroup layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_image_view);
		mView = new GestureImageView(this);
		layout = (ViewGroup) findViewById(R.id.image_gesture_layout);

		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		String headUrl = getIntent().getStringExtra("bundle_headPic");
		// TextUtils.isEmpty covers both an absent extra (null) and an empty string.
		if (TextUtils.isEmpty(headUrl)) {
			mView.setImageResource(R.drawable.default_head_icon);
			mView.setLayoutParams(params);
			layout.addView(mView);
		} else {
			layout.addView(mView);
			// The extra holds a path relative to the CDN, so the base URL is prefixed here.
			String downUrl = GlobalContext.cdndownUrl + headUrl;
			Glide.with(HeadInfoViewActivity.this).load(
					downUrl).into(mView);
		}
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
}
