/*
 * Collects a job post, an interview time and an address for one job, then sends an interview
 * invitation through JobInviteManager and waits for its listener callbacks. The time field is
 * filled only by the date picker built in initDatePicker. The send handler reads all three fields,
 * checks them in order and calls the manager. The isClick flag is set before the request and
 * cleared by either callback, so at most one invitation is in flight at a time, and success closes
 * the screen.
 */
package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDatePicker;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.listener.IJobInviteListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.JobInviteManager;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class JobInviteActivity extends BaseActivity implements IJobInviteListener{

	private RelativeLayout rl_time;
	private EditText etPost, etAddress;
	private TextView tvTime;
	private Button sendBtn;
	
	private CustomDatePicker timePicker;
	private int jobId;
	/**
	 * True from sending until onJobInviteSuccess or onJobInviteFailure runs; while it is true,
	 * further taps on send are ignored.
	 */
	private boolean isClick = false;
	
	private JobInviteManager manager;
	/**
	 * Character caps passed to Utils.ContentLengthLimit: 10 for the post field and 50 for the
	 * address field.
	 */
	private final int MAX_COUNT = 10;
	private final int ADDRESS_MAX_COUNT = 50;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_job_invite);
		setTitleName(getResources().getString(R.string.invited_interview_title));
		initView();
		initDatePicker();
		manager = new JobInviteManager(this);
		manager.addJobInviteListener(this);
		// When the extra is absent, jobId stays 0 and is still sent with the invitation. The key
		// string is the same one JobListActivity puts when opening job details.
		jobId = getIntent().getIntExtra("com.torbeto,jobId", 0);
	}
	
	private void initView() {
		rl_time = (RelativeLayout) findViewById(R.id.rl_job_time);
		etPost = (EditText) findViewById(R.id.et_job_post);
		tvTime = (TextView) findViewById(R.id.tv_job_time);
		etAddress = (EditText) findViewById(R.id.et_job_address);
		sendBtn = (Button) findViewById(R.id.job_invite_send);
		
		rl_time.setOnClickListener(this);
		sendBtn.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {
				String post = etPost.getText().toString().trim();
				String time = tvTime.getText().toString().trim();
				String address = etAddress.getText().toString().trim();
				// Checks run post, then time, then address. The first empty one shows a toast and
				// takes focus, and nothing is sent.
				if(TextUtils.isEmpty(post)){
					Notification.toast(JobInviteActivity.this, "填写岗位");
					etPost.requestFocus();
				}else if(TextUtils.isEmpty(time)){
					Notification.toast(JobInviteActivity.this, "选择面试时间");
					tvTime.requestFocus();
				}else if(TextUtils.isEmpty(address)){
					Notification.toast(JobInviteActivity.this, "填写面试地点");
					etAddress.requestFocus();
				}else if(!isClick){
					isClick = true;
					manager.jobInvite(GlobalContext.getAccountId(), jobId, post, time, address);
				}
			}
		});
		Utils.ContentLengthLimit(this, etPost, MAX_COUNT);
		Utils.ContentLengthLimit(this, etAddress,ADDRESS_MAX_COUNT);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_job_time:
			// The picker opens at the time already chosen, or at the current minute in the
			// picker's own pattern when none is chosen yet.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
			String now = sdf.format(new Date());
			if(TextUtils.isEmpty(tvTime.getText().toString())){
				timePicker.show(now);
			}else{
				timePicker.show(tvTime.getText().toString());
			}		
			break;
		}
	}
	
	
	@Override
	public void onJobInviteFailure(int errorCode, String errorMsg) {
		// Clearing the flag lets the user tap send again after an error; a null message shows an
		// empty toast.
		isClick = false;
		Notification.toast(this, errorMsg == null ? "":errorMsg);
	}
	
	
	@Override
	public void onJobInviteSuccess() {
		isClick = false;
		Notification.toast(this, "已成功邀请面试");
		finish();
	}

	/**
	 * Selectable range runs from 2017-01-01 00:00 up to one year after the moment this runs, fixed
	 * when the activity is created.
	 */
	private void initDatePicker() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, 1);
		String end = sdf.format(calendar.getTime());

		// The picked string goes straight into tvTime, which is the value the send handler later
		// submits.
		timePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {	
			@Override
			public void handle(String time) {
				tvTime.setText(time);
			}
		}, "2017-01-01 00:00", end);
		timePicker.showSpecificTime(true); // 显示时和分
		timePicker.setIsLoop(true);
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
		if(manager != null){
			// Unregistering stops the manager from calling back into this activity after it is
			// destroyed.
			manager.removeJobInviteListener(this);
		}	
	}
}
