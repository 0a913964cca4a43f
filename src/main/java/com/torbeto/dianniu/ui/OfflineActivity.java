/*
 * Shows a paged list of type 1 events for a chosen city, ten per request, and lets the user change
 * the city or open an event's detail. onCreate reads the starting city from the launching intent
 * and sends the first request. ActivityListManager answers through onActivitySuccess, which
 * appends rows, or onActivityFailure, which rolls the page counter back. A pull-up asks for the
 * next page, while a city picked in CitySelectedActivity clears the rows and restarts from page
 * zero. Signup counts pushed by ActivitySignupManager update matching rows in place, and both
 * listeners are removed in onDestroy.
 */
package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.OffineActivityAdapter;
import com.torbeto.dianniu.citylist.CitySelectedActivity;
import com.torbeto.dianniu.data.ActivityListData;
import com.torbeto.dianniu.listener.IActivityListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.ActivityListManager;
import com.torbeto.dianniu.update.ActivitySignupManager;
import com.torbeto.dianniu.utils.Notification;

import java.util.ArrayList;
import java.util.List;

public class OfflineActivity extends AppCompatActivity implements IActivityListListener,
        View.OnClickListener, ActivitySignupManager.IActivitySignupListener {

    /**
     * Extra key that onActivityResult reads the picked city from.
     */
    public static final String RET_DATE = "result_data";
    /**
     * Rows per request; reqData turns a page number into an offset by multiplying by this value.
     */
    private final int PAGE_COUNTS = 10;
    private static final int TYPE = 1; //线下活动
    private ImageButton backBtn;
    private TextView downTV;
    private TextView noDataTV;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private OffineActivityAdapter adapter;
    private ActivityListManager manager;
    /**
     * Zero-based page of the last request: pull-ups raise it, a failed request lowers it again and
     * a city change resets it to 0.
     */
    private int currentPage = 0;
    /**
     * City filter sent with each request; the all-cities label is sent as an empty string instead.
     */
    private String address = "";
    private final int REQUESTCODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        setContentView(R.layout.activity_offline_act);
        initView();
        // The starting city comes from the launching intent and is shown only when non-empty;
        // otherwise the label keeps its layout text.
        address = getIntent().getStringExtra("bundle.data");
        if (!TextUtils.isEmpty(address)) {
            downTV.setText(address);
        }
        initData();
        // Registered here and removed in onDestroy, so signup counts reach signupCountChanged
        // while the screen exists.
        ActivitySignupManager.getInstance().addListener(this);
    }

    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.title_bg)
                .navigationBarColor(R.color.white)
                .init();
    }

    private void initView() {
        backBtn = (ImageButton)findViewById(R.id.offline_back_button);
        downTV = (TextView)findViewById(R.id.location_tv);
        noDataTV = (TextView) findViewById(R.id.no_find_data);
        pullListView = (PullToRefreshListView)findViewById(R.id.offline_list);
        // Only pulling up at the end of the list triggers onRefreshListener, which loads the next
        // page.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullListView.setOnRefreshListener(onRefreshListener);
        listView = pullListView.getRefreshableView();
        registerForContextMenu(listView);
        downTV.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    private void initData() {
        manager = new ActivityListManager(this);
        manager.addActivityListener(this);
        adapter = new OffineActivityAdapter(this);
        adapter.addData(new ArrayList<ActivityListData>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        reqData(0);
    }

    private void reqData(int page) {
        // The offset is page times PAGE_COUNTS, so page 2 asks for ten rows starting at offset 20.
        // Choosing the all-cities entry sends an empty city rather than the label text.
        if (address.equals(getResources().getString(R.string.all_city))) {
            manager.activityReq(GlobalContext.getAccountId(), page * PAGE_COUNTS, PAGE_COUNTS, "", TYPE);
        } else {
            manager.activityReq(GlobalContext.getAccountId(), page * PAGE_COUNTS, PAGE_COUNTS, address, TYPE);
        }
    }

    private void pullUpRequest() {
        // Advance before requesting so reqData asks for the next offset; onActivityFailure undoes
        // this if the request fails.
        currentPage ++;
        reqData(currentPage);
    }

    /**
     * 请求失败
     */
    @Override
    public void onActivityFailure(int errorCode, String errorMsg) {
        pullListView.onRefreshComplete(false,false);
        // Step back so the next pull-up asks for the page that failed again.
        if (currentPage > 0) {
            currentPage--;
        }
        Notification.toast(this, errorMsg == null ? "" : errorMsg);
    }

    /**
     * 请求成功
     */
    @Override
    public void onActivitySuccess(List<ActivityListData> list) {
        pullListView.onRefreshComplete(false,false);
        // A null or empty page adds nothing, so earlier rows stay as they were.
        if (list != null && list.size() > 0) {
            adapter.addData(list);
            adapter.notifyDataSetChanged();
        }
        // The no-data text follows the total number of rows held, not the size of this reply, so
        // an empty last page keeps the list visible.
        if (adapter.getList().size() == 0) {
            noDataTV.setVisibility(View.VISIBLE);
        } else {
            noDataTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.offline_back_button:
                finish();
                break;

            case R.id.location_tv:
                Intent intent = new Intent();
                intent.setClass(this, CitySelectedActivity.class);
                startActivityForResult(intent, REQUESTCODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for the city picker that carry data are handled; resultCode is not checked,
        // and a missing city extra leaves the filter unchanged.
        if(requestCode == REQUESTCODE && data != null) {
            String city = data.getStringExtra(RET_DATE);
            if (city != null) {
                refreshLocation(city);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshLocation(String city) {
        address = city;
        downTV.setText(city);
        // Rows and the page counter are reset before requesting, so the new city's first page
        // replaces the old list instead of extending it.
        adapter.clearData();
        currentPage = 0;
        reqData(currentPage);
    }

    @Override
    public void signupCountChanged(int activityId, int counts) {
        // Every row with the matching id is updated, and the list redraws after each match.
        for (int i = 0; i < adapter.getList().size(); i++) {
            if (activityId == adapter.getList().get(i).getId()) {
                adapter.getList().get(i).setInCount(counts);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            manager.removeActivityListener(this);
        }
        // The signup manager is a shared singleton, so removing this listener stops it from
        // calling into a finished activity.
        ActivitySignupManager.getInstance().removeListener(this);
    }

    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pullUpRequest();
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // The click position is one above the adapter index, so position 1 opens the detail of
            // the first row, passed by its id.
            intent.putExtra("intent.activityId", adapter.getList().get(position - 1).getId());
            intent.setClass(OfflineActivity.this, ActivityDetail.class);
            startActivity(intent);
        }
    };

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
