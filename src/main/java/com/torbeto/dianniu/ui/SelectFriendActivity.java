/*
 * Shows the user's friend list page by page and returns the tapped friend to the caller. Each
 * pull-up asks FriendListManager for the next page, starting at the number of friends already in
 * the adapter. Results are appended, and an empty list shows a no-data text. Tapping a row puts
 * the friend's realName and friendId into the result intent and finishes with RESULT_OK.
 */
package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.FriendListAdapter;
import com.torbeto.dianniu.data.HeadData;
import com.torbeto.dianniu.listener.IFriendListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.FriendListManager;

import java.util.List;

public class SelectFriendActivity extends BaseActivity implements IFriendListListener,FriendListAdapter.OnItemClickListener {
	private PullToRefreshListView pullListView;
	private FriendListManager manager;
	private FriendListAdapter adapter;
	/**
	 * Page size for each request.
	 */
	private int ROWS = 10;
	private final static int TYPE_AT = 1;
	private ListView myListView;
	private TextView noDataTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_follow_list);
		setTitleName(getResources().getString(R.string.select_friend));

		showDefaultWaittingView();
		initRecycler();
		initManager();
		reqPullUpData(); 
	}

	private void initRecycler(){
		noDataTV = (TextView) findViewById(R.id.no_find_data);
		pullListView = (PullToRefreshListView) findViewById(R.id.follow_list_recycler);
		// 设置事件
		pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		pullListView.setOnRefreshListener(onRefreshListener);
		myListView = pullListView.getRefreshableView();
		registerForContextMenu(myListView);
		adapter = new FriendListAdapter(this,TYPE_AT);
		adapter.setItemClickListener(this);
		myListView.setAdapter(adapter);
	}

	private void initManager(){
		manager = new FriendListManager(this);
		manager.addFriendListener(this);
	}

	private void reqPullUpData(){
		// The offset is the current list size, so with 20 friends loaded the next call asks for
		// rows from 20 onward, 10 at a time. A failed page adds nothing, so the next pull retries
		// the same offset.
		manager.friendList(GlobalContext.getAccountId(), adapter.getList().size(), ROWS);
	}

	PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			reqPullUpData();
		}
	};

	@Override
	public void onFriendFailure(int errorCode, String errorMsg) {
		showWaittingView(errorMsg);
		pullListView.onRefreshComplete(false, false);
	}

	@Override
	public void onFriendSuccess(List<HeadData> objdata) {
		dismissWaittingView();
		pullListView.onRefreshComplete(false, false);

		// Null or empty pages add nothing, but the no-data text is still set from the whole list,
		// so it shows only while no page has returned any friend.
		if (objdata != null && objdata.size() > 0) {
			adapter.addData(objdata);
		}

		if(adapter.getList().size()==0){
			noDataTV.setVisibility(View.VISIBLE);
		}else{
			noDataTV.setVisibility(View.GONE);
		}


		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(manager!=null){
			manager.removeFriendListener(this);
		}
	}

	@Override
	public void itemClick(View v) {
		switch (v.getId()){
			case R.id.friend_list_layout:
				// The adapter stores each row's position as a tag under the row layout id. The
				// result is written into the intent that started this activity and returned with
				// RESULT_OK.
				int position= (Integer) v.getTag(R.id.friend_list_layout);
				String userName=adapter.getList().get(position).realName;
				int friendId=adapter.getList().get(position).friendId;
				Intent intent =getIntent();
				intent.putExtra("intent_nice_name",userName);
				intent.putExtra("bundle_accountId",friendId);
				setResult(RESULT_OK,intent);
				finish();
				break;
		}
	}
 }
