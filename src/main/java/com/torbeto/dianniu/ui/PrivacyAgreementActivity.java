/*
 * Displays the privacy agreement in the shared text-page layout: it sets the title and fills the
 * single content TextView from a string resource.
 */
package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.torbeto.dianniu.R;

/**
 * Shows the privacy agreement text (opened from RegisterActivity and SettingActivity).
 */
public class PrivacyAgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same activity_text_page layout also serves the partner rule, score rule and
		// convention pages.
		setContentLayoutAll(R.layout.activity_text_page);
		setTitleName(R.string.privacy_agreement_title);
		((TextView) findViewById(R.id.text_page_content)).setText(R.string.privacy_agreement_text);
	}
}
