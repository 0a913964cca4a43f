/*
 * Shows and edits two privacy options: who can see the user's data, and whether others may add the
 * user as a friend. Each option is held in GlobalUserData as 0 or 1, shown as the first or second
 * label of dataPrivacy or beFriend. Tapping a row opens a dialog offering the two labels. Choosing
 * one updates the label and the stored value, then sends both current values through
 * AccountModifyManager.modifyPrivacy. The activity registers as the manager's listener in onCreate
 * and removes itself in onDestroy.
 */
package com.torbeto.dianniu.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.listener.IAccountModifyListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.manager.AccountModifyManager;

public class PrivacySettingActivity extends BaseActivity implements IAccountModifyListener{

	private RelativeLayout rl_check,rl_add;
	private TextView dataprivacyTV,beFriendTV;
	/**
	 * Label index 0 matches stored value 0; any other stored value shows the second label, as the
	 * else branches in onCreate show.
	 */
	private String[] dataPrivacy={"所有人可见","好友可见"},beFriend={"所有人","不允许加为好友"};
	/**
	 * Holds the most recent dialog; each row tap creates a new one and overwrites this reference.
	 */
	Dialog dialog;
	private AccountModifyManager manager;
	private GlobalUserData userData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_privacy_setting);
		setTitleName("隐私设置");
		rl_check=(RelativeLayout) findViewById(R.id.rl_privacy_check_info);
		rl_add=(RelativeLayout) findViewById(R.id.rl_privacy_add_friend);
		dataprivacyTV=(TextView) findViewById(R.id.privacy_dataprivacy_tv);
		beFriendTV=(TextView) findViewById(R.id.privacy_befriend_tv);
		rl_check.setOnClickListener(this);
		rl_add.setOnClickListener(this);
		
		manager = new AccountModifyManager(this);
		manager.addAccountModifyListener(this);
		
		userData=new GlobalUserData();
		// The labels start from whatever the GlobalUserData getters return.
		if (userData.getDataprivacy()==0) {
			dataprivacyTV.setText(dataPrivacy[0]);
		}else {
			dataprivacyTV.setText(dataPrivacy[1]);
		}
		if (userData.getBeFriend()==0) {
			beFriendTV.setText(beFriend[0]);
		}else {
			beFriendTV.setText(beFriend[1]);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_privacy_check_info:
			ShowDialog(1,dataPrivacy[0],dataPrivacy[1]);
			break;
		case R.id.rl_privacy_add_friend:
			ShowDialog(2,beFriend[0],beFriend[1]);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * type 1 edits data visibility and type 2 edits friend requests; text1's button stores 0 and
	 * text2's button stores 1.
	 */
	@SuppressLint("NewApi") private void ShowDialog(final int type,String text1,String text2) {
		dialog = new Dialog(this, R.style.custom_Dialog);
		// If sizing the window throws, the trace is printed and the dialog is still shown with its
		// default size.
		try {
			Window win = dialog.getWindow();
			win.getDecorView().setPadding(10, 10, 10, 10);
			WindowManager.LayoutParams lp = win.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			win.setAttributes(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		View view = LayoutInflater.from(this).inflate(R.layout.privacy_setting_dialog, null);
		dialog.setContentView(view);
		Button oneButton=(Button) view.findViewById(R.id.privacy_all_button);
		Button twoButton=(Button) view.findViewById(R.id.privacy_none_button);
		oneButton.setText(text1);
		twoButton.setText(text2);
		oneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (1==type) {
					dataprivacyTV.setText(dataPrivacy[0]);
					userData.setDataprivacy(0);
				} else if(2==type){
					beFriendTV.setText(beFriend[0]);
					userData.setBeFriend(0);
				}
				// Both values are sent even though only one changed; with data privacy at 1,
				// choosing the first friend option sends (1, 0).
				manager.modifyPrivacy(GlobalContext.getAccountId(), userData.getDataprivacy(), userData.getBeFriend());

			}
		});
		twoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (1==type) {
					dataprivacyTV.setText(dataPrivacy[1]);
					userData.setDataprivacy(1);
				} else if(2==type){
					beFriendTV.setText(beFriend[1]);
					userData.setBeFriend(1);
				}
				manager.modifyPrivacy(GlobalContext.getAccountId(), userData.getDataprivacy(), userData.getBeFriend());
			}
		});
		// Cancelling with back or a tap outside dismisses the dialog without changing anything or
		// sending a request.
		dialog.setCancelable(true);
		dialog.show();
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
	public void onModifySuccess() {
		
	}

	@Override
	public void onModifyFailure(int errorCode, String errorMsg) {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the manager stops calling back into this destroyed activity.
		if (manager != null)
			manager.removeAccountModifyListener(this);
	}

}
