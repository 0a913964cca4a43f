/*
 * Shows a paged, searchable list of shared knowledge posts. More pages load when the user pulls
 * up. Each request goes through requestData, which reads the search text and asks KnowListManager
 * for ten items at an offset derived from currentPage. The answer comes back to
 * onKnowledgeListSuccess or onKnowledgeListFailure, which close the dialog and waiting view and
 * append rows to the adapter. Pull-up increments currentPage, a search resets it to zero, and a
 * failure steps it back. KnowledgeHelper callbacks update rows already in the adapter, and both
 * listeners are removed in onDestroy.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.KnowListAdapter;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleActionListener;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.KnowledgeData;
import com.torbeto.dianniu.listener.IKnowledgeListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.KnowListManager;
import com.torbeto.dianniu.update.KnowledgeHelper;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class KnowListActivity extends BaseActivity implements IKnowledgeListListener, View.OnClickListener, KnowledgeHelper.IKnowledgeChangedListener {

	private ImageView backBtn;
	private TextView titleTV;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private KnowListAdapter adapter;
	private TextView noDataTV;
	private ImageView keySearchIV;
	private EditText clearEditText;
	private KnowListManager manager;

	private Dialog dialog;
	private final int PAGE_COUNTS = 10;		//一页10条
	private int currentPage = 0;		//从0页开始请求
	private final int TYPE = 1;//类型:1 技术分享

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayoutAll(R.layout.activity_knowledge_list);

		initTitle();
		// The default waiting view stays up until the first response: success dismisses it, and
		// failure replaces it with the error message.
		showDefaultWaittingView();
		initView();
		initData();
		requestData(currentPage);
		// This registration lets delete, like, reply and visitor-count notices from elsewhere
		// update rows already in the adapter; onDestroy removes it.
		KnowledgeHelper.getInstance().addListener(this);
	}

	private void initTitle(){
		backBtn = (ImageButton) findViewById(R.id.back_button);
		backBtn.setOnClickListener(this);
		titleTV = (TextView) findViewById(R.id.title);
		titleTV.setText(getResources().getString(R.string.knowledge_shared));
		keySearchIV = (ImageView) findViewById(R.id.knowledge_key_search_iv);
		clearEditText = (EditText) findViewById(R.id.know_key_search_et);
		clearEditText.setOnEditorActionListener(new NoDoubleActionListener() {
			@Override
			public void noDoubleAciton() {
				toSearch();
			}
		});
		keySearchIV.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				toSearch();
			}
		});
	}

	private void showDialog(){
		dialog = LoadingWaitDialog.createLoadingDialog(this, "");
		dialog.setCancelable(false);
		dialog.show();
	}

	private void initView(){
		pullListView = (PullToRefreshListView) findViewById(R.id.knowledge_listview);
		// Only pulling up fires onRefreshListener, so the list grows page by page but has no
		// pull-down reload.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		pullListView.setOnRefreshListener(onRefreshListener);
		listView = pullListView.getRefreshableView();
		registerForContextMenu(listView);
		noDataTV = (TextView) findViewById(R.id.no_data_tv);
	}

	private void initData(){
		manager = new KnowListManager(this);
		manager.addKnowledgeListListener(this);
		adapter = new KnowListAdapter(this, TYPE);
		adapter.addData(new ArrayList<KnowledgeData>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * A new search empties the adapter and restarts at page 0, so results for the new keyword
	 * never mix with earlier pages. The modal dialog is shown only on this path and is closed by
	 * either callback.
	 */
	private void toSearch(){
		showDialog();
		clearEditText.getText().toString().trim();
		adapter.cleanData();
		currentPage = 0;
		requestData(currentPage);

	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The click position is one ahead of the adapter index, so it is shifted down by one
			// before the item is read.
			KnowledgeData data = (KnowledgeData) adapter.getItem(position - 1);
			ActivityUtils.intoKnowDetailActivity(KnowListActivity.this, 0, data);
		}
	};

	PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			pullUpRequest();
		}
	};

	/**
	 * Moves to the next page before requesting it. If the request fails, onKnowledgeListFailure
	 * steps currentPage back, so the next pull asks for the same page again.
	 */
	private void pullUpRequest(){
		currentPage ++;
		requestData(currentPage);
	}

	private void requestData(int page){
		String searchKey = clearEditText.getText().toString().trim();
		// The third argument is an item offset, not a page number: page 2 gives offset 20 with a
		// count of 10, which is items 20 to 29. The search key is read at request time, so later
		// pages use whatever text is in the field then.
		manager.knowledgeList(GlobalContext.getAccountId(), TYPE, searchKey, page * PAGE_COUNTS, PAGE_COUNTS);
	}

	@Override
	public void onKnowledgeListFailure(int errorCode, String errorMsg) {
		// The guard keeps the page from going below zero; for example, a failed pull for page 3
		// returns currentPage to 2.
		if(currentPage > 0){
			currentPage --;
		}
		pullListView.onRefreshComplete(false, false);
		showWaittingView(errorMsg);
		if(dialog!= null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

	@Override
	public void onKnowledgeListSuccess(List<KnowledgeData> list) {
		if(dialog!= null && dialog.isShowing()){
			dialog.dismiss();
		}
		pullListView.onRefreshComplete(false, true);
		dismissWaittingView();
		// A null or empty page appends nothing, so reaching the end of the data leaves the list
		// unchanged.
		if(list != null && list.size() > 0){
			adapter.addData(list);
			adapter.notifyDataSetChanged();
		}
		// The empty-state label depends on the whole adapter, not on this page, so it shows only
		// when nothing has loaded at all. The soft keyboard is hidden once there are rows to see.
		if(adapter.getCount() == 0){
			noDataTV.setVisibility(View.VISIBLE);
		}else{
			noDataTV.setVisibility(View.GONE);
			Utils.hideSoftInput(KnowListActivity.this, clearEditText);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back_button:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(manager != null){
			manager.removeKnowledgeListListener(this);
		}
		KnowledgeHelper.getInstance().removeListener(this);

		if(dialog!= null && dialog.isShowing()){
			dialog.dismiss();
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
	public void addOneKnowledge(KnowledgeData data) {

	}

	@Override
	public void modifyOneData(int id, KnowledgeData data) {

	}

	@Override
	public void removeOneKnowledge(int id) {
		adapter.removeOneData(id);
		// The same empty-state rule as after loading, applied after a deleted item leaves the
		// list.
		if(adapter.getCount() == 0){
			noDataTV.setVisibility(View.VISIBLE);
		}else{
			noDataTV.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void goodNotify(int id, int isGood, int goodCount) {
		adapter.goodChanged(id, isGood, goodCount);
	}

	@Override
	public void replyNotify(int id, int answerCounts) {
		adapter.replyNotify(id, answerCounts);
	}

	@Override
	public void visitorNotify(int id, int visitorCounts) {
		adapter.visitorNotify(id, visitorCounts);
	}
}
