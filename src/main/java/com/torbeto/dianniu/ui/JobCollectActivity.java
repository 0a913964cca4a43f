/*
 * Shows the signed-in account's collected jobs as a list that grows when the user pulls up, ten
 * rows per request. initData registers this activity with JobCollectListManager and asks for the
 * first page, and each pull advances currentPage and asks for the next page. Replies arrive
 * through onJobCollectListSuccess or onJobCollectListFailure. Rows are appended to the adapter,
 * whose list then becomes mList, so a tapped row opens JobDetailsActivity for that row's id.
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
import com.torbeto.dianniu.adapter.JobCollectAdapter;
import com.torbeto.dianniu.data.RecReceiveData;
import com.torbeto.dianniu.listener.IJobCollectListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.JobCollectListManager;
import com.torbeto.dianniu.utils.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作收藏列表
 */
public class JobCollectActivity extends BaseActivity implements IJobCollectListListener{
    
    private JobCollectAdapter adapter;
    
    private PullToRefreshListView pullListView;
    private ListView listView;
    
    private int currentPage = 0;//当前页数，上拉加载更多时+1
    
    private TextView noDataTV;//提示无结果
    
    private JobCollectListManager manager;

    private final int PAGE_COUNTS = 10;//每页显示条数


    /**
     * Starts empty and is handed to the adapter. After each successful reply it is replaced by the
     * adapter's own list, so clicks index the rows actually shown.
     */
    private List<RecReceiveData> mList = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_receive_resume);
        setTitleName(getResources().getString(R.string.collection_record));
        initView();
        initData();
    }
    
    private void initView() {
        noDataTV = (TextView)findViewById(R.id.no_find_data);
        pullListView = (PullToRefreshListView)findViewById(R.id.recResume_list);
        // Only pull-up is enabled and there is no pull-down reload, so the first page is requested
        // once, from initData.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);//设置上拉加载更多
        pullListView.setOnRefreshListener(onRefreshListener);
        
        listView = pullListView.getRefreshableView();
        registerForContextMenu(listView);
    }

    private void initData() {
        // The listener is registered before reqData(0) so the reply to the first request reaches
        // this activity.
        manager = new JobCollectListManager(this);
        manager.addJobCollectListListener(this);
        adapter = new JobCollectAdapter(this);
        adapter.addData(mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        reqData(0);
    }
    
    private void reqData(int _currentPage){
    	// Turns a page number into a row offset: page 0 starts at row 0 and page 3 at row 30,
    	// always for ten rows.
    	manager.jobCollectList(GlobalContext.getAccountId(), _currentPage * PAGE_COUNTS, PAGE_COUNTS);
    }
    
    private void pullUpRequest(){
        // The page advances before the request is sent and is stepped back on failure.
        currentPage = currentPage + 1;
        reqData(currentPage);
    }
    
    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener(){
        @Override
        public void onRefresh() {//加载更多
            pullUpRequest();
        }
    };
    
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // One is subtracted from the position, so position 1 opens mList item 0. The extra key
            // must match the one JobDetailsActivity reads.
            intent.putExtra("com.torbeto,jobId", mList.get(position-1).getId());
            intent.setClass(JobCollectActivity.this, JobDetailsActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public void onJobCollectListFailure(int caseId, String failMsg) {
        pullListView.onRefreshComplete(false, false);
        // Undoes the increment from pullUpRequest, so the next pull asks for the same page again.
        // A null message is shown as an empty toast.
        currentPage = currentPage - 1;
        Notification.toast(JobCollectActivity.this, failMsg == null ? "" : failMsg);
    }

    @Override
    public void onJobCollectListSuccess(List<RecReceiveData> list) {
        pullListView.onRefreshComplete(false, false);
        // A null or empty page leaves the adapter unchanged; rows are only appended here, never
        // replaced.
        if(list!=null && list.size() > 0 ) {
            adapter.addData(list);
            adapter.notifyDataSetChanged();
        }
        
        mList = adapter.getList();
        // The no-data text follows the whole accumulated list, so an empty later page after ten
        // rows keeps it hidden.
        if(mList.size() == 0){
            noDataTV.setVisibility(View.VISIBLE);
        }else{
            noDataTV.setVisibility(View.GONE);

        }
        
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume call is paired with the onPause call below.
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
        if(manager != null){
            // Pairs with the addJobCollectListListener call in initData.
            manager.removeJobCollectListListener(this);
        }
    }
}
