/*
 * Shows the signed-in account's recruit posts in a pull-to-refresh list and loads them ten at a
 * time through RecruitListManager. Its success and failure callbacks fill the list or roll back
 * the page counter. Pulling down reloads from page zero, and pulling up asks for the next page and
 * appends it. The activity also listens to the shared RecruitListChangeManager, so posts added,
 * removed or edited on other screens appear here without a reload. It exposes the adapter
 * statically so that row status changes can reach it, and it drops both listeners in onDestroy.
 */
package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.RecruitManagerAdapter;
import com.torbeto.dianniu.data.RecruitAddData;
import com.torbeto.dianniu.data.RecruitListData;
import com.torbeto.dianniu.listener.IRecruitListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.RecruitListManager;
import com.torbeto.dianniu.update.RecruitListChangeManager;
import com.torbeto.dianniu.utils.Notification;

import java.util.ArrayList;
import java.util.List;

public class RecruitManagerActivity extends BaseActivity implements
		IRecruitListListener , View.OnClickListener, RecruitListChangeManager.RecruitChangedListener {

	private PullToRefreshListView pullListView;
	private ListView mListView;
	/**
	 * Static so that StatusChange can reach it without an instance; each new instance replaces it
	 * in initData.
	 */
	private static RecruitManagerAdapter adapter;
	private List<RecruitListData> mList;
	private RecruitListManager manager;
    private RecruitListChangeManager recruitListChangeManager;
	private final int PAGE_COUNTS = 10; 
    /**
     * Zero-based page index, multiplied by PAGE_COUNTS to get the row offset; it is stepped back
     * when a page fails or comes back empty.
     */
    private int currentPage = 0; 
	private TextView noDataTV;
	private Button rightBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_my_apply_recruit);
		setTitleName(getResources().getString(R.string.post_manager));
		
		init();
		showDefaultWaittingView();
		rightBtn = getRightTextButton();
		rightBtn.setText(getResources().getString(R.string.add));
		rightBtn.setOnClickListener(this);
		manager = new RecruitListManager(this);
		// The listener is registered before the first request so that its result arrives in this
		// activity's callbacks.
		manager.addRecruitListener(this);
		reqData(currentPage);
		initData();
		
		recruitListChangeManager = RecruitListChangeManager.getInstance();
		recruitListChangeManager.addRecruitChangeListener(this);
	}

	private void init() {
		noDataTV = (TextView) findViewById(R.id.no_find_data);
		pullListView = (PullToRefreshListView) findViewById(R.id.apply_recruit_listView);
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setOnRefreshListener(onRefreshListener);
		mListView = pullListView.getRefreshableView();
		registerForContextMenu(mListView);
	}

	private void initData() {
		mList = new ArrayList<RecruitListData>();
		adapter = new RecruitManagerAdapter(this);
		mList = new ArrayList<RecruitListData>();
		adapter.setData(mList);
		mListView.setAdapter(adapter);
		
		mListView.setOnItemClickListener(itemClickListener);
	}

    /**
     * Both callbacks can fire because init set the list to Mode.BOTH.
     */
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
    
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
				// The clicked row's id is handed to the details screen under the extra key used
				// here.
				Intent intent = new Intent();
				// position is offset by one for the pull-to-refresh header
				intent.putExtra("com.torbeto,jobId", mList.get(position - 1).getId());
				intent.setClass(RecruitManagerActivity.this, RecruitDetailsActivity.class);
				startActivity(intent);
		}
	};
	
	 private void pullDownRequest() { 
	        currentPage = 0; 
	        reqData(currentPage); 
	 }
	 
	 private void pullUpRequest() {
		 currentPage ++;
		 reqData(currentPage);
	 }
	
	 /**
	  * The page number becomes a row offset: page 2 asks for ten rows starting at row 20, and the
	  * remaining arguments are passed as fixed values.
	  */
	 private void reqData(int currentPage) { 
		 manager.recruitList(GlobalContext.getAccountId(), 2, currentPage * PAGE_COUNTS , PAGE_COUNTS ,"", "", "", "");
    }
	 
	@Override
	public void onRecruitListFailure(int code, String msg) {
		// Stepping back keeps currentPage on the last page that loaded, so if page 3 fails it
		// returns to 2 and the next pull-up asks for page 3 again.
		pullListView.onRefreshComplete(false, false);
		if (currentPage > 0) {
			currentPage--;
		}
		showWaittingView(msg);
	}

	@Override
	public void onRecruitListSuccess(List<RecruitListData> list) {
		pullListView.onRefreshComplete(false, false);
		dismissWaittingView();
		if(list != null && list.size() > 0){
			// Page zero, from the first load or a pull-down, replaces the rows, and later pages
			// are appended.
			if(currentPage != 0){
				adapter.addData(list); 
			}else{
				adapter.setData(list); 
			}
			adapter.notifyDataSetChanged();
		} else if (currentPage > 0) {
			// Nothing more: the next pull-up asks for this page again.
			currentPage--;
		}
		// mList is re-read from the adapter so that the change listeners below edit the list the
		// adapter reports, and the empty label follows its size.
		mList = adapter.getList();
		if(mList.size() == 0){
			noDataTV.setVisibility(View.VISIBLE);
		}else{
			noDataTV.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_button:
			// Opening the release screen requires industry authority; without it only a toast is
			// shown.
			if (GlobalContext.getIndustryAuthority() == false) {
                Notification.toast(this,getResources().getString(R.string.incomplete_industry_auth_1));
            }else{
            	 Intent intent = new Intent();
                 intent.setClass(this, RecruitReleaseActivity.class);
                 startActivity(intent);
            }
			break;
		case R.id.back_button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void recruitAddChanged(RecruitListData data) {
		noDataTV.setVisibility(View.GONE);
		// The new post goes to the end of the list, and the adapter is given the list again before
		// redrawing.
		mList.add(data);
		adapter.setData(mList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void recruitRemoveChanged(int tryId) {
		// Only the first row with a matching id is removed, then the loop stops, and the empty
		// label is updated to the new size.
		for (int i = 0; i < mList.size(); i++) {
			if (tryId == mList.get(i).getId()) {
				mList.remove(i);
				adapter.notifyDataSetChanged();
				if(mList.size() == 0){
					noDataTV.setVisibility(View.VISIBLE);
				}else{
					noDataTV.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	@Override
	public void recruitModifyChanged(int id, RecruitAddData data) {
		// The matching row is edited in place with seven fields from the edit data, so its
		// position and id stay the same.
		for (int i = 0; i < mList.size(); i++) {
			if (id == mList.get(i).getId()) {
				mList.get(i).setPost(data.getPost());
				mList.get(i).setTryout(data.getTryout());
				mList.get(i).setSalary(data.getSalary());
				mList.get(i).setAddress(data.getAddress());
				mList.get(i).setExperience(data.getExperience());
				mList.get(i).setEducation(data.getEducation());
				mList.get(i).setDescribe(data.getDescribe());
				adapter.notifyDataSetChanged();
				break;
			}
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
		// Without this, both managers would keep the finished activity as a listener and keep
		// calling back into it.
		if (recruitListChangeManager != null)
			recruitListChangeManager.removeRecruitChangeListener(this);
		if(manager != null)
		 manager.removeRecruitListener(this);
	}

	/**
	 * Static so other screens can update a row's status; the adapter is only set once an instance
	 * has run initData, so without one there is no row to update.
	 */
	public static void StatusChange(int id, int status) {
		if (adapter != null)
			adapter.updateStatus(id, status);
	}
}
