/*
 * Shows the user's feedback entries in a pull-to-refresh list that loads ten entries per page, and
 * opens FeedbackActivity from the title bar's right button. currentPage is the shared state.
 * Pulling down resets it to 0, pulling up advances it, and each request asks for offset
 * currentPage*PAGE_COUNTS. The success callback uses it to decide between replacing and appending
 * the adapter's data. A failed request steps the page back, so the next pull-up retries the same
 * page.
 */
package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.FeedbackListAdapter;
import com.torbeto.dianniu.data.FeedbackData;
import com.torbeto.dianniu.listener.IFeedbackListListener;
import com.torbeto.dianniu.manager.FeedbackListManager;
import com.torbeto.dianniu.utils.Notification;

import java.util.List;

public class FeedbackListActivity extends BaseActivity implements IFeedbackListListener {
    private FeedbackListManager manager;

    //list
    private PullToRefreshListView pullListView;
    private ListView listView;
    private FeedbackListAdapter adapter;

    private final int PAGE_COUNTS = 10;
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayoutAll(R.layout.activity_feedback_list);

        setTitleName(getResources().getString(R.string.feedback));

        init();

        initManger();

        reqData();
    }

    private void init() {
        getBackView();
        // The right button routes its clicks to this activity's onClick, where its id is matched.
        this.getRightTextButton().setText(getResources().getString(R.string.send_feedback));
        this.getRightTextButton().setOnClickListener(this);


        // BOTH enables pull-down (reload from the first page) and pull-up (next page).
        PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.BOTH;
        pullListView = (PullToRefreshListView) this.findViewById(R.id.feedback_list);
        pullListView.setMode(mode);
        pullListView.setOnRefreshListener(onRefreshListener);
        listView = pullListView.getRefreshableView();
        registerForContextMenu(listView);
        adapter = new FeedbackListAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initManger(){
        manager = new FeedbackListManager(this);
        manager.addFeedbackListListener(this);
    }

    private void reqData(){
        // The offset is derived from the page: page 0 requests entries 0 to 9, and page 2 requests
        // offset 20 with count 10.
        manager.feedbackList(currentPage*PAGE_COUNTS,PAGE_COUNTS);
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
            manager.removeFeedbackListListener(this);
        }
    }

    PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh() {
            // Resetting to 0 makes the success callback replace the list rather than append to it.
            currentPage = 0;
            reqData();
        }

        @Override
        public void onPullUpToRefresh() {
            // The page is advanced before the response arrives; it is reverted on failure but not
            // on an empty result.
            currentPage++;
            reqData();
        }
    };

    @Override
    public void onFeedbackListFailure(int errorCode, String errorMsg) {
        // Stops the refresh indicator first, as the success path also does.
        pullListView.onRefreshComplete(false, false);
        // Rolls back the advance made on pull-up; page 0 is never decremented below zero.
        if (currentPage > 0) {
            currentPage--;
        }
        Notification.toast(this, errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onFeedbackListSuccess(List<FeedbackData> data) {
        pullListView.onRefreshComplete(false, false);
        // A null or empty page leaves the adapter and its current rows unchanged.
        if (data != null && data.size() > 0) {
            if (currentPage == 0) {
                adapter.setData(data);
            } else {
                adapter.addBackwardList(data);
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Passes the click to BaseActivity first, then handles the right button here.
        super.onClick(v);

        switch (v.getId()){
            case R.id.right_button:
                Intent feedIntent = new Intent();
                feedIntent.setClass(this, FeedbackActivity.class);
                startActivity(feedIntent);

                break;
        }
    }

}
