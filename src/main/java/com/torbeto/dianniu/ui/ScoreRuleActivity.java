package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.torbeto.dianniu.R;

/**
 * Shows how points are earned and spent (opened from the right button of MyScoreActivity).
 */
public class ScoreRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_text_page);
		setTitleName(R.string.score_rule);
		((TextView) findViewById(R.id.text_page_content)).setText(R.string.score_rule_text);
	}
}
