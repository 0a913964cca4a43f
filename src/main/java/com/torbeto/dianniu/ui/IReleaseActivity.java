/*
 * Lists the activities published by one account, ten per page with pull-up paging, and lets the
 * owner open a management screen for each one. The account id comes from the intent and falls back
 * to the logged-in account; the title comes from the intent and falls back to a string resource.
 * ActivityListManager delivers pages through onActivitySuccess and onActivityFailure.
 * ReleaseDataManager pushes deletions and edits through removeOneData and modifyOneData. All of
 * these act on mList, which is rebound to the adapter's list after appends and removals.
 * currentPage advances on each pull and steps back on failure, and both listeners are removed in
 * onDestroy.
 */
package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.IReleaseActiveAdapter;
import com.torbeto.dianniu.data.ActivityData;
import com.torbeto.dianniu.data.ActivityListData;
import com.torbeto.dianniu.listener.IActivityListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.ActivityListManager;
import com.torbeto.dianniu.update.ReleaseDataManager;
import com.torbeto.dianniu.utils.Notification;

import java.util.ArrayList;
import java.util.List;

public class IReleaseActivity extends BaseActivity implements IActivityListListener,
        ReleaseDataManager.IReleaseDelListener {

    private ListView listView;
    private IReleaseActiveAdapter adapter;
    private TextView noDataTV;
    private PullToRefreshListView pullListView;

    private ReleaseDataManager releaseDataManager;

    private ActivityListManager manager;

    private final int PAGE_COUNTS = 10;

    private int currentPage = 0;

    private List<ActivityListData> mList = new ArrayList<>();

    private final int TYPE = 3;

    private String title = null;

    /**
     * The account whose activities are listed; the click handler also compares it with the
     * logged-in account to pick the screen to open.
     */
    private int friendId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_i_release);
        title = getIntent().getStringExtra("intent.knowledge.title");
        // A missing or empty title extra falls back to the i_released string.
        if(TextUtils.isEmpty(title)){
            title = getResources().getString(R.string.i_released);
        }
        setTitleName(title);
        // Without an intent.id extra this is the logged-in account, so item taps open the
        // management screen.
        friendId = getIntent().getIntExtra("intent.id", GlobalContext.getAccountId());
        initView();
        initData();
        // Registered after initData, so deletions and edits pushed by ReleaseDataManager find
        // mList and the adapter ready.
        releaseDataManager = ReleaseDataManager.getInstance();
        releaseDataManager.addListener(this);
    }


    private void initView(){
        noDataTV = (TextView) findViewById(R.id.no_find_data);
        pullListView = (PullToRefreshListView) findViewById(R.id.i_release_listview);
        pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullListView.setOnRefreshListener(onRefreshListener);
        listView = pullListView.getRefreshableView();
        registerForContextMenu(listView);
    }

    private void initData(){
        manager = new ActivityListManager(this);
        manager.addActivityListener(this);
        adapter = new IReleaseActiveAdapter(this);
        adapter.addData(mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        reqData(0);
    }

    /**
     * 请求数据
     * @param pageNo 第几页
     */
    private void reqData(int pageNo){
        // The offset is pageNo * 10: page 1 asks for items 10 to 19 of friendId's list. TYPE and
        // the empty string are passed through.
        manager.activityReq(friendId, pageNo * PAGE_COUNTS, PAGE_COUNTS, "", TYPE);
    }

    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pullUpRequest();
        }
    };

    /**
     * Increments before requesting; onActivityFailure reverses the step if the request fails.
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
        // Steps back so the next pull asks for the failed page again; a failed first request
        // leaves -1, and the next pull asks for page 0.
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
            // Rebinding keeps the click, removal and edit handlers working on the adapter's list.
            mList = adapter.getList();
            adapter.notifyDataSetChanged();
        }

        // Runs even for an empty page, so an empty first page shows the no-data text.
        if(adapter.getCount() == 0){
            noDataTV.setVisibility(View.VISIBLE);
        } else {
            noDataTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button clears mList before finishing; any other id does nothing here.
        switch (v.getId()){
            case R.id.back_button:
                mList.clear();
                finish();
                break;
        }
    }


    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position minus one maps the tapped row to mList, so tapping position 1 reads index
            // 0.
            ActivityListData data = mList.get(position - 1);
            // A tap opens ActManagerActivity only when the listed account is the logged-in one;
            // for any other account, ActivityDetail opens with just the id.
            if(friendId == GlobalContext.getAccountId()){
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Counts and price are sent as strings by appending an empty string, while the id
                // stays an int. The whole bundle goes under bundle.data.
                bundle.putString("bundle.browse", data.getBrowseCount() + "");
                bundle.putString("bundle.sign.up", data.getInCount() + "");
                bundle.putString("bundle.pass", data.getPassCount() + "");
                bundle.putInt("bundle.id", data.getId());
                bundle.putString("bundle.recruit.address", data.getAddress());
                bundle.putString("bundle.price", data.getPrice() + "");
                bundle.putString("bundle.subject", data.getSubject());
                bundle.putString("bundle.max.persion", data.getMaxPersion() + "");
                bundle.putString("bundle.startdate", data.getStartDate());

                intent.putExtra("bundle.data", bundle);
                intent.setClass(IReleaseActivity.this, ActManagerActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("intent.activityId", data.getId());
                intent.setClass(IReleaseActivity.this, ActivityDetail.class);
                startActivity(intent);
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each listener is removed only if it was created, since both fields are null-checked.
        if(manager != null){
            manager.removeActivityListener(this);
        }
        if(releaseDataManager != null){
            releaseDataManager.removeListener(this);
        }
    }

    @Override
    public void removeOneData(int id) {
        // Looks for the first entry with a matching id; if none matches, nothing changes, and even
        // the pull state is left alone.
        for (int i = 0; i < mList.size(); i++) {
            if(id == mList.get(i).getId()){
                pullListView.onRefreshComplete(false, false);
                mList.remove(i);
                // After the removal, mList is rebound to the adapter's list, and the no-data text
                // follows the adapter's count before the list is redrawn.
                mList = adapter.getList();
                if(adapter.getCount() == 0){
                    noDataTV.setVisibility(View.VISIBLE);
                } else {
                    noDataTV.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void modifyOneData(int id, ActivityData data) {
        // Matches on data.id rather than the id parameter, and changes the five editable fields of
        // the first match in place before redrawing; if none matches, the list is untouched.
        for (int i = 0; i < mList.size(); i++) {
            if(mList.get(i).getId() == data.id){
                mList.get(i).setSubject(data.subject);
                mList.get(i).setStartDate(data.startDate);
                mList.get(i).setMaxPersion(data.maxPersion);
                mList.get(i).setAddress(data.address);
                mList.get(i).setPrice(data.price);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking is paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
