package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.KnowListAdapter;
import com.torbeto.dianniu.data.KnowledgeData;
import com.torbeto.dianniu.listener.IKnowledgeListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.KnowListManager;
import com.torbeto.dianniu.update.KnowledgeHelper;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Notification;

import java.util.List;

/**
 * 我的知识
 * The knowledge I wrote, ten per page (account.knowledge.list with my account and type 2), drawn
 * by KnowListAdapter in its own-posts form (audit state, edit and delete). Pulling down reloads
 * from the first page, pulling up appends the next. Knowledge written, edited or deleted
 * elsewhere reaches the list through KnowledgeHelper.
 */
public class MyKnowledgeActivity extends BaseActivity implements IKnowledgeListListener,
		KnowledgeHelper.IKnowledgeChangedListener {

	private PullToRefreshListView pullListView;
	private ListView listView;
	private TextView noDataTV;
	private KnowListAdapter adapter;
	private KnowListManager manager;

	private final int PAGE_COUNTS = 10;		//一页10条
	private int currentPage = 0;		//从0页开始请求
	/** List type of account.knowledge.list: 2 = the knowledge the account wrote. */
	private final int TYPE = 2;
	/** KnowListAdapter's own-posts form. */
	private final int ADAPTER_TYPE_MYSELF = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_my_knowledge);
		setTitleName(R.string.my_knowledge_title);
		initView();
		initData();
		requestData(currentPage);
		KnowledgeHelper.getInstance().addListener(this);
	}

	private void initView() {
		pullListView = (PullToRefreshListView) findViewById(R.id.my_knowledge_listview);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setOnRefreshListener(onRefreshListener);
		listView = pullListView.getRefreshableView();
		noDataTV = (TextView) findViewById(R.id.no_data_tv);
		noDataTV.setText(R.string.my_knowledge_empty);
	}

	private void initData() {
		manager = new KnowListManager(this);
		manager.addKnowledgeListListener(this);
		adapter = new KnowListAdapter(this, ADAPTER_TYPE_MYSELF);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list's header takes position 0, so position 1 is adapter item 0.
			KnowledgeData data = (KnowledgeData) adapter.getItem(position - 1);
			ActivityUtils.intoKnowDetailActivity(MyKnowledgeActivity.this, 0, data);
		}
	};

	PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {
			currentPage = 0;
			requestData(currentPage);
		}

		@Override
		public void onPullUpToRefresh() {
			currentPage++;
			requestData(currentPage);
		}
	};

	private void requestData(int page) {
		manager.knowledgeList(GlobalContext.getAccountId(), TYPE, null, page * PAGE_COUNTS, PAGE_COUNTS);
	}

	private void showNoData() {
		if (adapter.getCount() == 0) {
			noDataTV.setVisibility(View.VISIBLE);
		} else {
			noDataTV.setVisibility(View.GONE);
		}
	}

	@Override
	public void onKnowledgeListFailure(int errorCode, String errorMsg) {
		pullListView.onRefreshComplete(false, false);
		// The page that failed is asked for again on the next pull up.
		if (currentPage > 0) {
			currentPage--;
		}
		Notification.toast(this, errorMsg == null ? "" : errorMsg);
	}

	@Override
	public void onKnowledgeListSuccess(List<KnowledgeData> list) {
		pullListView.onRefreshComplete(false, true);
		// The first page replaces the rows, later pages append.
		if (currentPage == 0) {
			adapter.cleanData();
		}
		if (list != null && list.size() > 0) {
			adapter.addData(list);
		} else if (currentPage > 0) {
			// Nothing more: stay on the last page that had rows.
			currentPage--;
		}
		adapter.notifyDataSetChanged();
		showNoData();
	}

	@Override
	public void addOneKnowledge(KnowledgeData data) {
		// A row needs its author to be drawn; without one the list is loaded again instead.
		if (data == null || data.getUserInfo() == null) {
			currentPage = 0;
			requestData(currentPage);
			return;
		}
		adapter.addFirstData(data);
		adapter.notifyDataSetChanged();
		showNoData();
	}

	@Override
	public void removeOneKnowledge(int knowledgeId) {
		adapter.removeOneData(knowledgeId);
		adapter.notifyDataSetChanged();
		showNoData();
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
		adapter.modifyOneData(knowledgeId, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (manager != null) {
			manager.removeKnowledgeListListener(this);
		}
		KnowledgeHelper.getInstance().removeListener(this);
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
