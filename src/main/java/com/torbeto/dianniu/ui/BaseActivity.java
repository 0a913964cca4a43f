/*
 * Gives subclasses a shared screen frame: a title bar with back, title and optional right buttons,
 * a content area that callers fill, and a waiting overlay. onCreate styles the status and
 * navigation bars, sets the common title layout and then looks up its views, so every other method
 * depends on onCreate having run first. Subclasses put their own screens into the content area
 * through setContentLayout or setContentLayoutAll; calling setContentView again would replace the
 * whole frame.
 */
package com.torbeto.dianniu.ui;

import android.app.ActionBar.LayoutParams;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.torbeto.dianniu.R;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

	private LinearLayout baseLinearLayout;
	private ImageButton backBtn;
	private TextView titleTV;

	private LinearLayout mLayoutContent;
	private Button rightBtn;
	private ImageButton rightImageButton;

	private LinearLayout waittingLayout;
	private ProgressBar waittingProBar;
	private TextView waittingTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImmersionBar();
		setContentView(R.layout.activity_common_title);
		// The view lookups must come after setContentView; before it, findViewById returns null
		// and the later calls on these fields would throw.
		initBaseView();
		initWattingView();
	}

    /**
     * Protected so a subclass can restyle the bars; it runs before the layout is set.
     */
    protected void initImmersionBar() {
        //在BaseActivity里初始化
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
	
	private void initWattingView(){
		waittingLayout = (LinearLayout) findViewById(R.id.waitting_layout);
		waittingProBar = (ProgressBar) findViewById(R.id.waitting_progress);
		waittingTV = (TextView) findViewById(R.id.waitting_text_desc);
	}
	
	/**
	 * Only shows the overlay; it does not reset the progress bar or the text, so after
	 * showWaittingView the bar stays hidden and the old message stays.
	 */
	public void showDefaultWaittingView(){
		waittingLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Used as an error state: the spinner is hidden and a null message shows as empty text.
	 */
	public void showWaittingView(String errorMsg){
		waittingLayout.setVisibility(View.VISIBLE);
		waittingProBar.setVisibility(View.GONE);
		waittingTV.setText(errorMsg == null ? "" : errorMsg);
	}
	
	public void dismissWaittingView(){
		waittingLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Inflating with a null root drops the root's XML layout params, so width is forced to match
	 * the parent and height to wrap content. If the content area was not found the view is
	 * silently discarded; otherwise it is appended after views added earlier.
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
	 * Same as setContentLayout, but the inflated view also fills the parent's height.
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

	/**
	 * Calling this getter also makes the button visible.
	 */
	public Button getRightTextButton() {
		rightBtn.setVisibility(View.VISIBLE);
		return rightBtn;
	}

	public ImageButton getRightImageButton() {
		rightImageButton.setVisibility(View.VISIBLE);
		return rightImageButton;
	}

	/**
	 * Takes a colour value, not a colour resource id.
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
	 * Only the back button is registered with this listener. A subclass that overrides onClick
	 * without calling super loses the back-to-finish behaviour.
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
