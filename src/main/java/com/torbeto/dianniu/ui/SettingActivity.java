/*
 * Settings screen that routes each row tap to another screen, a share sheet, an update check or a
 * confirmed logout. All nine rows share one click listener, which picks an action by view id. The
 * update check goes through UpdateManager, and this activity receives its three outcomes as
 * ICheckCompletedListener callbacks, each of which closes the loading dialog. Logout checks the
 * network first, then calls the IM logout; on success it clears auto-login and the cached token
 * and restarts at LoginActivity in a new task. The update check and logout share one loading
 * dialog field, which onDestroy closes.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.timchat.utils.LoginBusiness;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.SharedPreferencesUtils;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.update.UpdateManager;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PermissionUtils;
import com.torbeto.dianniu.utils.Utils;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity implements UpdateManager.ICheckCompletedListener {

	private final String TAG = SettingActivity.class.getSimpleName();

	/**
	 * Row views are looked up in init and exist only after onCreate has run it.
	 */
	public RelativeLayout rl_account, rl_about, rl_exist,

	rl_self_agreement, rl_user_agreement, rl_privacy_agreement;

	private RelativeLayout rl_feedback, rl_checkUpdate, rl_share;

	/**
	 * Created in onCreate and registered with this activity as its listener; onDestroy detaches
	 * it.
	 */
	private UpdateManager manager;
	/**
	 * Holds whichever loading dialog was created last, either for the update check or for logout,
	 * so every close first checks that it is non-null and showing.
	 */
	private Dialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayoutAll(R.layout.activity_setting);
		this.setTitleName(this.getResources().getString(R.string.setting));
		this.init();
		manager = new UpdateManager(this);
		manager.addCheckListener(this);
	}

	/**
	 * Each row gets the same listener, so adding a row means adding its id as a case in the switch
	 * below as well.
	 */
	private void init() {
		rl_account = (RelativeLayout) findViewById(R.id.rl_account);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rl_exist = (RelativeLayout) findViewById(R.id.rl_exist);
		rl_checkUpdate = (RelativeLayout) findViewById(R.id.rl_check_update);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share_to_friends);
		rl_self_agreement = (RelativeLayout) findViewById(R.id.rl_self_discipline);
		rl_user_agreement = (RelativeLayout) findViewById(R.id.rl_user_agreement);
		rl_privacy_agreement = (RelativeLayout) findViewById(R.id.rl_privacy_agreement);
		rl_account.setOnClickListener(noDoubleClickListener);
		rl_about.setOnClickListener(noDoubleClickListener);
		rl_feedback.setOnClickListener(noDoubleClickListener);
		rl_exist.setOnClickListener(noDoubleClickListener);
		rl_checkUpdate.setOnClickListener(noDoubleClickListener);
		rl_share.setOnClickListener(noDoubleClickListener);
		rl_self_agreement.setOnClickListener(noDoubleClickListener);
		rl_user_agreement.setOnClickListener(noDoubleClickListener);
		rl_privacy_agreement.setOnClickListener(noDoubleClickListener);
	}

	/**
	 * Starts the update check and shows an untitled loading dialog, which stays up until one of
	 * the three check callbacks closes it.
	 */
	private void showWaittingDialog() {
		manager.checkUpdate();
		pDialog = LoadingWaitDialog.createLoadingDialog(this, "");
		pDialog.show();
	}

	/**
	 * A single listener for all rows, dispatching on the clicked view's id; ids with no case fall
	 * through to default and do nothing.
	 */
	NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {

		@Override
		public void onNoDoubleClick(View v) {
			switch (v.getId()) {
			case R.id.rl_account:
				intent(AccountInfoActivity.class);
				break;
			case R.id.rl_self_discipline:
				Intent selfIntent = new Intent();
				selfIntent.setClass(SettingActivity.this, SelfConventionActivity.class);
				startActivity(selfIntent);
				break;
			case R.id.rl_user_agreement:
				Intent userIntent = new Intent();
				userIntent.setClass(SettingActivity.this, UserAgreementActivity.class);
				startActivity(userIntent);
				break;
			case R.id.rl_privacy_agreement:
				Intent privacyIntent = new Intent();
				privacyIntent.setClass(SettingActivity.this, PrivacyAgreementActivity.class);
				startActivity(privacyIntent);
				break;
			case R.id.rl_share_to_friends:
				ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
				// Shares the app's share text with a logo URL built from the CDN base plus
				// "logo.png" and the current account id.
				shareSDKManager.showShare(SettingActivity.this,getResources().getString(R.string.app_share_content),
						3, GlobalContext.cdndownUrl + "logo.png", GlobalContext.getAccountId());
				break;
			case R.id.rl_about:
				Intent aboutIntent = new Intent();
				aboutIntent.setClass(SettingActivity.this, AboutActivity.class);
				startActivity(aboutIntent);
				break;
			case R.id.rl_feedback:
				Intent feedIntent = new Intent();
				feedIntent.setClass(SettingActivity.this, FeedbackActivity.class);
				startActivity(feedIntent);
				break;
			case R.id.rl_check_update:
				showWaittingDialog();
				break;
			case R.id.rl_exist:

				// Only the positive button goes on to loginOut; the negative button just closes
				// the dialog, leaving the session as it was.
				CustomDialog.Builder builder = new CustomDialog.Builder(SettingActivity.this);
				builder.setTitle("确认退出吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						loginOut();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.create().show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Detaches from the update manager and closes any dialog still on screen, so neither is left
	 * tied to a destroyed window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (manager != null) {
			manager.removeCheckListener();
		}
		if(pDialog != null && pDialog.isShowing()){
			pDialog.dismiss();
		}
	}

	/**
	 * Starts the given activity with an explicit intent and no extras.
	 */
	private void intent(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}

	/**
	 * Closes only the dialog; what follows a finished check is left to the update manager.
	 */
	@Override
	public void checkCompleted() {
		// 检查成功，关闭弹出框
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	/**
	 * Shown when the update check finds nothing newer, telling the user the current version is
	 * already the latest.
	 */
	@Override
	public void noCheck() {
		Notification.toast(this, "当前版本已是最新版本");
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	/**
	 * The dialog is closed before the permission message so the two don't stack.
	 */
	@Override
	public void noPermission() {
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
		PermissionUtils.getInstance().showMsg(this, "更新失败，没有读取权限，\n请点击\"设置\"-\"权限管理\"-打开所有权限");
	}

	/**
	 * Paired with onPause so Umeng analytics can time this screen.
	 */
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
	/**
	 * Returns early without showing a dialog when offline, so there is no dialog to close on that
	 * path.
	 */
	private void loginOut() {

		boolean net = Utils.isNetworkAvaiable(this);
		if (!net) {
			Notification.toast(this, "网络不可用，请检测网络");
			return;
		}

		pDialog = LoadingWaitDialog.createLoadingDialog(this, getResources().getString(R.string.existing));
		pDialog.show();
		// Both callbacks close the dialog before doing anything else, so it never outlives the
		// request.
		LoginBusiness.logout(new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				if(pDialog != null && pDialog.isShowing()){
					pDialog.dismiss();
				}
				// Error code 6013 is handled like a successful logout; any other code shows the
				// failure toast and leaves local login state as it was.
				if (code == 6013) {
					successProcess();
				} else {
					Notification.toast(SettingActivity.this, getResources().getString(R.string.setting_logout_fail));
				}
				Log.e("tenIM", "login out error code :" + code + " message :" + desc);
			}

			@Override
			public void onSuccess() {
				Log.e("tenIM", "login out  success ");
				if(pDialog != null && pDialog.isShowing()){
					pDialog.dismiss();
				}
				successProcess();
			}
		});
	}

	/**
	 * Clears local session state before leaving, so the login screen does not auto-login again.
	 */
	private void successProcess() {
		SharedPreferencesUtils.init(this);
		SharedPreferencesUtils.setAutoLoginStatus(this, false);
		GlobalContext.cleanCacheToken();
		Intent intent = new Intent(this, LoginActivity.class);
		// CLEAR_TASK with NEW_TASK removes every activity in the task, so Back from the login
		// screen cannot return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// No enter animation; this screen slides out at the bottom.
		overridePendingTransition(0, R.anim.push_bottom_out);
		finish();
	}
}
