/*
 * Paged list of trial activities with pull-to-refresh at both ends. The page index sets the offset
 * of each request to TrialListManager, and results return through the ITrialListListener
 * callbacks. Page 0 replaces the adapter's data, while later pages are appended. Tapping an item's
 * image or its whole layout opens ActDetailActivity with that item's id.
 */
package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.ShopActAdapter;
import com.torbeto.dianniu.data.TrialData;
import com.torbeto.dianniu.listener.ITrialListListener;
import com.torbeto.dianniu.manager.TrialListManager;
import com.torbeto.dianniu.utils.Notification;

import java.util.List;

public class ShopActActivity extends BaseActivity implements ShopActAdapter.OnItemClickListener, ITrialListListener {

	/**
	 * Page size; the offset is page times size, so page 2 asks for 10 items starting at 20.
	 */
	private final int PAGE_COUNTS = 10;

	/**
	 * Zero-based index of the last page requested; pull-up advances it, pull-down resets it, and a
	 * failed reply steps it back.
	 */
	private int currentPage = 0;

	private ShopActAdapter adapter;

	private PullToRefreshListView pullListView;

	private ListView listView;

	private TrialListManager manager;
	private TextView noDataTV;
	
	/**
	 * The same type value is passed to both the adapter and the manager.
	 */
	private final int TYPE_LIST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayoutAll(R.layout.activity_e_video);
		this.setTitleName(this.getResources().getString(R.string.on_trial_activity));
		this.init();
		this.initManager();
		this.initData();
	}

	private void init() {
		adapter = new ShopActAdapter(this, TYPE_LIST);
		adapter.setItemClickListener(this);
		pullListView = (PullToRefreshListView) findViewById(R.id.video_list);

		// BOTH mode makes pull-down reload from the first page and pull-up fetch the next one.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setOnRefreshListener(onRefreshListener);

		listView = pullListView.getRefreshableView();
		this.registerForContextMenu(listView);
		listView.setAdapter(adapter);
		noDataTV = (TextView) findViewById(R.id.no_data_tv);
	}

	private void initManager() {
		manager = new TrialListManager(this, TYPE_LIST);
		manager.addTrialListListener(this);
	}

	private void initData() {
		requestData();
	}

	private void pullUpRequest() {
		// The page is advanced before the response arrives. A failed reply steps it back; an empty
		// reply leaves it advanced.
		currentPage++;
		requestData();
	}

	/**
	 * Resetting to 0 makes a non-empty reply replace the list instead of being appended to it.
	 */
	private void pullDownRequest() {
		currentPage = 0;
		requestData();
	}

	private void requestData() {
		manager.trialList(currentPage * PAGE_COUNTS, PAGE_COUNTS, 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		}
	}

	/**
	 * The position comes from a tag stored on the tapped view under its own id; both cases open
	 * the same detail screen.
	 */
	@Override
	public void itemClick(View view) {
		switch (view.getId()) {
		case R.id.item_shop_iv:
		{
			int position = (Integer) view.getTag(R.id.item_shop_iv);
			Intent pIntent = new Intent(this, ActDetailActivity.class);
			pIntent.putExtra("intent.id", adapter.getList().get(position).getId());
			startActivity(pIntent);
		}
			break;
		case R.id.item_shop_act_all_layout:
		{
			int position = (Integer) view.getTag(R.id.item_shop_act_all_layout);
			Intent pIntent = new Intent(this, ActDetailActivity.class);
			pIntent.putExtra("intent.id", adapter.getList().get(position).getId());
			startActivity(pIntent);
		}
			break;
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
	}

	PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {
			pullDownRequest();
		}

		@Override
		public void onPullUpToRefresh() {
			pullUpRequest();
		}
	};

	/**
	 * Stops the refresh spinner, moves the page back by one so the next pull-up asks for the same
	 * page again, and shows the message, or an empty toast when it is null.
	 */
	@Override
	public void onTrialListFailure(int errorCode, String errorMsg) {
		pullListView.onRefreshComplete(false, false);
		if (currentPage > 0) {
			currentPage--;
		}
		Notification.toast(this, errorMsg == null ? "" : errorMsg);
	}

	/**
	 * An empty or null reply leaves the adapter untouched, even on a pull-down, so old rows stay
	 * visible; the empty-state text depends only on the adapter's final count.
	 */
	@Override
	public void onTrialListSuccess(List<TrialData> list) {
		pullListView.onRefreshComplete(false, false);
		if (list != null && list.size() > 0) {
			if (currentPage == 0) {
				adapter.setData(list);
			} else {
				adapter.addData(list);
			}
			adapter.notifyDataSetChanged();
		}
		if (adapter.getCount() == 0) {
			noDataTV.setVisibility(View.VISIBLE);
		} else {
			noDataTV.setVisibility(View.GONE);
		}
	}
}
