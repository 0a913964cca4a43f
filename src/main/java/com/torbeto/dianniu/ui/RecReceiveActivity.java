/*
 * Lists received resumes for the current account in pages of ten: the first page loads on creation
 * and each further page loads when the user pulls up. RecReceiveManager delivers results through
 * the listener callbacks. These append to the adapter, track the current page and toggle an
 * empty-state text. Tapping a row opens job details for that row's id.
 */
package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.RecReceiveAdapter;
import com.torbeto.dianniu.data.RecReceiveData;
import com.torbeto.dianniu.listener.IRecReceiveListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.RecReceiveManager;
import com.torbeto.dianniu.utils.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 已收到简历
 * 
 */
public class RecReceiveActivity extends BaseActivity implements IRecReceiveListListener {
	
	private final int PAGE_COUNTS = 10;
	/**
	 * Zero-based index of the page last requested; pullUpRequest advances it and the failure
	 * callback steps it back, never below 0.
	 */
	private int currentPage = 0;

	private RecReceiveManager manager;
	private RecReceiveAdapter adapter;
	/**
	 * Used to resolve row clicks; after each successful load it is replaced by the adapter's own
	 * list, so click positions index the rows actually shown.
	 */
	private List<RecReceiveData> mList = new ArrayList<RecReceiveData>();

	private PullToRefreshListView pullListView;
	private ListView listView;
	
	private TextView noDataTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_receive_resume);
		setTitleName(getResources().getString(R.string.received_resume));
		initView();
		initData();
	}

	private void initView() {
		noDataTV = (TextView) findViewById(R.id.no_find_data);
		pullListView = (PullToRefreshListView) findViewById(R.id.recResume_list);
		// Only pull-up is enabled, so every refresh callback means loading the next page.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		pullListView.setOnRefreshListener(onRefreshListener);
		listView = pullListView.getRefreshableView();
		registerForContextMenu(listView);
	}

	private void initData() {
		manager = new RecReceiveManager(this);
		manager.addRecReceiveListListener(this);
		adapter = new RecReceiveAdapter(this);
		adapter.addData(mList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		
		reqData(0);
	}

	private void reqData(int page) {
		// A page number becomes an offset: page 0 asks for 10 rows from offset 0, and page 2 asks
		// for 10 rows from offset 20.
		manager.recReceiveList(GlobalContext.getAccountId(), page * PAGE_COUNTS , PAGE_COUNTS);
	}

	/**
	 * 上拉刷新
	 */
	PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			pullUpRequest();
		}
	};

	/**
	 * 点击事件
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// The tapped position is reduced by one before indexing mList, so the row reported at
			// position 1 opens the first entry.
			intent.putExtra("com.torbeto,jobId", mList.get(position - 1).getId());
			intent.setClass(RecReceiveActivity.this, JobDetailsActivity.class);
			startActivity(intent);
		}

	};

	private void pullUpRequest() {
		// The counter moves before the request so that the failure callback can step it back.
		currentPage++;
		reqData(currentPage);
	}
	
	@Override
	public void onRecReceiveListFailure(int errorCode, String errorMsg) {
		pullListView.onRefreshComplete(false, false);
		// The page that failed to load is requested again on the next pull-up.
		if (currentPage > 0) {
			currentPage--;
		}
		// A null message is shown as an empty toast instead of being passed on.
		Notification.toast(this, errorMsg == null ? "" : errorMsg);
	}

	@Override
	public void onRecReceiveListSuccess(List<RecReceiveData> list) {
		pullListView.onRefreshComplete(false, false);
		// An empty or null page adds nothing, but the empty-state text is still decided from the
		// adapter's full list, so it appears only while no resume has been loaded at all.
		if (list != null && list.size() > 0) {
			adapter.addData(list);
			adapter.notifyDataSetChanged();
		}
		mList = adapter.getList();
		if (mList.size() == 0) {
			noDataTV.setVisibility(View.VISIBLE);
		} else {
			noDataTV.setVisibility(View.GONE);
		}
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
		// Removes the listener that initData added.
		if (manager != null) {
			manager.removeRecReceiveListListener(this);
		}
	}
}
