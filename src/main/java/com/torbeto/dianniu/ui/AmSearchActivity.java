/*
 * Searches posts for a typed keyword and shows the results in a paged list, with shortcut links to
 * other screens until results arrive. Submitting the search clears the adapter and requests a
 * first page. Scrolling to the last item requests the next page, using the adapter's last id as
 * the cursor and loadingMore as a guard. Replies arrive through the QaManager callbacks, which
 * dismiss the loading dialog and reset paging state. Post changes from the AmDataChangeManager
 * singleton are applied to the adapter, and confirmed deletes wait in pendingDelIds until the
 * delete request answers.
 */
package com.torbeto.dianniu.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.powerfulrecyclerview.ptr.HistoryThemeHeaderView;
import com.powerfulrecyclerview.ptr.PowerfulRecyclerView;
import com.powerfulrecyclerview.ptr.SimDividerItemDecoration;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.AmAdapter;
import com.torbeto.dianniu.customView.ClearEditText;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleActionListener;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.im.AddFriendActivity;
import com.torbeto.dianniu.listener.IQaListener;
import com.torbeto.dianniu.listener.IQuestDelListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.QaManager;
import com.torbeto.dianniu.manager.QuestDelManager;
import com.torbeto.dianniu.manager.QuestGoodManager;
import com.torbeto.dianniu.update.AmDataChangeManager;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PictureDownloadUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AmSearchActivity extends Activity implements IQaListener, AmDataChangeManager.IAmDataListener,View.OnClickListener
	,AmAdapter.OnItemClickListener, IQuestDelListener
{
	private ClearEditText clearEditText;
	private QaManager manager;
	private Button cancelBtn;
	private LinearLayout noDataLayout;
	private TextView noDataTV;
	PowerfulRecyclerView recyclerView;
	private HistoryThemeHeaderView header;
	private RecyclerView.LayoutManager mLayoutManager;
	private AmAdapter adapter;

	
	private TextView addFriend;
	private TextView jobTV;
	private TextView recruitTV;
	private TextView actTV;
	private TextView nearTV;
	private Dialog dialog;
	private String searchContent;
	/**
	 * Page size sent with every search request.
	 */
	private final int PAGE_COUNTS = 10;
	private ImageView backIV;
	private AmDataChangeManager amDataChangeManager;
	private QuestDelManager questDelManager;
	/**
	 * Written by onScrolled and read by onScrollStateChanged to tell when the list has reached its
	 * end.
	 */
	private int lastVisibleItem = 0;
	/**
	 * Blocks a second next-page request while one is in flight; both onQaSuccess and onQaFailure
	 * clear it.
	 */
	private boolean loadingMore = false;
	/**
	 * FIFO of quest ids whose delete request is pending: each confirmed delete appends one id, and
	 * each delete callback removes the head, so ids pair with replies only if replies come back in
	 * request order.
	 */
	private final List<Integer> pendingDelIds = new ArrayList<Integer>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtils.setStatusBarColor(this);
		setContentView(R.layout.activity_qa_search);
		// Order matters: initView creates recyclerView and the adapter (via initRecycler), and
		// initLoadMoreListener dereferences both, so it must run last.
		initManager();
		initView();
		initBaseView();
		initLoadMoreListener();
	}
	
	private void initManager(){
		manager = new QaManager(this);
		manager.addQaListener(this);
		
		amDataChangeManager = AmDataChangeManager.getInstance();
		amDataChangeManager.addAmChangeListener(this);
		questDelManager = new QuestDelManager(this);
		questDelManager.addQuestDelListener(this);
	}
	

	
	private void initRecycler(){
		mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
		adapter = new AmAdapter(this,2);
		adapter.setItemClickListener(this);
		// The footer status is set to 0 here, to 1 before a next-page request and to 2 after every
		// reply.
		adapter.changeMoreStatus(0);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.addItemDecoration(new SimDividerItemDecoration(this));
		header = (HistoryThemeHeaderView) LayoutInflater.from(this).inflate(R.layout.history_header_theme, recyclerView,false);
		recyclerView.setHeaderView(header);
		// The view's built-in pull-to-refresh and load-more are off; paging is driven instead by
		// the scroll listener added in initLoadMoreListener.
		recyclerView.setLoadMoreEnable(false);
		recyclerView.setRefreshEnable(false);
	}
	
	private void initView(){
		cancelBtn = (Button) findViewById(R.id.title_search_cancel);
		cancelBtn.setOnClickListener(this);
		backIV = (ImageView) findViewById(R.id.title_search_back);
		backIV.setOnClickListener(this);
		
		// Hidden until onQaSuccess shows it after the first reply.
		backIV.setVisibility(View.GONE);
		clearEditText = (ClearEditText) findViewById(R.id.title_search_clearET);
		clearEditText.setHint(getResources().getString(R.string.am_search_hint));
		
		noDataLayout = (LinearLayout) findViewById(R.id.search_nodata_layout);
		// The shortcut area stays visible until a successful reply hides it.
		noDataLayout.setVisibility(View.VISIBLE);
		
		noDataTV = (TextView) findViewById(R.id.no_data_tv);
		recyclerView = (PowerfulRecyclerView) findViewById(R.id.search_qa_listview);
		initRecycler();
		
		clearEditText.setOnEditorActionListener(new NoDoubleActionListener(){

			@Override
			public void noDoubleAciton() {
				showDialog();
				// Clearing must come before requstData, because the request reads
				// adapter.getLastId() as its cursor and a fresh search must not carry the previous
				// query's position. An empty query is still sent.
				adapter.cleanData();
				searchContent = clearEditText.getText().toString().trim();
				requstData(searchContent,"down");
			}
			
		});
	}
	
	private void showDialog(){
		// Each call builds a new dialog and overwrites the field, so only the latest one is
		// dismissed by the callbacks.
		dialog = LoadingWaitDialog.createLoadingDialog(this, "");
		dialog.setCancelable(false);
		dialog.show();
	}
	
	
	private void initBaseView(){
		addFriend = (TextView) findViewById(R.id.other_include_friend);
		jobTV = (TextView) findViewById(R.id.other_include_job);
		recruitTV = (TextView) findViewById(R.id.other_include_recruit);
		actTV = (TextView) findViewById(R.id.other_include_act);
		nearTV = (TextView) findViewById(R.id.other_include_near);
		
		addFriend.setOnClickListener(this);
		jobTV.setOnClickListener(this);
		recruitTV.setOnClickListener(this);
		actTV.setOnClickListener(this);
		nearTV.setOnClickListener(this);
	
	}
	

	private void initLoadMoreListener(){
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Fires once scrolling stops on the final position: with 10 items, last visible
				// position 9 gives 9 + 1 == 10 and triggers a page.
				if(newState == RecyclerView.SCROLL_STATE_IDLE 
						&& lastVisibleItem + 1 == adapter.getItemCount() && !loadingMore){
					loadingMore = true;
					adapter.changeMoreStatus(1);
					// Uses the query saved at submit time, not whatever is now typed in the box.
					requstData(searchContent,"up");
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager layoutManager = 
						(LinearLayoutManager)recyclerView.getLayoutManager();
				// The cast relies on the LinearLayoutManager set in initRecycler.
				lastVisibleItem = layoutManager.findLastVisibleItemPosition();
			}
		});
	}

	
	@Override
	protected void onDestroy() {
		// Unregistering keeps the shared managers from calling back into this finished activity.
		super.onDestroy();
		if(manager != null){
			manager.removeQaListener(this);
		}
		
		if(amDataChangeManager!=null){
			amDataChangeManager.removeAmChangeListener(this);
		}
		
		if(questDelManager!=null){
			questDelManager.removeQuestDelListener(this);
		}
		
		// A dialog still showing when the activity dies would leak its window.
		if(dialog!= null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_search_cancel:
			finish();
			break;
		case R.id.title_search_back:
			finish();
			break;
		case R.id.other_include_friend:
			intent(AddFriendActivity.class);
			break;
		case R.id.other_include_job:
			intent(ComRecruitActivity.class);
			break;
		case R.id.other_include_recruit:
			intent(JobListActivity.class);
			break;
		case R.id.other_include_act:
			Intent offline_intent = new Intent();
			offline_intent.putExtra("bundle.data","");
			offline_intent.setClass(this, OfflineActivity.class);
			startActivity(offline_intent);
			break;
		case R.id.other_include_near:
			intent(KnowListActivity.class);
			break;
		}
	}
	
	private void intent(Class cls){
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}
	
	/**
	 * The cursor is the adapter's last id; "down" starts a fresh search and "up" asks for the page
	 * after it.
	 */
	private void requstData(String content,String refresh){
		manager.reqData(GlobalContext.getAccountId(), content,
				2, 0, PAGE_COUNTS, adapter.getLastId(), refresh);
	}
	

	@Override
	public void onQaFailure(int errorCode, String errorMsg) {
		// A null message is shown as an empty toast rather than passed on as null.
		Notification.toast(this, errorMsg == null ? "" : errorMsg);
		loadingMore = false;
		adapter.changeMoreStatus(2);
		recyclerView.stopRefresh();
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	

	@Override
	public void onQaSuccess(List<QaResponse> list) {
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		noDataLayout.setVisibility(View.GONE);
		backIV.setVisibility(View.VISIBLE);
		loadingMore = false;
		recyclerView.stopRefresh();
		// A null list leaves the adapter and visibility untouched. An empty page on an empty
		// adapter shows the no-data text and hides the list.
		if(list != null){
			adapter.addBackwardList(list);
			if(adapter.getList().size() == 0){
				noDataTV.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}else{
				// The keyboard is hidden only when there are results to look at.
				Utils.hideSoftInput(this, clearEditText);
				noDataTV.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
			}
		}
		adapter.changeMoreStatus(2);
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
	public void addOneData(QaResponse addData) {
		noDataLayout.setVisibility(View.GONE);
		adapter.addOneQuestData(addData);
	}

	@Override
	public void removeOneData(int questId) {
		adapter.removeOneData(questId);
		// Re-checks emptiness after each removal so the no-data text appears when the last post
		// goes.
		if (adapter.getList().size() == 0) {
			noDataTV.setVisibility(View.VISIBLE);
		} else {
			noDataTV.setVisibility(View.GONE);
		}
	}

	@Override
	public void priseNotify(int questId, int isGood, int goodCounts) {
		adapter.priseNotify(questId, isGood, goodCounts);
	}

	@Override
	public void replyNotify(int questId, int answerCounts) {
		adapter.replyNotify(questId, answerCounts);
	}

	@Override
	public void updateVisitor(int questId, int visitorCounts) {
		adapter.updateVisitor(questId, visitorCounts);
	}


	@Override
	public void onQuestDelFailure(int errorCode, String errorMsg) {
		// A failed delete still drops the oldest pending id so later replies stay paired with
		// their own ids.
		if (!pendingDelIds.isEmpty()) {
			pendingDelIds.remove(0);
		}
		Notification.toast(this, errorMsg == null ? "" : errorMsg);
	}


	@Override
	public void onQuestDelSuccess() {
		if (!pendingDelIds.isEmpty()) {
			// The oldest pending id belongs to this reply; its removal is broadcast to every
			// registered list.
			int questId = pendingDelIds.remove(0);
			AmDataChangeManager.getInstance().notifyRemove(questId);
		}
	}


	@Override
	public void itemClick(View view) {
		int position;
		switch (view.getId()) {
		case R.id.am_adapter_layout:
			// Each clickable row view carries its adapter position as a tag keyed by its own view
			// id.
			position = (int) view.getTag(R.id.am_adapter_layout);
			ActivityUtils.intoAmDetailActivity(this, (QaResponse) adapter.getList().get(position));
			break;
		case R.id.anonymous_content:
			position = (int) view.getTag(R.id.anonymous_content);
			QaResponse resp = (QaResponse) adapter.getList().get(position);
			ActivityUtils.intoAmDetailActivity(this, resp);
			break;
			
		case R.id.anomyous_ad_pic_iv:
			position = (int) view.getTag(R.id.anomyous_ad_pic_iv);
			intentToAdACtivity(((QaResponse) adapter.getList().get(position)).advertToPageUrl);
			break;
			
		case R.id.include_answer_tv:
			position = (int) view.getTag(R.id.include_answer_tv);
			QaResponse response = (QaResponse) adapter.getList().get(position);
			ActivityUtils.intoAmDetailActivity(this, response);
			break;
		case R.id.include_praise_tv:
			position = (int) view.getTag(R.id.include_praise_tv);

			final QaResponse resp2 = (QaResponse) adapter.getList().get(position);
			// The like is toggled locally before the request: isGood 0 with goodCount 4 becomes 1
			// with 5, and a second tap returns it to 0 with 4.
			if (resp2.isGood == 0) {
				resp2.isGood = 1;
				resp2.goodCount++;
			} else {
				resp2.isGood = 0;
				resp2.goodCount--;
			}
			AmDataChangeManager manager = AmDataChangeManager.getInstance();
			// Broadcast first so every list updates at once, then the server request is sent.
			manager.priseNotify(resp2.id, resp2.isGood, resp2.goodCount);
			goodclick(resp2.id);
			break;
		case R.id.include_forward_tv:
			position = (int) view.getTag(R.id.include_forward_tv);
			QaResponse resp3 = (QaResponse) adapter.getList().get(position);
			String imageUrl;
			// With no images the share uses the CDN logo; otherwise questImgs is parsed and the
			// first entry is used.
			if (TextUtils.isEmpty(resp3.questImgs)) {
				imageUrl = GlobalContext.cdndownUrl + "logo.png";
			} else {
				ArrayList<String> imageUrls = PictureDownloadUtils.getInstance().stringToList(resp3.questImgs);
				imageUrl = imageUrls.get(0);
			}
			ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
			shareSDKManager.showShare(this, resp3.content, 7, imageUrl, resp3.id);
			break;
		case R.id.include_delete_tv:
			position = (int) view.getTag(R.id.include_delete_tv);
			// Captured as final so the confirm callback can still read it after this method
			// returns.
			final int questId = ((QaResponse) adapter.getList().get(position)).id;
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle("确认删除该条心情吗？");
			builder.setPositiveButton(getResources().getString(R.string.confirm),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// The removal is broadcast from onQuestDelSuccess once the delete
							// request succeeds.
							if (questDelManager != null) {
								// Queued before sending so onQuestDelSuccess or onQuestDelFailure
								// finds it when the reply arrives.
								pendingDelIds.add(questId);
								questDelManager.deleteQuest(GlobalContext.getAccountId(), questId);
							}
						}
					});

			builder.setNegativeButton(getResources().getString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();

						}
					});
			builder.create().show();
			break;
		case R.id.user_head:
			position = (int) view.getTag(R.id.user_head);
			QaResponse resp4 = (QaResponse) adapter.getList().get(position);
			// The profile opens only for non-anonymous posts; checking for null first avoids
			// unboxing a null Integer.
			if (resp4.anonymous!= null && resp4.anonymous == 0) {
				ActivityUtils.intoHeadInfoActivity(resp4.userInfo.accountId, this);
			}
			break;
		case R.id.user_name:
			position = (int) view.getTag(R.id.user_name);
			QaResponse resp5 = (QaResponse) adapter.getList().get(position);
			if (resp5.anonymous != null && resp5.anonymous == 0) {
				ActivityUtils.intoHeadInfoActivity(resp5.userInfo.accountId, this);
			}
			break;
		default:
			break;
		}
	}
	
	private void goodclick(int questId) {
		// A new manager is made per tap and no listener is attached, so the outcome of the like
		// request is not observed here.
		QuestGoodManager manager = new QuestGoodManager(this);
		manager.good(GlobalContext.getAccountId(), questId);
	}
	
	private void intentToAdACtivity(String url){
        Intent intent = new Intent();
        // The ad page URL travels under the same "bundle.data" key used for the offline screen.
        intent.putExtra("bundle.data",url);
        intent.setClass(this, AdInfoActivity.class);
        startActivity(intent);
	}

}
