package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.torbeto.dianniu.R;

/**
 * Shows the rules of the trial period of a job ("需要试用" / "不需试用" on a recruitment post).
 * Opened from JobDetailsActivity, RecruitDetailsActivity and RecruitPreviewActivity.
 */
public class TrialRuelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_text_page);
		setTitleName(R.string.trial_rule_title);
		((TextView) findViewById(R.id.text_page_content)).setText(R.string.trial_rule_text);
	}
}
