/*
 * Lists the activities the logged-in account takes part in, ten per page, loading further pages
 * when the user pulls up. ActivityListManager performs each request and answers through
 * onActivitySuccess or onActivityFailure. Each successful page is appended to
 * IPartinActiveAdapter, and mList is rebound to the adapter's list so that item taps look up the
 * same rows the adapter shows. currentPage advances on each pull and steps back on failure. Umeng
 * analytics is told about resume and pause, and the manager listener is removed on destroy.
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
import com.torbeto.dianniu.adapter.IPartinActiveAdapter;
import com.torbeto.dianniu.data.ActivityListData;
import com.torbeto.dianniu.listener.IActivityListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.ActivityListManager;
import com.torbeto.dianniu.utils.Notification;

import java.util.ArrayList;
import java.util.List;

public class IPartInActivity extends BaseActivity implements IActivityListListener {

    private ListView listView;
    private IPartinActiveAdapter adapter;
    private TextView noDataTV;
    private PullToRefreshListView pullListView;

    private ActivityListManager manager;

    private final int PAGE_COUNTS = 10;

    private int currentPage = 0;

    private static final int TYPE = 2;

    /**
     * Item clicks read from this list, so after every append it is pointed at the adapter's list.
     */
    private List<ActivityListData> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_i_partin);
        setTitleName(getResources().getString(R.string.i_partin));
        initView();
        initData();
    }

    private void initView(){
        noDataTV = (TextView) findViewById(R.id.no_find_data);
        pullListView = (PullToRefreshListView) findViewById(R.id.i_partIn_listview);
        pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullListView.setOnRefreshListener(onRefreshListener);
        listView = pullListView.getRefreshableView();
        registerForContextMenu(listView);
    }

    private void initData(){
        manager = new ActivityListManager(this);
        manager.addActivityListener(this);
        adapter = new IPartinActiveAdapter(this);
        adapter.addData(mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // The first page is requested directly with 0, and currentPage stays at 0.
        reqData(0);
    }

    /**
     * 请求数据
     * @param pageNo 第几页
     */
    private void reqData(int pageNo){
        // Requests the logged-in account's activities: page 3 becomes offset 30 with 10 items.
        // TYPE and the empty string are passed through as they are.
        manager.activityReq(GlobalContext.getAccountId(), pageNo * PAGE_COUNTS, PAGE_COUNTS, "", TYPE);
    }

    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pullUpRequest();
        }
    };

    /**
     * Increments before requesting, so each pull asks for the next page not yet loaded.
     */
    private void pullUpRequest(){
        currentPage ++;
        reqData(currentPage);
    }


    /**
     * 活动列表请求失败
     * @param code 异常状态码
     * @param msg 异常信息
     */
    @Override
    public void onActivityFailure(int code, String msg) {
        pullListView.onRefreshComplete(false, false);
        // The failed page was not loaded, so the next pull asks for it again.
        currentPage --;
        // A null message is shown as an empty string.
        Notification.toast(this, (msg == null) ? "" : msg);
    }

    /**
     * 活动列表请求成功
     * @param dataList 活动列表信息
     */
    @Override
    public void onActivitySuccess(List<ActivityListData> dataList) {
        pullListView.onRefreshComplete(false, false);
        if(dataList != null && dataList.size() > 0){
            adapter.addData(dataList);
            // Rebinding mList keeps the click handler's lookups in step with what the adapter
            // holds.
            mList = adapter.getList();
            adapter.notifyDataSetChanged();
        }
        // Runs even when the page was empty, so an empty first page shows the no-data text.
        if(adapter.getCount() == 0){
            noDataTV.setVisibility(View.VISIBLE);
        } else {
            noDataTV.setVisibility(View.GONE);
        }
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // Position minus one maps the tapped row to mList, so tapping position 1 opens the
            // activity at index 0. ActivityDetail receives only the id, under intent.activityId.
            intent.putExtra("intent.activityId", mList.get(position - 1).getId());
            intent.setClass(IPartInActivity.this, ActivityDetail.class);
            startActivity(intent);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking is paired with onPause below for each activity.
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
        // manager is null-checked before its listener is removed.
        if(manager != null){
            manager.removeActivityListener(this);
        }
    }
}
