/*
 * Shows a paged list of videos for one friend id, loaded through VideoListManager, with pull-up to
 * fetch the next page. The manager and the loaded rows live in fields that survive view
 * recreation. initData creates the manager and requests page 0 only the first time, and later
 * views rebuild the adapter from mList. Pages come back through onVideoListSuccess, which appends
 * them, or onVideoListFailure, which rolls the page counter back.
 */
package com.torbeto.dianniu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.VideoListAdapter;
import com.torbeto.dianniu.data.VideoListData;
import com.torbeto.dianniu.listener.IVideoListListener;
import com.torbeto.dianniu.manager.VideoListManager;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class HeadActFragment extends Fragment implements IVideoListListener,
        VideoListAdapter.OnItemClickListener {

    private VideoListAdapter adapter;
    /**
     * Per instance, read from the arguments set by instance() so it survives recreation.
     */
    private int friendId = 0;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private TextView noDataTV;
    private final int PAGE_COUNTS = 10;
    /**
     * Zero-based page index; pullUpRequest increments it before each request and a failure
     * decrements it so the same page is asked for again.
     */
    private int currentPage = 0;
    private VideoListManager manager;
    /**
     * Holds the adapter's list after each page, so an adapter rebuilt for a new view starts with
     * the rows already loaded.
     */
    private List<VideoListData> mList = new ArrayList<>();

    private final int TYPE = 3;
    private String title = null;

    public static HeadActFragment instance(Context context, int id){
        HeadActFragment view = new HeadActFragment();
        Bundle args = new Bundle();
        args.putInt("friendId", id);
        view.setArguments(args);
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_i_release, null);
        if (getArguments() != null) {
            friendId = getArguments().getInt("friendId");
        }
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        noDataTV = (TextView) view.findViewById(R.id.no_find_data);
        pullListView = (PullToRefreshListView) view.findViewById(R.id.i_release_listview);
        // Only pull-up is enabled; there is no pull-down reload of page 0.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullListView.setOnRefreshListener(onRefreshListener);
        listView = pullListView.getRefreshableView();
        registerForContextMenu(listView);
    }

    /**
     * A null manager marks the first creation. When the view is recreated later, the existing
     * manager and mList are reused and no new request is sent.
     */
    private void initData() {
        boolean firstLoad = manager == null;
        if (firstLoad) {
            manager = new VideoListManager(getActivity(), VideoListManager.TYPE_LIST);
            manager.addVideoListListener(this);
        }
        adapter = new VideoListAdapter(getContext());
        adapter.setItemClickListener(this);
        adapter.setData(mList);
        listView.setAdapter(adapter);
        if (firstLoad) {
            reqData(currentPage);
        }
    }

    /**
     * The offset is page times page size; for example, page 2 asks for 10 items starting at offset
     * 20. The title is null, so no title filter is passed.
     */
    private void reqData(int currentPage) {
        manager.videoList(currentPage * PAGE_COUNTS, PAGE_COUNTS, title, friendId);
    }

    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        public void onRefresh() {
            pullUpRequest();
        }
    };

    private void pullUpRequest() {
        currentPage++;
        reqData(currentPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(manager != null) {
            manager.removeVideoListListener(this);
        }
    }

    /**
     * Positions come from each view's tag under its own id. The row opens the video detail screen,
     * and the cover opens an image viewer on a URL built from a fixed prefix plus the cover path.
     */
    @Override
    public void itemClick(View v) {
        int id = v.getId();
        switch(id) {
            case R.id.video_item_allLayout:
                int position = (int) v.getTag(R.id.video_item_allLayout);
                Intent intent = new Intent();
                intent.putExtra("intent.id", adapter.getList().get(position).getId());
                intent.setClass(getActivity(), VideoDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.video_cover_item:
                int position2 = (int) v.getTag(R.id.video_cover_item);
                ArrayList<String> urls2 = new ArrayList<>();
                urls2.add("http://images.example" + adapter.getList().get(position2).getCover());
                Utils.imageBrower(getActivity(), 0, urls2);
                break;
        }
    }

    @Override
    public void onVideoListFailure(int errorCode, String errorMsg) {
        pullListView.onRefreshComplete(false, false);
        currentPage--;
    }

    /**
     * An empty or null page leaves the list unchanged, and the empty message depends only on the
     * adapter's total count.
     */
    @Override
    public void onVideoListSuccess(List<VideoListData> list) {
        pullListView.onRefreshComplete(false, false);
        if(list != null && list.size() > 0) {
            adapter.addBackwardList(list);
            mList = adapter.getList();
            adapter.notifyDataSetChanged();
        }
        if(adapter.getCount() == 0) {
            noDataTV.setVisibility(View.VISIBLE);
        } else {
            noDataTV.setVisibility(View.GONE);
        }
    }
}
