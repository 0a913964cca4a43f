/*
 * Shows the account's job deliveries as a list that grows when the user pulls up, ten rows per
 * request. onCreate builds the views, registers this activity with DeliveryListManager and
 * requests page 0, and initData then creates the adapter on an empty list. Replies come back
 * through onDeliverySuccess or onDeliveryFailure. A success replaces the adapter's rows for page 0
 * and appends them for later pages, and a failure steps the page back. Tapping a row opens
 * RecruitDetailsActivity with that row's id, read from mList, which points at the adapter's list
 * after each success.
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
import com.torbeto.dianniu.adapter.JobDeliveryListAdapter;
import com.torbeto.dianniu.data.JobListData;
import com.torbeto.dianniu.listener.IDeliveryListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.DeliveryListManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作投递列表
 */
public class JobDeliveryActivity extends BaseActivity implements IDeliveryListListener{

    private JobDeliveryListAdapter adapter;
    
    private PullToRefreshListView pullListView;
    private ListView listView;
    private TextView noDataTV;//提示无结果
    
    private DeliveryListManager manager;
    
    private final int PAGE_COUNTS = 10;//每页显示条数
    private int currentPage = 0;//当前页数，上拉加载更多时+1
    /**
     * Null until initData runs. After each successful reply it points at the adapter's list, which
     * the click handler indexes.
     */
    private List<JobListData> mList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_my_apply_job);
        setTitleName(getResources().getString(R.string.delivery_record));
        init();
        manager = new DeliveryListManager(this);
        manager.addDeliveryListener(this);
        // The first page is requested here, before initData builds the adapter that
        // onDeliverySuccess writes into.
        reqData(currentPage);
        
        initData();
    }
    
    private void reqData(int _currentPage){
    	// The offset is the page times the page size: page 2 asks for ten rows starting at row 20.
    	manager.deliveryList(GlobalContext.getAccountId(), _currentPage * PAGE_COUNTS, PAGE_COUNTS);
    }

    private void init() {
        noDataTV = (TextView)findViewById(R.id.no_find_data);
        pullListView = (PullToRefreshListView)findViewById(R.id.apply_job_listView);
        pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);//设置上拉加载更多
        pullListView.setOnRefreshListener(onRefreshListener);
        
        listView = pullListView.getRefreshableView();
        registerForContextMenu(listView);
    }
    
    
    private void initData() {
        mList = new ArrayList<JobListData>();
        adapter = new JobDeliveryListAdapter(JobDeliveryActivity.this);
        mList = new ArrayList<JobListData>();
        // The adapter starts on an empty list so the view has data to bind before any reply
        // arrives.
        adapter.setData(mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }
    
    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener(){
        @Override
        public void onRefresh() {//加载更多
            pullUpRequest();
        }
    };
    
    private void pullUpRequest(){
        // The page advances before the request is sent and is stepped back on failure.
        currentPage = currentPage+1;
        reqData(currentPage);
    }
    
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // Position 1 maps to mList index 0. This is the same extra key that JobCollectActivity
            // uses.
            intent.putExtra("com.torbeto,jobId", mList.get(position-1).getId());
            intent.setClass(JobDeliveryActivity.this, RecruitDetailsActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public void onDeliveryFailure(int caseId, String reason) {
        // Failure stops the pull indicator and steps the page back; no message is shown.
        pullListView.onRefreshComplete(false, false);
        // Keeps the page from going below 0. A failed first request at page 0 leaves it at 0,
        // while a failed pull to page 2 returns it to 1.
        if(currentPage > 0){
            currentPage = currentPage-1;
        }
        
    }

    @Override
    public void onDeliverySuccess(List<JobListData> orderList) {
        pullListView.onRefreshComplete(false, false);
        if(orderList!=null && orderList.size() > 0) {
            // Page 0 replaces the adapter's rows and any later page appends. With 10 rows shown, a
            // page-1 reply of 10 rows makes 20. A null or empty reply changes nothing.
            if(currentPage != 0){
                adapter.addData(orderList);
            }else{
                adapter.setData(orderList);
            }
            adapter.notifyDataSetChanged();
        }
        mList = adapter.getList();
        // Visibility follows the whole list held by the adapter, not the size of this reply.
        if(mList.size() == 0){
            noDataTV.setVisibility(View.VISIBLE);
        }else{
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
        if(manager != null){
            // Pairs with the addDeliveryListener call in onCreate.
            manager.removeDeliveryListener(this);
        }
    }
}
