/*
 * Lists the accounts the current user has shielded and lets them pick one by long press for a
 * shildAccount request. onCreate builds the list, then asks MyShieldManager for up to 999 entries,
 * and onMyShieldSuccess passes the result to ShieldAdapter. A long press opens a confirm dialog
 * whose OK button records the chosen entry in pendingShield and sends its account id through
 * ShildAccountManager. onShildAccountSuccess then removes that entry from mList and refreshes the
 * list, and onDestroy removes both listeners.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.ShieldAdapter;
import com.torbeto.dianniu.data.ShieldData;
import com.torbeto.dianniu.listener.IMyshieldListener;
import com.torbeto.dianniu.listener.IShildAccountListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.MyShieldManager;
import com.torbeto.dianniu.manager.ShildAccountManager;

import java.util.ArrayList;
import java.util.List;

public class MyShieldActivity extends BaseActivity implements IMyshieldListener,IShildAccountListener{
	private ListView mListView;
	private List<ShieldData> mList;
	private ShieldAdapter adapter;
	private MyShieldManager manager;
	private ShildAccountManager saManager;
	
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.my_shield);
		setTitleName("我的屏蔽");
		init();
		manager = new MyShieldManager(this);
		manager.addMyShieldListener(this);
		// Offset 0 with a count of 999 fetches the list in one request; this screen does not page.
		manager.shieldList(GlobalContext.getAccountId(), 0, 999);
		
		// saManager is only used after the user confirms in the dialog.
		saManager = new ShildAccountManager(this);
		saManager.addShildAccountListener(this);
	}
	
	private void init(){
		mListView = (ListView) findViewById(R.id.shield_listview);
		TextView tv = (TextView) findViewById(R.id.shield_remark);
		tv.setText(getResources().getString(R.string.shield_remark));
		adapter = new ShieldAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemLongClickListener(longClickListener);
	}
	
	@Override
	public void onMyShieldFailure(int errorCode, String errorMsg) {
	}

	@Override
	public void onMyShieldSuccess(List<ShieldData> data) {
		if(data == null){
			mList = new ArrayList<ShieldData>();
		}else{
			mList = data;
			adapter.setData(mList);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A new Dialog is built on each call and stored in the dialog field, which both button
	 * handlers check and dismiss.
	 */
	private void ShowDeletedDialog(String msg, final int position){
	    dialog = new Dialog(this, R.style.custom_Dialog);
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(3, 3, 3, 3);
		win.setGravity(Gravity.CENTER);
		
		LayoutInflater in = LayoutInflater.from(this);
		View view = in.inflate(R.layout.custom_message_dialog, null);
		Button okBtn = (Button) view.findViewById(R.id.custom_msg_ok);
		Button cancelBtn = (Button) view.findViewById(R.id.custom_msg_cancel);
		TextView message = (TextView) view.findViewById(R.id.custom_msg_message);
		message.setText(msg);
		
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// position is the row that was long-pressed; the entry is read from mList when OK
				// is clicked and kept for the success callback.
				pendingShield = mList.get(position);
				saManager.shildAccount(GlobalContext.getAccountId(), pendingShield.getAccountId());
			} 
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onShildAccountFailure(int errorCode, String errorMsg) {
	}

	@Override
	public void onShildAccountSuccess() {
		// The success callback carries no index, so it removes the entry stored in
		// pendingShield when the request was sent.
		mList.remove(pendingShield);
		// This refreshes the adapter after the entry is removed from mList.
		adapter.notifyDataSetChanged();
	}
	/**
	 * Entry whose shildAccount request was last sent, read by onShildAccountSuccess.
	 */
	private ShieldData pendingShield;
	AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Returning true consumes the long press, so no item click follows it.
			ShowDeletedDialog("取消屏蔽该用户？",position);
			return true;
		}
	};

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
			manager.removeMyShieldListener(this);
		}
		
		if(saManager != null){
			saManager.removeShildAccountListener(this);
		}
	}
}
