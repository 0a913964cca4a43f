/*
 * Searches Q&A questions by the text entered in the title bar and shows the matches in a paged
 * list. A submitted search empties the adapter and asks QaManager for the first batch. Scrolling
 * past the end asks for the next batch after the adapter's last id, and both kinds of reply arrive
 * through onQaSuccess or onQaFailure. Item taps open details or profiles, share, like or delete,
 * and like and delete changes are broadcast through the QaDataChangeManager singleton. This screen
 * also listens to that singleton to keep its own rows in step, and both listener registrations
 * made at creation are removed in onDestroy.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.powerfulrecyclerview.listener.OnLoadMoreListener;
import com.powerfulrecyclerview.listener.OnRefreshListener;
import com.powerfulrecyclerview.ptr.HistoryThemeFooterView;
import com.powerfulrecyclerview.ptr.HistoryThemeHeaderView;
import com.powerfulrecyclerview.ptr.PowerfulRecyclerView;
import com.powerfulrecyclerview.ptr.SimDividerItemDecoration;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.BaseDynamicAdapter;
import com.torbeto.dianniu.adapter.QaAdapter;
import com.torbeto.dianniu.customView.ClearEditText;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleActionListener;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.im.AddFriendActivity;
import com.torbeto.dianniu.listener.IQaListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.QuestAddType;
import com.torbeto.dianniu.manager.QaManager;
import com.torbeto.dianniu.manager.QuestDelManager;
import com.torbeto.dianniu.manager.QuestGoodManager;
import com.torbeto.dianniu.update.QaDataChangeManager;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.PictureDownloadUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**Q&A 列表搜索结果
 *
 */
public class QaSearchActivity extends AppCompatActivity implements IQaListener, QaDataChangeManager.IQaDataListener, View.OnClickListener, OnRefreshListener, BaseDynamicAdapter.OnItemClickListener, OnLoadMoreListener {
	
	/**
	 * Number of questions requested by every search or load-more call.
	 */
	private final int PAGE_COUNTS = 10;
	private int lastVisibleItem = 0;
	
	private QaManager manager;
	private QaDataChangeManager qaDataChangeManager;
	private QaAdapter adapter;
	private Dialog dialog;

	/**
	 * Trimmed text of the last submitted search, reused by load-more, so text typed into the field
	 * after submitting does not change which results get appended. It stays null until the first
	 * search is submitted.
	 */
	private String searchContent;

	private RecyclerView.LayoutManager mLayoutManager;
	private Button cancelBtn;

	private ImageView backIV;

	private ClearEditText clearEditText;

	private LinearLayout noDataLayout;

	private TextView noDataTV;

	private PowerfulRecyclerView recyclerView;

	private HistoryThemeHeaderView header;

	private HistoryThemeFooterView footerView;

	private TextView addFriend;

	private TextView jobTV;

	private TextView recruitTV;

	private TextView actTV;

