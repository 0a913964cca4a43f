/*
 * Shows the account's score history as a list that pages in further results when pulled up.
 * requestData creates the ScoreListManager, registers this activity as its listener, attaches an
 * empty ScoreAdapter and requests page 0. Each pull-up increases currentPage and requests the next
 * PAGE_COUNTS items. Results come back through onScoreListSuccess, which appends them, or
 * onScoreListFailure, which moves currentPage back, so currentPage is the state shared by the
 * request path and the callback path. The right title button opens ScoreRuleActivity, and the
 * listener is removed in onDestroy.
 */
package com.torbeto.dianniu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.ScoreData;
import com.torbeto.dianniu.listener.IScoreListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.ScoreListManager;

import java.util.ArrayList;
import java.util.List;

public class MyScoreActivity extends BaseActivity implements IScoreListListener {

    private ScoreListManager             manager;
    private TextView                     noDataTV;
    private PullToRefreshListView        pullListView;
    private ListView                     listView;
    private ScoreAdapter                 adapter;
    /**
     * PAGE_COUNTS is both the page size sent to the server and the stride used to turn a page
     * number into an offset.
     */
    private final int                    PAGE_COUNTS = 10;
    /**
     * currentPage is the number of the last page requested; it rises before each pull-up request
     * and falls back when that request fails.
     */
    private int                          currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_score_detail);
        setTitleName(getResources().getString(R.string.score_detail));
        // initView has to run before requestData, because requestData sets the adapter on
        // listView, which only initView assigns.
        initView();

        requestData();
    }

    private void initView() {
        getRightTextButton().setText(getResources().getString(R.string.score_rule));
        // The button's clicks go to this activity's onClick, which opens the rule screen.
        getRightTextButton().setOnClickListener(this);

        noDataTV = (TextView) findViewById(R.id.no_data_tv);
        pullListView = (PullToRefreshListView) findViewById(R.id.score_pullListView);
        // Only pull-up is enabled, so the list grows by appending pages and is never reloaded from
        // the top.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullListView.setOnRefreshListener(onRefreshListener);

        listView = pullListView.getRefreshableView();
        // 为listView注册上下文菜单
        registerForContextMenu(listView);
    }

    PullToRefreshBase.OnRefreshListener onRefreshListener = new  PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            pullUpRequest();
        }
    };

    private void requestData() {
        manager = new ScoreListManager(this);
        manager.addScoreListListener(this);

        adapter = new ScoreAdapter(this);
        // An empty list is added, so the adapter starts with zero rows until the first page
        // arrives.
        adapter.addData(new ArrayList<ScoreData>());
        listView.setAdapter(adapter);

        reqData(0);
    }

    private void reqData(int page) {
        // The page is turned into an offset and a count; for page 2 that gives offset 20 and count
        // 10, which covers rows 20 to 29.
        manager.scoreList(GlobalContext.getAccountId(), page * PAGE_COUNTS, PAGE_COUNTS);
    }

    // 请求下一页的数据
    private void pullUpRequest() {
        // The counter is raised before the request, so a failure has to undo it.
        currentPage++;
        reqData(currentPage);
    }

    @Override
    public void onScoreListFailure(int errorCode, String errorMsg) {
        // Both callbacks end the pull-up indicator before doing anything else.
        pullListView.onRefreshComplete(false, false);
        // If a pull from page 1 to page 2 fails, currentPage returns to 1 and the next pull asks
        // for page 2 again; the guard keeps the counter from going below 0.
        if (currentPage > 0) {
            currentPage--;
        }
    }

    @Override
    public void onScoreListSuccess(List<ScoreData> list) {
        pullListView.onRefreshComplete(false, false);
        // A null or empty page leaves the list as it was, but the no-data check below still runs.
        if (null != list && list.size() > 0) {
            adapter.addData(list);
            adapter.notifyDataSetChanged();
        }

        // The no-data text depends on the total row count, not on this page, so an empty later
        // page does not hide rows that are already shown.
        if (adapter.getCount() == 0) {
            noDataTV.setVisibility(View.VISIBLE);
        } else {
            noDataTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where requestData never ran, so no listener was added.
        if (manager != null) {
            manager.removeScoreListListener(this);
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_button:
                Intent intent = new Intent(this, ScoreRuleActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    class ScoreAdapter extends BaseAdapter {

        private List<ScoreData> mList;
        private LayoutInflater  mInflater;

        public ScoreAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // mList has no initializer, so it is always null here and the constructor always
            // creates it.
            if (mList == null) {
                mList = new ArrayList<ScoreData>();
            }
        }

        /**
         * Items are appended in order without removing duplicates, so a page delivered twice would
         * appear twice.
         */
        public void addData(List<ScoreData> list) {
            if (null != list) {
                for (int i = 0; i < list.size(); i++) {
                    mList.add(list.get(i));
                }
            }
        }

        public List<ScoreData> getList() {
            return mList;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            GridHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.score_list_item, null);
                holder = new GridHolder();
                holder.contentTV = (TextView) convertView.findViewById(R.id.score_item_content);
                holder.dateTV = (TextView) convertView.findViewById(R.id.score_item_date);
                holder.scoreTV = (TextView) convertView.findViewById(R.id.score_item_scores);
                convertView.setTag(holder);
            } else {
                holder = (GridHolder) convertView.getTag();
            }

            ScoreData item = mList.get(position);
            if (null != item) {
                int score = item.getScore();
                // Only positive scores get a plus sign, for example 5 gives "+5", 0 gives "0" and
                // -3 gives "-3".
                if (item.getScore() > 0) {
                    holder.scoreTV.setText("+" + score);
                } else {
                    holder.scoreTV.setText(score + "");
                }

                // Null content or a null date is shown as an empty string, so a recycled row never
                // keeps text left over from its previous item.
                holder.contentTV.setText(null == item.getContent() ? "" : item.getContent());
                holder.dateTV.setText(null == item.getCreateDate() ? "" : item.getCreateDate());
            }

            return convertView;
        }

        private class GridHolder {
            public TextView contentTV;
            public TextView dateTV;
            public TextView scoreTV;
        }

    }

}
