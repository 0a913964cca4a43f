package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.ClearEditText;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.listener.IFriendRemarkListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.FriendRemarkManager;
import com.torbeto.dianniu.manager.ModifyRemarkHelper;
import com.torbeto.dianniu.utils.Notification;

/**
 * 修改备注
 * Edits the remark name of a friend. HeadInfoActivity passes the friend as "bundle_accountId" and
 * the current remark (or the real name when there is none) as "bundle_realName". Saving sends
 * account.friend.remark; on success ModifyRemarkHelper tells the listeners the new remark and the
 * screen closes.
 */
public class ModifyRemarkActivity extends BaseActivity implements IFriendRemarkListener {

	private ClearEditText mEditText;
	private Button rightBtn;
	private FriendRemarkManager manager;
	private Dialog pDialog;

	private int friendId;
	/** The remark being sent, handed to the listeners once the server accepts it. */
	private String remark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_modify_remark);
		setTitleName(R.string.modify_remark_title);

		friendId = getIntent().getIntExtra("bundle_accountId", 0);
		mEditText = (ClearEditText) findViewById(R.id.modify_remark_et);
		String name = getIntent().getStringExtra("bundle_realName");
		if (!TextUtils.isEmpty(name)) {
			mEditText.setText(name);
			mEditText.setSelection(mEditText.getText().length());
		}

		manager = new FriendRemarkManager(this);
		manager.addFriendRemarkListener(this);

		rightBtn = getRightTextButton();
		rightBtn.setText(getResources().getString(R.string.save));
		rightBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				String text = mEditText.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					Notification.toast(ModifyRemarkActivity.this, getResources().getString(R.string.modify_remark_empty));
				} else {
					remark = text;
					pDialog = LoadingWaitDialog.createLoadingDialog(ModifyRemarkActivity.this, "");
					pDialog.show();
					manager.friendRemark(GlobalContext.getAccountId(), friendId, remark);
				}
			}
		});
	}

	@Override
	public void onFriendRemarkSuccess() {
		dismissDialog();
		Notification.toast(this, getResources().getString(R.string.modify_remark_success));
		ModifyRemarkHelper.getInstance().remarkChanged(remark);
		finish();
	}

	@Override
	public void onFriendRemarkFailure(int errorCode, String description) {
		dismissDialog();
		Notification.toast(this, description == null ? "" : description);
	}

	private void dismissDialog() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detached so a reply arriving after the screen closed does not call back into it.
		if (manager != null) {
			manager.removeFriendRemarkListener(this);
		}
		dismissDialog();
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
}
