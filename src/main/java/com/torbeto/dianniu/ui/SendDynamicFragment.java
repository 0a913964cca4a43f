/*
 * Shows a paged list of the current account's own posts of one kind, chosen by the type passed to
 * instance(), with pull-down refresh, load-more and an empty view whose button opens the matching
 * compose screen. Requests go through QaManager, whose replies arrive in onQaSuccess or
 * onQaFailure; isPullDown, set by each request, decides whether a reply replaces the adapter's
 * rows or extends them. The shared QaDataChangeManager separately pushes single-item changes
 * (added, removed, liked, replied, visited), and these reach the adapter only for TYPE_DYNAMIC.
 * The first load starts from onLazyAfterView, and both listeners registered in initManager are
 * removed in onDestroy.
 */
package com.torbeto.dianniu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.powerfulrecyclerview.listener.OnLoadMoreListener;
import com.powerfulrecyclerview.listener.OnRefreshListener;
import com.powerfulrecyclerview.ptr.HistoryThemeFooterView;
import com.powerfulrecyclerview.ptr.HistoryThemeHeaderView;
import com.powerfulrecyclerview.ptr.PowerfulRecyclerView;
import com.powerfulrecyclerview.ptr.SimDividerItemDecoration;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.BaseDynamicAdapter;
import com.torbeto.dianniu.adapter.DynamicAdapter;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.listener.IQaListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.QuestAddType;
import com.torbeto.dianniu.manager.QaManager;
import com.torbeto.dianniu.tabstrip.fragments.BaseDynamicFragment;
import com.torbeto.dianniu.update.QaDataChangeManager;

import java.util.List;

public class SendDynamicFragment extends BaseDynamicFragment implements IQaListener,View.OnClickListener,QaDataChangeManager.IQaDataListener,OnRefreshListener, OnLoadMoreListener{
	private DynamicAdapter adapter;

	LinearLayout waittingLayout;
	ProgressBar waittingProBar;
	TextView waittingTV;


	LinearLayout noDataLayout;
	Button sendBtn;
	PowerfulRecyclerView recyclerView;
	private HistoryThemeHeaderView header;
	private HistoryThemeFooterView footerView;
	/**
	 * Page size sent with each request, together with the adapter's last id as the paging point.
	 */
	private final int PAGE_COUNTS = 10;

	private QaManager manager;

	private QaDataChangeManager qaDataChangeManager;

	/**
	 * Per instance and kept in the arguments, so each fragment keeps the type passed to its own
	 * instance() call, also after it is recreated.
	 */
	private int intent_status;
	private List<QaResponse> mList;

	/**
	 * The field is set for immediate use; initView reads the arguments back, with the field as the
	 * fallback value.
	 */
	public static SendDynamicFragment instance(Context context, int type){
		SendDynamicFragment view = new SendDynamicFragment();
		view.intent_status = type;
		Bundle args = new Bundle();
		args.putInt("intent_status", type);
		view.setArguments(args);
		return view;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_send_am;
	}

	@Override
	protected BaseDynamicAdapter getBaseAdapter() {
		// Kept in the field because initView attaches this same adapter to the list and the
		// callbacks update it, so it must exist before initView runs.
		adapter = new DynamicAdapter(getContext(),1,false);
		return adapter;
	}

	@Override
	protected int getDataChangeType() {
		return QuestAddType.TYPE_DYNAMIC;
	}

	@Override
	protected int setHeadClickable() {
		return 0;
	}


	@Override
	protected void initManager() {
		super.initManager();
		manager = new QaManager(getActivity());
		manager.addQaListener(this);
		qaDataChangeManager = QaDataChangeManager.getInstance();
		qaDataChangeManager.addQaChangeListener(this);
	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		if(getArguments()!=null){
			intent_status = getArguments().getInt("intent_status", intent_status);
		}

		noDataLayout = (LinearLayout) view.findViewById(R.id.send_first_am_layout);
		sendBtn = (Button) view.findViewById(R.id.send_am_button);
		recyclerView = (PowerfulRecyclerView) view.findViewById(R.id.ptr_container);

		// 3001 gets the question label and every other value gets the fengyu label, while onClick
		// and reqData also check for 4001.
		if(intent_status == 3001){
			sendBtn.setText(getResources().getString(R.string.ask_fist_question));
		}else{
			sendBtn.setText(getResources().getString(R.string.ask_fist_fengyu));
		}
		sendBtn.setOnClickListener(this);

		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.addItemDecoration(new SimDividerItemDecoration(getActivity()));
		header = (HistoryThemeHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.history_header_theme, recyclerView, false);

		footerView = (HistoryThemeFooterView) LayoutInflater.from(getContext()).inflate(R.layout.history_footer_theme, recyclerView, false);

		recyclerView.setHeaderView(header);
		recyclerView.setFooterView(footerView);

		recyclerView.setLoadMoreEnable(true);
		// The list starts idle; the first request is made by onLazyAfterView, not here.
		recyclerView.setRefreshing(false);
		recyclerView.setOnRefreshListener(this);
		recyclerView.setOnLoadMoreListener(this);

		initWattingView(view);
	}

	@Override
	protected void setListener() {
		super.setListener();
	}


