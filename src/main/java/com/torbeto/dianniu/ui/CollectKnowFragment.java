/*
 * Shows a paged list of the account's knowledge entries of type 3, with pull-to-refresh at both
 * ends, and opens an entry's detail screen on tap. onCreateView builds the views and wires a
 * KnowListManager whose listener callbacks feed the adapter, then asks for page 0. Pull down
 * resets to page 0 and replaces the rows; pull up advances the page and appends. isPullDown and
 * currentPage carry which kind of request is in flight into the success and failure callbacks.
 */
package com.torbeto.dianniu.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.KnowListAdapter;
import com.torbeto.dianniu.data.KnowledgeData;
import com.torbeto.dianniu.listener.IKnowledgeListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.KnowListManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Notification;

import java.util.ArrayList;
import java.util.List;

public class CollectKnowFragment extends Fragment implements
        IKnowledgeListListener, View.OnClickListener {

    private PullToRefreshListView pullListView;
    private ListView listView;
    private TextView noDataTV;
    private KnowListAdapter adapter;
    private KnowListManager manager;

    /**
     * Rows per request; also the step between page offsets.
     */
    private final int PAGE_COUNTS = 10;
    private int currentPage = 0;
    private final int TYPE = 3;
    /**
     * Set by the refresh listener before each request and read when the reply arrives, to decide
     * whether to clear rows or roll back the page.
     */
    private boolean isPullDown = true;

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The tapped position is reduced by one before indexing the adapter, so position 1
            // opens adapter item 0.
            KnowledgeData data = (KnowledgeData) adapter.getItem(position - 1);
            ActivityUtils.intoKnowDetailActivity(getContext(), 0, data);
        }
    };

    PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh() {
            isPullDown = true;
            currentPage = 0;
            pullUpRequest();
        }

        @Override
        public void onPullUpToRefresh() {
            isPullDown = false;
            // The page is raised before the reply arrives; onKnowledgeListFailure lowers it again
            // if the request fails.
            currentPage++;
            pullUpRequest();
        }
    };

    /**
     * The context argument is not used.
     */
    public static CollectKnowFragment instance(Context context) {
        return new CollectKnowFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_knowledge, null);

        initView(view);
        // initData must run before the first request because requestData uses the manager it
        // creates.
        initData();
        requestData(currentPage);
        return view;
    }

    private void initView(View view) {

        pullListView = (PullToRefreshListView) view.findViewById(R.id.my_knowledge_listview);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(onRefreshListener);
        listView = pullListView.getRefreshableView();
        registerForContextMenu(listView);
        noDataTV = (TextView) view.findViewById(R.id.no_data_tv);

    }

    private void initData() {
        manager = new KnowListManager(getContext());
        manager.addKnowledgeListListener(this);
        adapter = new KnowListAdapter(getContext(), 1);
        adapter.addData(new ArrayList<KnowledgeData>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    private void pullUpRequest() {
        requestData(currentPage);
    }

    /**
     * The page index becomes a row offset: page 2 asks for rows starting at 20, ten at a time.
     */
    private void requestData(int pageIndex) {
        manager.knowledgeList(GlobalContext.getAccountId(), TYPE, null,
                pageIndex * PAGE_COUNTS, PAGE_COUNTS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Unregisters from the manager so that its callbacks stop reaching this fragment after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            manager.removeKnowledgeListListener(this);
        }
    }

    @Override
    public void onKnowledgeListFailure(int errorCode, String errorMsg) {
        pullListView.onRefreshComplete(false, false);
        // Undoes the pull-up increment so the next pull up asks for the same page again. For
        // example, if page 3 fails, currentPage goes back to 2 and the next pull up requests 3
        // once more. A failed pull down keeps page 0.
        if (!isPullDown && currentPage > 0) {
            currentPage--;
        }
        // A null message shows as an empty toast.
        Notification.toast(getActivity(), errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onKnowledgeListSuccess(List<KnowledgeData> listData) {
        pullListView.onRefreshComplete(false, false);
        // A null or empty page leaves the current rows untouched on pull up; pull down clears them.
        if (isPullDown) {
            adapter.cleanData();
        }
        if (listData != null && listData.size() > 0) {
            adapter.addData(listData);
        }
        adapter.notifyDataSetChanged();

        // The empty-state text follows the adapter's total count, not the size of this page.
        if (adapter.getCount() == 0) {
            noDataTV.setVisibility(View.VISIBLE);
        } else {
            noDataTV.setVisibility(View.GONE);
        }


    }


}
