package com.torbeto.dianniu.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the area under a translucent status bar: a view of the status bar's height laid over the
 * top of the window's decor view.
 */
public class SystemBarTintManager {

	private final View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		int height = 0;
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			height = activity.getResources().getDimensionPixelSize(resId);
		}
		statusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.TOP;
		statusBarTintView.setLayoutParams(params);
		statusBarTintView.setVisibility(View.GONE);
		decorView.addView(statusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		statusBarTintView.setBackgroundResource(res);
	}
}
