/*
 * Lists question items fetched with the collection type in a recycler list that loads further
 * pages on load-more, with pull-down refresh switched off. Setup happens in the base fragment's
 * overridden hooks. getBaseAdapter creates the adapter; initManager creates the QaManager, joins
 * the shared QaDataChangeManager and builds the layout manager; initView attaches these to the
 * list; and setListener fires the first request. Each request asks QaManager for ten items after
 * the adapter's last id, and the reply is appended. Change events from QaDataChangeManager add,
 * remove or update single questions in place when their type is TYPE_QUEST.
 */
package com.torbeto.dianniu.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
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

public class CollectQaFragment extends BaseDynamicFragment implements
        IQaListener, View.OnClickListener,
        QaDataChangeManager.IQaDataListener, OnRefreshListener, OnLoadMoreListener {

    private TextView noDataTV;
    private QaManager manager;
    private QaDataChangeManager qaDataChangeManager;
    /**
     * Static, so it is shared by every instance and replaced on each call to instance; it holds
     * the application context rather than the one passed in.
     */
    private static Context mContext;
    private QaAdapter adapter;
    private PowerfulRecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private HistoryThemeFooterView footerView;
    private HistoryThemeHeaderView header;
    private int lastVisibleItem = 0;

    private final int PAGE_COUNTS = 10;

    public static CollectQaFragment instance(Context context) {
        CollectQaFragment view = new CollectQaFragment();
        mContext = context != null ? context.getApplicationContext() : null;
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    /**
     * initView reads the adapter field, so it stays null until this method has been called.
     */
    @Override
    protected BaseDynamicAdapter getBaseAdapter() {
        adapter = new QaAdapter(getActivity(), 2, false);
        return adapter;
    }

    /**
     * Matches the type that the QaDataChangeManager callbacks below filter on.
     */
    @Override
    protected int getDataChangeType() {
        return QuestAddType.TYPE_QUEST;
    }

    @Override
    protected int setHeadClickable() {

        return 0;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initManager() {
        super.initManager();
        manager = new QaManager(getContext());
        manager.addQaListener(this);
        qaDataChangeManager = QaDataChangeManager.getInstance();
        qaDataChangeManager.addQaChangeListener(this);
        // initView hands this layout manager to the list, so it depends on initManager having run
        // first.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        noDataTV = (TextView) view.findViewById(R.id.no_find_data);
        recyclerView = (PowerfulRecyclerView) view.findViewById(R.id.collectionListView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        SimDividerItemDecoration decoration = new SimDividerItemDecoration(getContext());
        recyclerView.addItemDecoration(decoration);
        header = (HistoryThemeHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.history_header_theme, recyclerView, false);
        footerView = (HistoryThemeFooterView) LayoutInflater.from(getContext()).inflate(R.layout.history_footer_theme, recyclerView, false);
        recyclerView.setHeaderView(header);
        recyclerView.setFooterView(footerView);
        recyclerView.setLoadMoreEnable(true);
        // Refresh is turned off; new data comes only through load-more and the first request from
        // setListener.
        recyclerView.setRefreshEnable(false);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
        requestData();
    }

    /**
     * The strings 'up' and 'down' are passed through to QaManager as the request direction; both
     * use the same cursor.
     */
    private void pullUpRequest() {
        String refresh = "up";
        reqData(refresh);
    }

    private void requestData() {
        String refresh = "down";
        reqData(refresh);
    }

    /**
     * Paging rests on the adapter's last id rather than an offset, which is always 0 here, so each
     * load-more continues after the last item held.
     */
    private void reqData(String refresh) {
        manager.reqData(GlobalContext.getAccountId(), "", QuestAddType.TYPE_COLLECTION, 0,
                PAGE_COUNTS, adapter.getLastId(), refresh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {

    }


    /**
     * Failure only stops the spinners; no message is shown and the list stays as it was.
     */
    @Override
    public void onQaFailure(int errorCode, String errorMsg) {
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
    }

    @Override
    public void onQaSuccess(List<QaResponse> listData) {
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
        // A null reply skips the empty-state check, but the adapter is still notified.
        if (listData != null) {

            // Replies are always appended, including the first 'down' request.
            adapter.addBackwardList(listData);
            if (adapter.getList().size() == 0) {
                noDataTV.setVisibility(View.VISIBLE);
            } else {
                noDataTV.setVisibility(View.GONE);
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Only TYPE_QUEST events reach the adapter; the empty-state text is hidden before the item is
     * added.
     */
    @Override
    public void addOneData(int type, QaResponse addData) {
        if (type == QuestAddType.TYPE_QUEST) {
            noDataTV.setVisibility(View.GONE);
            adapter.addOneQuestData(addData);
        }
    }

    @Override
    public void removeOneData(int type, int questId) {
        // After removal, the empty-state text is rechecked against the remaining list size.
        if (type == QuestAddType.TYPE_QUEST) {
            adapter.removeOneData(questId);
            if (adapter.getList().size() == 0) {
                noDataTV.setVisibility(View.VISIBLE);
            } else {
                noDataTV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void priseNotify(int type, int questId, int isGood, int goodCounts) {
        if (type == QuestAddType.TYPE_QUEST) {
            // Updates the like state and count of the matching question in place.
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
    public void visitorUpdate(int type, int qaId, int visitCounts) {
        if (type == QuestAddType.TYPE_QUEST) {
            adapter.visitorUpdate(qaId, visitCounts);
        }
    }

    @Override
    public void followStatus(int type, int accountId, int isFollow) {
    }

    /**
     * Both listeners are removed, so neither the manager nor the shared change manager calls back
     * into a destroyed fragment.
     */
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
    public void onLoadMore() {
        pullUpRequest();
    }
}