	private void requestData() {
		reqData("down");
	}

	private void initWattingView(View view) {
		waittingLayout = (LinearLayout) view.findViewById(R.id.waitting_layout);
		waittingProBar = (ProgressBar) view.findViewById(R.id.waitting_progress);
		waittingTV = (TextView) view.findViewById(R.id.waitting_text_desc);
	}



	private void pullUpRequest() {
		reqData("up");
	}

	/** Set by a pull-down, whose reply replaces the rows instead of adding to them. */
	private boolean isPullDown;

	private void reqData(String refresh){
		// Set before the request so that onQaSuccess knows whether to clear the rows; only the
		// mode of the most recent request is kept.
		isPullDown = "down".equals(refresh);
		// Type 0 is sent when intent_status is neither 3001 nor 4001.
		int type = 0;
		if(intent_status == 3001){
			type = QuestAddType.TYPE_DYNAMIC_MY;
		}else if(intent_status == 4001){
			type = QuestAddType.TYPE_FENGYU_MY;
		}
		// Sends the account id, the page size, the adapter's last id as the paging point and the
		// direction string.
		manager.reqData(GlobalContext.getAccountId(), null, type, 0, PAGE_COUNTS, adapter.getLastId(), refresh);
	}


	@Override
	public void onQaFailure(int errorCode, String errorMsg) {
		// The waiting layout doubles as the error view: the spinner is hidden and the message
		// shown, with a fixed text when the server gives none.
		waittingLayout.setVisibility(View.VISIBLE);
		waittingProBar.setVisibility(View.GONE);
		waittingTV.setText(errorMsg == null ? "加载失败，请稍后再试..." : errorMsg);
		// Both indicators are stopped because the failed request may have been either a refresh or
		// a load-more.
		recyclerView.stopRefresh();
		recyclerView.stopLoadMore();
	}

	@Override
	public void onQaSuccess(List<QaResponse> list) {
		waittingLayout.setVisibility(View.GONE);
		recyclerView.stopRefresh();
		recyclerView.stopLoadMore();
		// A null list leaves the rows and the empty view as they were, though the indicators still
		// stop. A pull-down returning 3 items clears the rows and refills them with those 3, so
		// the empty view is hidden; an empty pull-down shows it.
		if(list!=null){
			if (isPullDown) {
				adapter.cleanData();
			}
			adapter.addBackwardList(list);
			mList = adapter.getList();
			if(mList.size() == 0){
				noDataLayout.setVisibility(View.VISIBLE);
			}else{
				noDataLayout.setVisibility(View.GONE);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes both listeners registered in initManager, so neither the shared change manager
		// nor QaManager calls into a destroyed fragment.
		if(qaDataChangeManager!=null){
			qaDataChangeManager.removeQaChangeListener(this);
		}
		if(manager!=null){
			manager.removeQaListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.send_am_button:
				Intent intent = new Intent();
				if(intent_status == 3001){
					intent.setClass(getActivity(),DynamicActivity.class);
				}else if(intent_status == 4001){
					intent.setClass(getActivity(),FengyuActivity.class);
				}else{
					// Other types have no compose screen, so the button does nothing.
					break;
				}
				getActivity().startActivity(intent);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so analytics counts the time
		// this fragment is visible.
		MobclickAgent.onPageStart("SendDynamicFragment"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SendDynamicFragment");
	}

	@Override
	public void addOneData(int type, QaResponse addData) {
		// Only events of type 2 are handled, matching getDataChangeType(). Change events for other
		// types are ignored.
		if(type == QuestAddType.TYPE_DYNAMIC){
			// An added row means the list is no longer empty.
			noDataLayout.setVisibility(View.GONE);
			adapter.addOneQuestData(addData);
		}
	}

	@Override
	public void removeOneData(int type, int questId) {
		if(type == QuestAddType.TYPE_DYNAMIC){
			adapter.removeOneData(questId);
			// A removal can empty the list, so the empty view is rechecked against the adapter's
			// rows.
			mList = adapter.getList();
			if(mList.size() == 0){
				noDataLayout.setVisibility(View.VISIBLE);
			}else{
				noDataLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void priseNotify(int type, int questId, int isGood,
							int goodCounts) {
		if(type == QuestAddType.TYPE_DYNAMIC){
			adapter.priseNotify(questId, isGood, goodCounts);
		}
	}

	@Override
	public void replyNotify(int type, int questId, int answerCounts) {
		if(type == QuestAddType.TYPE_DYNAMIC){
			adapter.replyNotify(questId, answerCounts);
		}
	}

	@Override
	public void followStatus(int type, int accountId,
							 int isFollow) {

	}

	@Override
	public void visitorUpdate(int type, int questId, int visitorCounts) {
		if(type == QuestAddType.TYPE_DYNAMIC){
			adapter.updateVisitor(questId, visitorCounts);
		}
	}

	@Override
	public void onRefresh() {
		reqData("down");
	}

	@Override
	public void onLazyAfterView() {
		super.onLazyAfterView();
		// The first load runs as a pull-down, so its reply replaces the rows.
		requestData();
	}

	@Override
	public void onLoadMore() {
		// Load-more sends "up", so the reply is appended after the current rows.
		pullUpRequest();
	}
}
