package com.torbeto.dianniu.ui;

import android.os.Bundle;

import com.torbeto.dianniu.R;

/**
 * Shows how the three photos of the industry certification should look: the two sides of the ID
 * card and the industry screenshot (opened from IndustryAuthActivity's "查看样例").
 */
public class IndustrySampleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_industry_sample);
		setTitleName(R.string.industry_sample_title);
	}
}
