package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.torbeto.dianniu.R;

/**
 * Shows the rules of the partner programme: applying, the rights of each level and exchanging
 * points (opened from PartnerActivity).
 */
public class PartnerRuleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_text_page);
		setTitleName(R.string.partner_rule_title);
		((TextView) findViewById(R.id.text_page_content)).setText(R.string.partner_rule_text);
	}
}