	private TextView nearTV;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The immersion bar is set up before the layout is inflated, and initManager runs before
		// initView because initView hands mLayoutManager to the recycler view.
		initImmersionBar();
		setContentView(R.layout.activity_qa_search);	
		initManager();
		initView();
		initBaseView();
	}

	protected void initImmersionBar() {
		// Lets the content fit inside the system bars and tints the status and navigation bars.
		ImmersionBar.with(this)
				.fitsSystemWindows(true)
				.statusBarColor(R.color.title_bg)
				.navigationBarColor(R.color.white)
				.init();
	}


	private void initManager() {
		// This activity is registered both for search results from QaManager and for change
		// broadcasts from the shared QaDataChangeManager; onDestroy removes both.
		manager = new QaManager(this);
		manager.addQaListener(this);
		
		qaDataChangeManager = QaDataChangeManager.getInstance();
		qaDataChangeManager.addQaChangeListener(this);
		
		mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
	}
	

	private void initView() {
		cancelBtn = (Button) findViewById(R.id.title_search_cancel);
		cancelBtn.setOnClickListener(this);
		backIV = (ImageView) findViewById(R.id.title_search_back);
		backIV.setOnClickListener(this);
		// The back arrow stays hidden until the first successful search reply.
		backIV.setVisibility(View.GONE);
		
		clearEditText = (ClearEditText) findViewById(R.id.title_search_clearET);
		clearEditText.setHint(getResources().getString(R.string.qa_search_hint));


		noDataLayout = (LinearLayout) findViewById(R.id.search_nodata_layout);
		// The empty-state layout is shown before any search and is hidden by the first successful
		// reply.
		noDataLayout.setVisibility(View.VISIBLE);
		noDataTV = (TextView) findViewById(R.id.no_data_tv);
		
		adapter = new QaAdapter(this, 2, false);
		adapter.setItemClickListener(this);
		recyclerView = (PowerfulRecyclerView) findViewById(R.id.search_qa_listview);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.addItemDecoration(new SimDividerItemDecoration(this));
		header = (HistoryThemeHeaderView) LayoutInflater.from(this).inflate(R.layout.history_header_theme, recyclerView, false);
		footerView = (HistoryThemeFooterView) LayoutInflater.from(this).inflate(R.layout.history_footer_theme, recyclerView, false);
		recyclerView.setHeaderView(header);
		recyclerView.setFooterView(footerView);
		// Only pull-up loading is enabled; pull-down refresh is off, which is why onRefresh is
		// empty.
		recyclerView.setLoadMoreEnable(true);
		recyclerView.setRefreshEnable(false);
		recyclerView.setOnRefreshListener(this);
		recyclerView.setOnLoadMoreListener(this);
		clearEditText.setOnEditorActionListener(new NoDoubleActionListener() {

			@Override
			public void noDoubleAciton() {
				// A submitted search shows a blocking loading dialog and empties the adapter
				// before building the request, so that adapter.getLastId() is read from an empty
				// list; it then asks for the batch in the "down" direction.
				showDialog();
				adapter.cleanData();
				searchContent = clearEditText.getText().toString().trim();
				requstData(searchContent, "down");
			}

		});
	}
	private void showDialog() {
		// A new non-cancelable dialog is made for each search and kept in the field so that the
		// success, failure and destroy paths can dismiss it.
		dialog = LoadingWaitDialog.createLoadingDialog(QaSearchActivity.this, "");
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void initBaseView(){
		addFriend = (TextView)findViewById(R.id.other_include_friend);
		jobTV = (TextView)findViewById(R.id.other_include_job);
		recruitTV = (TextView)findViewById(R.id.other_include_recruit);
		actTV = (TextView)findViewById(R.id.other_include_act);
		nearTV = (TextView) findViewById(R.id.other_include_near);
		addFriend.setOnClickListener(this);
		jobTV.setOnClickListener(this);
		recruitTV.setOnClickListener(this);
		actTV.setOnClickListener(this);
		nearTV.setOnClickListener(this);
	}


	private void pullUpRequest() {
		// Load-more continues the last submitted query in the "up" direction; where it continues
		// from comes from the adapter's last id inside requstData.
		requstData(searchContent, "up");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both registrations made in initManager are removed, so no more results or change
		// broadcasts reach this activity after it is destroyed.
		if (manager != null) {
			manager.removeQaListener(this);
		}
		if (qaDataChangeManager != null) {
			qaDataChangeManager.removeQaChangeListener(this);
		}

		// The loading dialog may still be showing if the screen closes before a reply arrives.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel and back both just close the search screen; each shortcut text view starts
		// another activity with an otherwise empty intent.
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
			offline_intent.setClass(this, ShopActActivity.class);
			startActivity(offline_intent);
			break;
		case R.id.other_include_near:
			intent(KnowListActivity.class);
			break;
		default:
			break;
		}
	}
	private void intent(Class cls){
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}


	private void requstData(String content, String refresh) {
		// Paging is keyed by the adapter's last item id rather than a page number, so whatever the
		// adapter holds when this runs decides where the batch starts.
		manager.reqData(GlobalContext.getAccountId(), content, 1, 0, PAGE_COUNTS, adapter.getLastId(), refresh);
	}

	@Override
	public void onQaFailure(int errorCode, String errorMsg) {
		// Both indicators are stopped because the failure may belong to either a search or a
		// load-more; rows already shown are left in place.
		recyclerView.stopRefresh();
		recyclerView.stopLoadMore();
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public void onQaSuccess(List<QaResponse> list) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		recyclerView.stopRefresh();
		recyclerView.stopLoadMore();
		// Any successful reply, even an empty one, removes the initial empty-state layout and
		// reveals the back arrow.
		noDataLayout.setVisibility(View.GONE);
		backIV.setVisibility(View.VISIBLE);
		// A null list skips both the append and the visibility switch, but the adapter is still
		// notified below.
		if(list != null ){
			// Results are appended, so a load-more adds to earlier rows while a new search starts
			// from the list emptied in the editor action. The check looks at the whole adapter
			// list: an empty first batch shows the no-data text and hides the list, while an empty
			// load-more after earlier results keeps the list visible.
			adapter.addBackwardList(list);
			if (adapter.getList().size() == 0) {
				noDataTV.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}else
			{
				// The keyboard is hidden only when there are results to look at.
				Utils.hideSoftInput(this,clearEditText );
				noDataTV.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
			}
		}
		adapter.notifyDataSetChanged();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics page timing; the onResume and onPause calls are kept as a pair.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Questions added elsewhere are not inserted into the search results.
	 */
	@Override
	public void addOneData(int type, QaResponse addData) {

	}

	@Override
	public void removeOneData(int type, int questId) {
		// Only question-type events are applied; other types are ignored by this screen.
		if (type == QuestAddType.TYPE_QUEST) {
			adapter.removeOneData(questId);
		}
	}

	@Override
	public void priseNotify(int type, int questId, int isGood, int goodCounts) {

		if (type == QuestAddType.TYPE_QUEST) {
			adapter.priseNotify(questId, isGood, goodCounts);
		}
	}

	@Override
	public void replyNotify(int type, int questId, int answerCounts) {

		if (type == QuestAddType.TYPE_QUEST) {
			adapter.replyNotify(questId, answerCounts);
		}
	}

	@Override
	public void visitorUpdate(int type, int questId, int visitorCounts) {

		if (type == QuestAddType.TYPE_QUEST) {
			adapter.visitorUpdate(questId, visitorCounts);
		}
	}

	/**
	 * Follow-state changes do not affect any row shown here.
	 */
	@Override
	public void followStatus(int type, int accountId, int isFollow) {

	}

	/**
	 * Left empty because refresh is disabled in initView.
	 */
	@Override
	public void onRefresh() {
	}
	@Override
	public void itemClick(View v) {
		switch(v.getId()){
			case R.id.anonymous_content:
			{
				// Each clickable row view carries its adapter position as a tag keyed by its own
				// view id, and that position indexes adapter.getList().
				int position  = (Integer) v.getTag(R.id.anonymous_content);
				QaResponse resp =  adapter.getList().get(position);
				ActivityUtils.intoQaDetailActivity(this,QuestAddType.TYPE_QUEST, resp.id);
				break;
			}
			case R.id.am_pic_layout:
			{
				int position  = (Integer) v.getTag(R.id.am_pic_layout);
				ActivityUtils.intoQaDetailActivity(this,QuestAddType.TYPE_QUEST, adapter.getList().get(position).id);
				break;
			}
			case R.id.user_head:
			{
				int position  = (Integer) v.getTag(R.id.user_head);
				QaResponse resp =  adapter.getList().get(position);
				ActivityUtils.intoHeadInfoActivity(resp.accountId, this);
				break;
			}
			case R.id.user_name:
			{
				int position  = (Integer) v.getTag(R.id.user_name);
				QaResponse resp =  adapter.getList().get(position);
				ActivityUtils.intoHeadInfoActivity(resp.accountId, this);
				break;
			}
			case R.id.include_answer_tv:
			{
				int position  = (Integer) v.getTag(R.id.include_answer_tv);
				QaResponse resp =  adapter.getList().get(position);
				ActivityUtils.intoQaDetailActivity(this,QuestAddType.TYPE_QUEST, resp.id);
				break;
			}
			case R.id.include_praise_tv:
			{
				int position  = (Integer) v.getTag(R.id.include_praise_tv);
				QaResponse resp =  adapter.getList().get(position);
				// The like state is toggled locally before any request is sent: isGood 0 with
				// goodCount 5 becomes 1 with 6, and a second click returns it to 0 with 5.
				if (resp.isGood == 0) {
					resp.isGood = 1;
					resp.goodCount++;
				} else {
					resp.isGood = 0;
					resp.goodCount--;
				}

				// The new state is first broadcast to the registered listeners, and only then is
				// the like request sent through goodclick.
				qaDataChangeManager.priseNotify(1, adapter.getList().get(position).id, resp.isGood, resp.goodCount);
				goodclick(adapter.getList().get(position).id);
				break;
			}
			case R.id.include_forward_tv:
			{
				int position  = (Integer) v.getTag(R.id.include_forward_tv);
				QaResponse resp =  adapter.getList().get(position);
				String imageUrl="";
                // A question without images is shared with the author's head picture under the CDN
                // base URL; otherwise the first image parsed from questImgs is used.
                if (TextUtils.isEmpty(resp.questImgs)){
                    imageUrl = GlobalContext.cdndownUrl + resp.userInfo.headPic;
                }else {
                    ArrayList<String> imageUrls = PictureDownloadUtils.getInstance().stringToList(resp.questImgs);
                    imageUrl = imageUrls.get(0);
                }
				ShareSDKManager shareSDKManager=ShareSDKManager.getInstance();
				shareSDKManager.showShare(this,resp.content,1,imageUrl,resp.id);
				break;
			}
			case R.id.include_delete_tv:
			{
				// The tagged value is captured as final so that the confirm listener can still use
				// it after this method returns.
				final int position  = (Integer) v.getTag(R.id.include_delete_tv);
				CustomDialog.Builder builder = new CustomDialog.Builder(this);			
				builder.setTitle("确认删除该条问答吗？");
				builder.setPositiveButton(getResources().getString(R.string.confirm),
						new android.content.DialogInterface.OnClickListener() {
							// Deletion and the remove broadcast run only after confirmation; the
							// negative button just closes the dialog.
							public void onClick(DialogInterface dialog, int which) {		
							    dialog.dismiss();
							    QuestDelManager questDelManager = new QuestDelManager(QaSearchActivity.this);
							    questDelManager.deleteQuest(GlobalContext.getAccountId(), position);
							    QaDataChangeManager manager= QaDataChangeManager.getInstance();
							    manager.notifyRemove(QuestAddType.TYPE_QUEST,position);
							}
						});

				builder.setNegativeButton(getResources().getString(R.string.cancel),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
				break;
			}
			default:
				break;
		}
	}

	private void goodclick(int questId){
		// A fresh QuestGoodManager is made for each click, and this screen registers no listener
		// for its result.
		QuestGoodManager manager=new QuestGoodManager(this);
		manager.good(GlobalContext.getAccountId(),questId);
	}

	@Override
	public void onLoadMore() {
		// Called when the user scrolls past the end of the list.
		pullUpRequest();
	}

}
