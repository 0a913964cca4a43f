/*
 * Shows a paged list of knowledge entries of TYPE 1 in a pull-to-refresh ListView, fetched through
 * KnowListManager by offset in pages of PAGE_COUNTS. currentPage and isPullDown are shared between
 * the refresh listener and the list callbacks. Pulling down restarts at page 0 and replaces the
 * rows on success, pulling up advances a page and appends, and a failed pull-up steps the page
 * back. Broadcasts from KnowledgeHelper and HeadImageManger patch single rows, or the current
 * account's author details, in the adapter. The first page is requested from onLazyAfterView.
 */
package com.torbeto.dianniu.tabstrip.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.ImmersionFragment;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.KnowListAdapter;
import com.torbeto.dianniu.data.KnowledgeData;
import com.torbeto.dianniu.listener.IHeadImageListener;
import com.torbeto.dianniu.listener.IKnowledgeListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.KnowListManager;
import com.torbeto.dianniu.update.HeadImageManger;
import com.torbeto.dianniu.update.KnowledgeHelper;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Notification;

import java.util.List;

public class KnowFragment extends ImmersionFragment implements
		IKnowledgeListListener, KnowledgeHelper.IKnowledgeChangedListener, IHeadImageListener {
	protected View rootView;
	/**
	 * Used both as the page size and as the offset step in requestData.
	 */
	private final int PAGE_COUNTS = 10;
	private int currentPage = 0;
	private final int TYPE = 1;
	private KnowListManager manager;
	private PullToRefreshListView pullListView;
	private ListView listView;

	private KnowListAdapter adapter;
	private boolean isPullDown = true;

	private LinearLayout waittingLayout;
	private ProgressBar waittingProBar;
	private TextView waittingTV;

	private HeadImageManger headImageManger;

	public static KnowFragment instance() {
		return new KnowFragment();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager, adapter and listeners are set up in onCreate, so they exist before the view
		// and survive it being rebuilt.
		initDatamManager();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The root view is reused if it has already been inflated, but init still runs on each
		// call and rebinds the list to the same adapter.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.activity_fist_pager_knowledge, container, false);
		}
		initView(rootView);
		return rootView;
	}

	private void initDatamManager() {
		manager = new KnowListManager(getContext());
		manager.addKnowledgeListListener(this);

		adapter = new KnowListAdapter(getContext(), TYPE);
		KnowledgeHelper.getInstance().addListener(this);
		headImageManger = HeadImageManger.getInstance();
		headImageManger.addListener(this);
	}

	private void initWattingView(View view) {
		waittingLayout = (LinearLayout) view.findViewById(R.id.waitting_layout);
		waittingProBar = (ProgressBar) view.findViewById(R.id.waitting_progress);
		waittingTV = (TextView) view.findViewById(R.id.waitting_text_desc);
	}

	private void init(View view) {
		pullListView = (PullToRefreshListView) view.findViewById(R.id.know_fragment_listview);
		// BOTH enables the pull-down and pull-up gestures handled by onRefreshListener.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setOnRefreshListener(onRefreshListener);
		listView = pullListView.getRefreshableView();
		registerForContextMenu(listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		//下拉刷新
		@Override
		public void onPullDownToRefresh() {
			isPullDown = true;
			currentPage = 0;
			pullUpRequest();
		}

		//上拉加载
		@Override
		public void onPullUpToRefresh() {
			isPullDown = false;
			currentPage++;
			pullUpRequest();
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The click position is shifted down by one before the adapter is indexed, so position
			// 1 maps to adapter item 0.
			KnowledgeData data = (KnowledgeData) adapter.getItem(position - 1);
			ActivityUtils.intoKnowDetailActivity(getContext(), 0, data);
		}
	};

	private void pullUpRequest() {
		requestData(currentPage);
	}

	private void requestData(int page) {
		// The offset is page times PAGE_COUNTS. For example, page 2 asks for 10 entries starting
		// at offset 20.
		manager.knowledgeList(GlobalContext.getAccountId(), TYPE,
				null, page * PAGE_COUNTS, PAGE_COUNTS);
	}

	@Override
	public void onKnowledgeListFailure(int errorCode, String errorMsg) {
		// This undoes the increment made by the failed pull-up. If page 3 fails, currentPage goes
		// back to 2, so the next pull-up asks for page 3 again. Page 0 is never decremented.
		if (!isPullDown && currentPage > 0) {
			currentPage--;
		}
		waittingLayout.setVisibility(View.GONE);
		pullListView.onRefreshComplete(false, false);
		Notification.toast(getContext(), errorMsg);
	}

	@Override
	public void onKnowledgeListSuccess(List<KnowledgeData> list) {
		waittingLayout.setVisibility(View.GONE);
		pullListView.onRefreshComplete(false, true);
		// An empty or null reply leaves the rows untouched, so a refresh that finds nothing keeps
		// the old list rather than clearing it.
		if (list != null && list.size() > 0) {
			if (isPullDown) {
				adapter.cleanData();
			}
			adapter.addData(list);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (manager != null) {
			manager.removeKnowledgeListListener(this);
		}
		KnowledgeHelper.getInstance().removeListener(this);
		if (headImageManger != null) {
			headImageManger.removeListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("KnowFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("KnowFragment");
	}

	@Override
	public void addOneKnowledge(KnowledgeData data) {

	}

	@Override
	public void removeOneKnowledge(int knowledgeId) {
		// Removal is the only handler here that calls notifyDataSetChanged itself. The other
		// handlers leave the refresh to the adapter methods.
		adapter.removeOneData(knowledgeId);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void goodNotify(int knowledgeId, int isGood, int goodCount) {
		adapter.goodChanged(knowledgeId, isGood, goodCount);
	}

	@Override
	public void replyNotify(int knowledgeId, int answerCounts) {
		adapter.replyNotify(knowledgeId, answerCounts);
	}

	@Override
	public void visitorNotify(int knowledgeId, int visitorCounts) {
		adapter.visitorNotify(knowledgeId, visitorCounts);
	}

	@Override
	public void modifyOneData(int knowledgeId, KnowledgeData data) {

	}

	@Override
	public void imageChange(String headCachePath) {

	}

	@Override
	public void dataChanged(String nickName, String headPic, String sex,
							String signate, String label) {
		// "男" maps to 1 and "女" maps to 0. Any other value passes null, meaning no sex flag.
		Integer sexFlag = null;
		if (sex.equals("男")) {
			sexFlag = 1;
		} else if (sex.equals("女")) {
			sexFlag = 0;
		}
		adapter.updateHeadInfo(GlobalContext.getAccountId(), nickName, headPic, sexFlag, label);
	}

	@Override
	public void partnerNotify(int partner) {
		// Only rows belonging to the current account are targeted, through
		// GlobalContext.getAccountId().
		adapter.updatePartner(GlobalContext.getAccountId(), partner);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	protected void initView(View view) {
		init(view);
		initWattingView(view);
	}

	@Override
	public void initImmersionBar() {
		ImmersionBar.with(this)
				.fitsSystemWindows(true)
				.statusBarColor(R.color.title_bg)
				.navigationBarColor(R.color.white)
				.init();
	}

	@Override
	public boolean immersionBarEnabled() {
		return true;
	}

	@Override
	public void onLazyBeforeView() {
		super.onLazyBeforeView();
	}

	@Override
	public void onLazyAfterView() {
		super.onLazyAfterView();
		// currentPage is 0 and isPullDown is true at this point, so a successful first load clears
		// the adapter and then adds the first page.
		requestData(currentPage);
	}
}
