/*
 * Displays the self-discipline conventions in the shared text-page layout: it sets the title and
 * fills the single content TextView from a string resource.
 */
package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.torbeto.dianniu.R;

/**
 * Shows the community self-discipline conventions (opened from SettingActivity).
 */
public class SelfConventionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same activity_text_page layout, with its text_page_content view, backs the other
		// rule pages.
		setContentLayoutAll(R.layout.activity_text_page);
		setTitleName(R.string.self_convention_title);
		((TextView) findViewById(R.id.text_page_content)).setText(R.string.self_convention_text);
	}
}
