/*
 * Asks the user to confirm a login found by a scan. The scanned code arrives as the intent extra
 * intent.knowledge.content, and confirm sends it to ScanConfirmManager. Cancel or a confirmed
 * result closes the screen, while a failure only toasts its message and keeps the screen open.
 */
package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.listener.IScanConfirmListener;
import com.torbeto.dianniu.manager.ScanConfirmManager;
import com.torbeto.dianniu.utils.Notification;

public class ScanLoginActivity extends BaseActivity implements IScanConfirmListener{
	
	private Button confrimBtn;
	private Button cancelBtn;
	
	private ScanConfirmManager manager;
	
	private String code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_scan_login);
		setTitleName(getResources().getString(R.string.scan_login));
		code = getIntent().getStringExtra("intent.knowledge.content");
		initView();
		initManager();
	}

	private void initView(){
		confrimBtn = (Button) findViewById(R.id.scan_login_confirm);
		cancelBtn = (Button) findViewById(R.id.scan_login_cancel);
		
		confrimBtn.setOnClickListener(noDoubleClickListener);
		cancelBtn.setOnClickListener(noDoubleClickListener);
	}
	
	private void initManager(){
		manager = new ScanConfirmManager(this);
		manager.addScanConfirmListener(this);
	}
	
	/**
	 * One listener serves both buttons and dispatches on the view id, so another button needs its
	 * own case here.
	 */
	NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
		
		@Override
		public void onNoDoubleClick(View v) {
			switch (v.getId()) {
			/* 确认 */
			case R.id.scan_login_confirm:
				reqData();
				break;

			case R.id.scan_login_cancel:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	private void reqData(){
		manager.scanConfirm(code);
	}

	@Override
	public void onScanConfirmFailure(int errorCode, String errorMsg) {
		// A null message is shown as an empty string, and the screen stays open for another
		// confirm.
		Notification.toast(this, errorMsg==null?"":errorMsg);
	}

	@Override
	public void onScanConfirmSuccess() {
		finish();
	}
}
