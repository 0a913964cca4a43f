/*
 * Shows a paged list of knowledge entries for the friend id passed in through instance(), loading
 * further pages when the user pulls up. KnowListManager fetches each page and answers through the
 * IKnowledgeListListener callbacks. Those callbacks append rows to KnowListAdapter and switch the
 * no-data text. KnowledgeHelper pushes removals and like, reply and visit count changes, which go
 * to the same adapter. currentPage is the only paging state: a pull increments it before the
 * request and a failure decrements it. Both listeners are registered when the view is created and
 * removed in onDestroy.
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
import com.torbeto.dianniu.manager.KnowListManager;
import com.torbeto.dianniu.update.KnowledgeHelper;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Notification;

import java.util.ArrayList;
import java.util.List;

public class HeadKnowFragment extends Fragment implements IKnowledgeListListener, KnowledgeHelper.IKnowledgeChangedListener {

    private KnowListAdapter adapter;
    private ListView listView;
    private TextView noDataTV;

    /**
     * Read from the fragment arguments set by instance(), so each instance keeps its own id.
     */
    private Integer friendId = 0;

    private final int PAGE_COUNTS = 10;

    private int currentPage = 0;

    private PullToRefreshListView pullListView;

    private KnowListManager manager;

    private final int TYPE = 4;

    /**
     * Puts the id in the arguments bundle rather than a field, so it is still there when the
     * framework recreates the fragment.
     */
    public static HeadKnowFragment instance(Context context, Integer id) {
        HeadKnowFragment head = new HeadKnowFragment();
        Bundle args = new Bundle();
        args.putSerializable("friendId", id);
        head.setArguments(args);
        return head;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the activity_i_release layout, so the ids that initView looks up must exist in that
        // layout.
        View view = inflater.inflate(R.layout.activity_i_release, null);
        if (getArguments() != null) {
            // Arguments are read before initData because the first request sends friendId; without
            // arguments the default 0 is sent.
            friendId = (Integer) getArguments().getSerializable("friendId");
        }
        initView(view);
        initData();
        // Registered after initData, so changes pushed by KnowledgeHelper find the adapter already
        // created.
        KnowledgeHelper.getInstance().addListener(HeadKnowFragment.this);
        return view;
    }

    private void initView(View view){
        noDataTV = (TextView) view.findViewById(R.id.no_find_data);
        pullListView = (PullToRefreshListView) view.findViewById(R.id.i_release_listview);
        // Only a pull up fires onRefreshListener, so the list only ever appends later pages and
        // never reloads from the top.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullListView.setOnRefreshListener(onRefreshListener);
        listView = pullListView.getRefreshableView();
        registerForContextMenu(listView);
    }

    private void initData(){
        manager = new KnowListManager(getContext());
        manager.addKnowledgeListListener(this);
        adapter = new KnowListAdapter(getContext(), 3);
        adapter.addData(new ArrayList<KnowledgeData>());
        // The adapter is attached before the first request, so the first page can be appended to
        // it with addData.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // currentPage is still 0 here, so the first request starts at offset 0.
        requestData(currentPage);
    }

    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            pullUpRequest();
        }
    };

    /**
     * Advances the page before requesting; onKnowledgeListFailure steps it back, so a failed page
     * is asked for again on the next pull.
     */
    private void pullUpRequest(){
        currentPage ++;
        requestData(currentPage);
    }

    /**
     * 问题列表请求
     * @param count 第几页
     */
    private void requestData(int count){
        // Turns the page number into an item offset: page 2 asks for 10 items starting at offset
        // 20. TYPE and the null third argument are passed through unchanged.
        manager.knowledgeList(friendId, TYPE, null, count * PAGE_COUNTS, PAGE_COUNTS);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position is shifted down by one before the adapter is read, so position 1
            // opens item 0.
            KnowledgeData data = (KnowledgeData) adapter.getItem(position - 1);
            ActivityUtils.intoKnowDetailActivity(getContext(), 0, data);
        }
    };

    @Override
    public void addOneKnowledge(KnowledgeData data) {

    }

    @Override
    public void removeOneKnowledge(int id) {
        // After the removal, the no-data text follows the adapter's remaining count before the
        // list is redrawn.
        adapter.removeOneData(id);
        if(adapter.getCount() == 0){
            noDataTV.setVisibility(View.VISIBLE);
        } else {
            noDataTV.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void goodNotify(int id, int status, int count) {
        adapter.goodChanged(id, status, count);
    }

    @Override
    public void replyNotify(int knowlegeId, int replyCounts) {
        adapter.replyNotify(knowlegeId, replyCounts);
    }

    @Override
    public void visitorNotify(int knowlegeId, int visitCounts) {
        adapter.visitorNotify(knowlegeId, visitCounts);
    }

    @Override
    public void modifyOneData(int id, KnowledgeData data) {

    }


    /**
     * 获取问题列表失败
     * @param code 状态码
     * @param msg 异常信息
     */
    @Override
    public void onKnowledgeListFailure(int code, String msg) {
        // Ends the pull, then undoes the increment from pullUpRequest. If the first request at
        // page 0 fails, currentPage becomes -1 and the next pull asks for page 0 again.
        pullListView.onRefreshComplete(false, false);
        currentPage--;
        // A null message is replaced by an empty string before the toast.
        Notification.toast(getContext(), (msg == null) ? "" : msg);
    }

    /**
     * 获取问题列表成功
     * @param dataList 问题列表
     */
    @Override
    public void onKnowledgeListSuccess(List<KnowledgeData> dataList) {
        pullListView.onRefreshComplete(false, true);
        // A null or empty page adds nothing, but the check below still runs, so an empty first
        // page shows the no-data text.
        if(dataList != null && dataList.size() > 0){
            adapter.addData(dataList);
            adapter.notifyDataSetChanged();
        }

        if(adapter.getCount() == 0){
            noDataTV.setVisibility(View.VISIBLE);
        } else {
            noDataTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations, so the manager and the KnowledgeHelper singleton stop calling
        // into this fragment. manager is null-checked because it is only set once initData has
        // run.
        super.onDestroy();
        if(manager != null){
            manager.removeKnowledgeListListener(this);
        }
        KnowledgeHelper.getInstance().removeListener(this);
    }
}
