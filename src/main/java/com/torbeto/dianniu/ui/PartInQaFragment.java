/*
 * Shows the signed-in account's question entries (TYPE_QUEST_PARTIN) ten at a time, built on hooks
 * that BaseDynamicFragment supplies. getBaseAdapter creates the QaAdapter and initManager creates
 * the layout manager, and initView reads both, so those hooks must have run before it. The first
 * page is requested from onLazyAfterView and later pages from load-more; replies come back through
 * IQaListener and are always appended. Changes broadcast through QaDataChangeManager for
 * TYPE_QUEST patch praise, reply and visitor counts in place. onDestroy removes both listeners
 * that initManager registered.
 */
package com.torbeto.dianniu.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.powerfulrecyclerview.listener.OnLoadMoreListener;
import com.powerfulrecyclerview.listener.OnRefreshListener;
import com.powerfulrecyclerview.ptr.HistoryThemeFooterView;
import com.powerfulrecyclerview.ptr.HistoryThemeHeaderView;
import com.powerfulrecyclerview.ptr.PowerfulRecyclerView;
import com.powerfulrecyclerview.ptr.SimDividerItemDecoration;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.BaseDynamicAdapter;
import com.torbeto.dianniu.adapter.QaAdapter;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.listener.IQaListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.QuestAddType;
import com.torbeto.dianniu.manager.QaManager;
import com.torbeto.dianniu.tabstrip.fragments.BaseDynamicFragment;
import com.torbeto.dianniu.update.QaDataChangeManager;

import java.util.List;

public class PartInQaFragment extends BaseDynamicFragment implements IQaListener, QaDataChangeManager.IQaDataListener , OnRefreshListener, OnLoadMoreListener {

    /**
     * Page size sent with each request: 10 rows.
     */
    private final int PAGE_COUNTS = 10;

    private List<QaResponse> mList;
    private QaManager manager;
    private QaAdapter adapter;
    private TextView noDataTV;
    private int lastVisibleItem = 0;
    private QaDataChangeManager qaDataChangeManager;
    private PowerfulRecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private HistoryThemeHeaderView header;
    private HistoryThemeFooterView footerView;

    public static PartInQaFragment instance(Context context) {

        return new PartInQaFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_partin_qa;
    }

    @Override
    protected BaseDynamicAdapter getBaseAdapter() {
        // The adapter is kept in a field as well as returned, since initView and every callback
        // use the field.
        adapter = new QaAdapter(getActivity(), 2, false);
        return adapter;
    }

    @Override
    protected int getDataChangeType() {
        return QuestAddType.TYPE_QUEST;
    }

    @Override
    protected int setHeadClickable() {
        return 0;
    }

    @Override
    protected void initManager() {
        super.initManager();
        manager = new QaManager(getActivity());
        manager.addQaListener(this);
        qaDataChangeManager = QaDataChangeManager.getInstance();
        qaDataChangeManager.addQaChangeListener(this);
        // Created here for initView, which attaches it to the recycler view.
        mLayoutManager = new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        noDataTV = (TextView) view.findViewById(R.id.no_find_data);
        recyclerView = (PowerfulRecyclerView) view.findViewById(R.id.partin_am_recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimDividerItemDecoration(getActivity()));
        header = (HistoryThemeHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.history_header_theme, recyclerView, false);
        footerView = (HistoryThemeFooterView) LayoutInflater.from(getContext()).inflate(R.layout.history_footer_theme, recyclerView, false);
        recyclerView.setHeaderView(header);
        recyclerView.setFooterView(footerView);

        recyclerView.setLoadMoreEnable(true);
        // Pull-to-refresh is switched off here, so new rows arrive through the lazy first load and
        // through load-more.
        recyclerView.setRefreshEnable(false);

        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);

    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    private void pullUpRequest() {
        reqData("up");
    }

    private void pullDownRequest() {
        reqData("down");
    }
    /**
     * The tag is fixed at TYPE_QUEST_PARTIN, with no status argument; the paging value is taken
     * from adapter.getLastId() at call time.
     */
    private void reqData(String refresh) {
        manager.reqData(GlobalContext.getAccountId(),"",QuestAddType.TYPE_QUEST_PARTIN,0,PAGE_COUNTS,adapter.getLastId(),refresh);
    }

    /**
     * A failure only stops both indicators; no message is shown and the rows already held stay.
     */
    @Override
    public void onQaFailure(int errorCode,String errorMsg) {
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
    }

    @Override
    public void onQaSuccess(final java.util.List<QaResponse> list) {

        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();

        // Every non-null reply is appended, whether the request was "down" or "up", because no
        // rows are cleared in this method.
        if (list != null) {
            adapter.addBackwardList(list);
            mList = adapter.getList();

            // Example: a first page of 0 rows leaves the list empty and shows the notice; any
            // later page keeps it hidden once a row exists.
            if (mList.size() == 0) {
                noDataTV.setVisibility(View.VISIBLE);
            } else {
                noDataTV.setVisibility(View.GONE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            manager.removeQaListener(this);
        }
        if (qaDataChangeManager != null) {
            qaDataChangeManager.removeQaChangeListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PartinQAFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PartinQAFragment");
    }

    @Override
    public void addOneData(int type, QaResponse addData) {

    }

    @Override
    public void removeOneData(int type, int questId) {

    }

    @Override
    public void priseNotify(int type, int questId, int isGood, int goodCounts) {
        // Only TYPE_QUEST broadcasts change rows here, matching the type returned by
        // getDataChangeType.
        if (type == QuestAddType.TYPE_QUEST) {
            adapter.priseNotify(questId, isGood, goodCounts);
        }
    }

    @Override
    public void replyNotify(int type, int questId, int answerCounts) {
        if (type == QuestAddType.TYPE_QUEST) {
            adapter.replyNotify(questId, answerCounts);
        }
    }

    @Override
    public void visitorUpdate(int type, int questId, int visitorCounts) {
        if (type == QuestAddType.TYPE_QUEST) {
            adapter.visitorUpdate(questId, visitorCounts);
        }
    }

    @Override
    public void followStatus(int type, int accountId, int isFollow) {

    }

    @Override
    public void onRefresh() {
        pullDownRequest();
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        // The first load is a "down" request that runs after the base class's lazy hook, using
        // whatever getLastId returns for the still-empty adapter.
        pullDownRequest();
    }

    @Override
    public void onLoadMore() {
        pullUpRequest();
    }
}
