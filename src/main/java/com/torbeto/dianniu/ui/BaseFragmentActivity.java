/*
 * Builds the same title-bar frame as BaseActivity on a FragmentActivity, without the waiting
 * overlay: onCreate styles the system bars, sets the shared title layout and caches its views.
 * Subclasses then fill the content area through the setContentLayout methods and adjust the title
 * bar through the getters and setters. All of these rely on onCreate having run first.
 */
package com.torbeto.dianniu.ui;

import android.app.ActionBar.LayoutParams;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.torbeto.dianniu.R;

/**
 * 默认的TitleActivity
 * */
public class BaseFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	private LinearLayout baseLinearLayout;
	private ImageButton backBtn;
	private TextView titleTV;

	private LinearLayout mLayoutContent;
	private Button rightBtn;
	private ImageButton rightImageButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImmersionBar();
		setContentView(R.layout.activity_common_title);
		// Must follow setContentView so that the cached views are found.
		initBaseView();
	}

    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.title_bg)
                .navigationBarColor(R.color.white)
                .init();
    }
	
	private void initBaseView(){
		baseLinearLayout = (LinearLayout) findViewById(R.id.base_linear);
		backBtn = (ImageButton) findViewById(R.id.back_button);
		titleTV = (TextView) findViewById(R.id.title);
		rightBtn = (Button) findViewById(R.id.right_button);
		rightImageButton = (ImageButton) findViewById(R.id.right_imagebutton);
		mLayoutContent = (LinearLayout) findViewById(R.id.layout_content);

		backBtn.setOnClickListener(this);
	}

	/**
	 * The inflated view gets full width and wrapped height because inflating with no root ignores
	 * its XML layout params; nothing is added when the content area is missing.
	 */
	public void setContentLayout(int resourceIdLAY) {
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(resourceIdLAY, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(params);
		if (mLayoutContent != null) {
			mLayoutContent.addView(v);
		}
	}
	
	/**
	 * Like setContentLayout, but the view also takes the full height.
	 */
	public void setContentLayoutAll(int resourceIdLAY) {
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mInflater.inflate(resourceIdLAY, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);
		if (mLayoutContent != null) {
			mLayoutContent.addView(v);
		}
	}
	
	/**
	 * Adds the view with whatever layout params it already carries.
	 */
	public void setContentLayout(View v) {
		if (mLayoutContent != null) {
			mLayoutContent.addView(v);
		}
	}

	public ImageButton getBackView() {
		return backBtn;
	}
	
	public View getLayContentView(){
		return mLayoutContent;
	}

	public Button getRightTextButton() {
		rightBtn.setVisibility(View.VISIBLE);
		return rightBtn;
	}

	/**
	 * Also makes the image button visible each time it is fetched.
	 */
	public ImageButton getRightImageButton() {
		rightImageButton.setVisibility(View.VISIBLE);
		return rightImageButton;
	}

	/**
	 * Takes a colour value, not a resource id.
	 */
	public void setBaseBackgroundColor(int color) {
		baseLinearLayout.setBackgroundColor(color);
	}

	public void setTitleName(int resId) {
		titleTV.setText(resId);
	}
	
	public void setTitleName(String name) {
		titleTV.setText(name);
	}

	/**
	 * Only the back button has this listener, and its click closes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}
}
