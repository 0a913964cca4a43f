/*
 * Shows the add-friend screen, with a list of recommended accounts and four entry rows for
 * scanning, phone contacts, WeChat sharing and QQ sharing. Creation builds the views and wires
 * their listeners first, then registers this activity with FriendRecommendManager and requests the
 * recommendations. The result arrives in onFriendRecomSuccess, which reveals the recommendation
 * section and replaces the adapter's data. Tapping a recommended row opens that account's profile,
 * and tapping the search field opens FriendSearchActivity.
 */
package com.torbeto.dianniu.im;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.FriendSearchAdapter;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.AccountData;
import com.torbeto.dianniu.listener.IFriendRecommendListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.FriendRecommendManager;
import com.torbeto.dianniu.ui.BaseFragmentActivity;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class AddFriendActivity extends BaseFragmentActivity implements
		IFriendRecommendListener {

	private RelativeLayout searchRL;
	private RelativeLayout bookRL;
	private RelativeLayout weichartRL;
	private RelativeLayout qqRL;
	
	/**
	 * 搜索Layout
	 */
	private EditText mEditText;
	private ListView mListView;

	private FriendSearchAdapter adapter;
	private List<AccountData> mList;
	private final int COUNTS = 20;
	private LinearLayout recommendLayout;
	
	private FriendRecommendManager recomManager;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_add_friends);
		setTitleName(getResources().getString(R.string.add_friend_title));
		init();
		initManager();
	}
	
	private void initManager(){
		recomManager = new FriendRecommendManager(this);
		// The listener is registered before the request is sent, so the result can reach
		// onFriendRecomSuccess; the request asks for 20 accounts starting at offset 0 for the
		// logged-in account.
		recomManager.addFriendRecomListener(this);
		recomManager.friendRecommendList(GlobalContext.getAccountId(), 0, 20);
		
		shareSDKManager = ShareSDKManager.getInstance();
	}

	private void init() {
		mEditText = (EditText) findViewById(R.id.message_search_edit);
		mListView = (ListView) findViewById(R.id.message_search_listview);
		mList = new ArrayList<AccountData>();
		adapter = new FriendSearchAdapter(this);
		// The adapter starts out bound to this empty list, and onFriendRecomSuccess later swaps in
		// the server's list.
		adapter.setData(mList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The account id is read from the adapter's current data at the tapped position,
				// so it follows whichever list the last successful recommendation installed.
				Integer accountId = ((AccountData) adapter.getItem(position)).getId();
				ActivityUtils.intoHeadInfoActivity(accountId, AddFriendActivity.this);
			}
		});

		recommendLayout = (LinearLayout) findViewById(R.id.recommend_layout);
		searchRL = (RelativeLayout) findViewById(R.id.rl_add_search_friend);
		bookRL = (RelativeLayout) findViewById(R.id.rl_add_book_friend);
		weichartRL = (RelativeLayout) findViewById(R.id.rl_add_weichart_friend);
		qqRL = (RelativeLayout) findViewById(R.id.rl_add_qq_friend);

		// The four entry rows share one NoDoubleClickListener, while the search field is routed
		// through this activity's own onClick.
		searchRL.setOnClickListener(noDoubleClickListener);
		bookRL.setOnClickListener(noDoubleClickListener);
		weichartRL.setOnClickListener(noDoubleClickListener);
		qqRL.setOnClickListener(noDoubleClickListener);
		mEditText.setOnClickListener(this);
	}
	
	private ShareSDKManager shareSDKManager;

	NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {

		@Override
		public void onNoDoubleClick(View v) {
			// The scan, WeChat and QQ rows first check GlobalContext.getPerfectData() and show the
			// showPerfectAuth dialog when it is false; the contacts row goes straight to
			// intentToContact with no such check.
			switch (v.getId()) {
			case R.id.rl_add_search_friend:
				//扫一扫
				if (!GlobalContext.getPerfectData()) {
					ErrorDialogHelper.getInstance().showPerfectAuth(AddFriendActivity.this);
				} else {
					PermissionUtils.getInstance().intentToScan(AddFriendActivity.this);
				}
				break;
			case R.id.rl_add_book_friend:
				PermissionUtils.getInstance().intentToContact(AddFriendActivity.this);
				break;
			case R.id.rl_add_weichart_friend:
                // 微信 分享sdk 工具类
                if(!GlobalContext.getPerfectData()){
					ErrorDialogHelper.getInstance().showPerfectAuth(AddFriendActivity.this);
				}else {
                    // The share image URL is the CDN prefix followed by the user's head picture
                    // path, and the account id is passed along with the shared text.
                    String wc_imageUrl = GlobalContext.cdndownUrl + GlobalContext.getHeadPic();
                    String wc_content = getResources().getString(R.string.share_desc);
                    shareSDKManager.showShareToWechat(AddFriendActivity.this, wc_content, wc_imageUrl, GlobalContext.getAccountId());
                }
                break;
			case R.id.rl_add_qq_friend:
				//  QQ 分享sdk 工具类
				if (!GlobalContext.getPerfectData()) {
					ErrorDialogHelper.getInstance().showPerfectAuth(AddFriendActivity.this);
				} else {
					String qq_imageUrl = GlobalContext.cdndownUrl + GlobalContext.getHeadPic();
					String qq_content = getResources().getString(R.string.share_desc);
					shareSDKManager.showShareToQQ(AddFriendActivity.this, qq_content, qq_imageUrl, GlobalContext.getAccountId());
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		// The base class handles the click first, and then only the search field's id is acted on
		// here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.message_search_edit:
			Intent searchIntent = new Intent();
			searchIntent.setClass(this, FriendSearchActivity.class);
			startActivity(searchIntent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onFriendRecomFailure(int errorCode, String errorMsg) {
		
	}

	@Override
	public void onFriendRecomSuccess(List<AccountData> objdata) {
		// A null result leaves the list and the section's visibility untouched; any non-null list,
		// even an empty one, makes the section visible.
		if (objdata != null) {
			recommendLayout.setVisibility(View.VISIBLE);
			adapter.cleardata();
			// The old list is emptied and then replaced by the server's list object, which becomes
			// both mList and the adapter's data.
			mList.clear();
			mList = objdata;
			adapter.setData(mList);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (recomManager != null) {
			// Unregistering stops later recommendation results from calling back into this
			// finished activity.
			recomManager.removeFriendRecomListener(this);
		}
	}

}
