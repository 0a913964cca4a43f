/*
 * Shows the scan result passed as the intent_nice_name extra; when the extra is absent, the text
 * view keeps its layout content.
 */
package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.torbeto.dianniu.R;

public class ScanResultActivity extends BaseActivity{

	TextView tvResult;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_scan_result);
		setTitleName(getResources().getString(R.string.sacn_result));
		tvResult = (TextView) findViewById(R.id.scan_tv);
		
		String result = getIntent().getStringExtra("intent_nice_name");
		
		if(result!=null){
			tvResult.setText(result);
		}
	}
	
}
