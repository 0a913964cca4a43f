/*
 * Lets the user report an object by picking a reason and adding optional text, then sends the
 * report through ReportManager and closes on success. The report type and the object id come from
 * the launching intent, and each defaults to 0 when absent.
 */
package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.listener.IReportListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.ReportManager;
import com.torbeto.dianniu.utils.Notification;

/**
 * 举报
 *
 */
public class ReportActivity extends BaseActivity implements IReportListener {
	private Button btn_submit;
	private RadioGroup radioGroup;
	private EditText descET;
	private ReportManager manager;
	private int type;
	private int objectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_report);

		setTitleName("举报");
		getBackView().setImageResource(R.drawable.cancel_res_icon);
		btn_submit = (Button) findViewById(R.id.report_submit);
		radioGroup = (RadioGroup) findViewById(R.id.report_radiogroup);
		descET = ((EditText) findViewById(R.id.reason_desc_et));

		manager = new ReportManager(this);
		manager.addReportListener(ReportActivity.this);

		/**
		 * 举报类型及举报对象
		 */
		type = getIntent().getIntExtra("intent.report.type", 0);
		objectId = getIntent().getIntExtra("intent.report.objectid",0);

		btn_submit.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// getCheckedRadioButtonId returns -1 when nothing is checked, so a reason is
				// required. The reason sent is the checked button's label text, together with the
				// trimmed description.
				if(-1 == (radioGroup.getCheckedRadioButtonId())){
					Notification.toast(ReportActivity.this, "选择举报原因");
				}else{
					RadioButton radioButton = (RadioButton) findViewById((radioGroup.getCheckedRadioButtonId()));
					manager.report(GlobalContext.getAccountId(), type, objectId, radioButton.getText().toString(), descET.getText().toString().trim());
				}
				
			}
		});

	}

	@Override
	public void onClick(View v) {
		// No ids are handled here, so every click goes only to the base class.
		super.onClick(v);
		switch (v.getId()) {
			default:
				break;
		}
	}

	@Override
	public void onReportFailure(int errorCode, String errorMsg) {

	}

	@Override
	public void onReportSuccess() {
		// Toasts and closes only on success, so the screen and its input stay in place otherwise.
		Notification.toast(ReportActivity.this, getResources().getString(R.string.report_success));
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches so later report results no longer call into this destroyed activity.
		if(manager!=null){
			manager.removeReportListener(ReportActivity.this);
		}
	}

}
