/*
 * Lists questions and answers for the current account in a PowerfulRecyclerView, up to fifty per
 * request, with pull-down refresh and load-more paging. The list type comes from intent_status,
 * which reqData maps to a QuestAddType request type before asking QaManager. Replies arrive in
 * onQaSuccess, which replaces the rows after a pull-down and appends them after a load-more.
 * QaDataChangeManager pushes deletions and like, reply and visitor counts, which are applied only
 * when their type is TYPE_DYNAMIC. The first request starts from onLazyAfterView.
 */
package com.torbeto.dianniu.ui;

import android.content.Context;
import android.os.Bundle;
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
import com.torbeto.dianniu.adapter.DynamicAdapter;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.listener.IQaListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.QuestAddType;
import com.torbeto.dianniu.manager.FollowManager;
import com.torbeto.dianniu.manager.QaManager;
import com.torbeto.dianniu.manager.QuestDelManager;
import com.torbeto.dianniu.tabstrip.fragments.BaseDynamicFragment;
import com.torbeto.dianniu.update.QaDataChangeManager;
import com.torbeto.dianniu.utils.Notification;

import java.util.List;

/**
 * 参与到的Q&A
 */
public class PartInDynamicFragment extends BaseDynamicFragment
        implements IQaListener,
        QaDataChangeManager.IQaDataListener,
        OnRefreshListener,
        OnLoadMoreListener {
    /**
     * Rows asked for per request; paging passes adapter.getLastId() along rather than an offset.
     */
    private final int PAGE_COUNTS = 50;
    /**
     * Set by instance() and kept in the arguments, so each PartInDynamicFragment keeps the type it
     * was created with, also after it is recreated.
     */
    private int intent_status;
    private PowerfulRecyclerView recyclerView;
    private List<QaResponse> mList;
    private HistoryThemeHeaderView header;
    private HistoryThemeFooterView footerView;
    private DynamicAdapter adapter;
    private int lastVisibleItem = 0;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView noDataTV;
    private QaManager manager;
    private FollowManager followManager;
    private QaDataChangeManager qaDataChangeManager;
    private QuestDelManager questDelManager;

    /**
     * The type is stored both on the field and in the arguments bundle; the context parameter is
     * not used.
     */
    public static PartInDynamicFragment instance(Context context, int type) {
        PartInDynamicFragment fragment = new PartInDynamicFragment();
        fragment.intent_status = type;
        Bundle args = new Bundle();
        args.putInt("intent_status", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_partin_qa;
    }

    @Override
    protected BaseDynamicAdapter getBaseAdapter() {
        // Created here and kept in the field, so initView, which attaches it to the list, must run
        // after this method.
        adapter = new DynamicAdapter(getContext(), 2, false);
        return adapter;
    }

    @Override
    protected int getDataChangeType() {
        return QuestAddType.TYPE_DYNAMIC;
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
        manager = new QaManager(getActivity());
        manager.addQaListener(this);
        followManager = new FollowManager(getActivity());
        // Built here and attached in initView, which therefore depends on initManager having run
        // first.
        mLayoutManager = new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        qaDataChangeManager = QaDataChangeManager.getInstance();
        qaDataChangeManager.addQaChangeListener(this);
        questDelManager = new QuestDelManager(getContext());
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Reading the type back from the arguments keeps the current field value as the default
        // when the key is missing.
        if (getArguments() != null) {
            intent_status = getArguments().getInt("intent_status", intent_status);
        }
        noDataTV = (TextView) view.findViewById(R.id.no_find_data);
        recyclerView = (PowerfulRecyclerView) view.findViewById(R.id.partin_am_recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimDividerItemDecoration(getActivity()));
        // Header and footer are inflated against the list without being attached, then handed to
        // it as its pull-down and load-more views.
        header = (HistoryThemeHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.history_header_theme, recyclerView, false);
        footerView = (HistoryThemeFooterView)  LayoutInflater.from(getContext()).inflate(R.layout.history_footer_theme, recyclerView, false);
        recyclerView.setHeaderView(header);
        recyclerView.setFooterView(footerView);
        //加载更多
        recyclerView.setLoadMoreEnable(true);
        //刷新控件
        recyclerView.setRefreshing(false);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    private void requestData() {
        reqData("down");
    }

    private void pullUpRequest() {
        reqData("up");
    }

    /** Set by a pull-down, whose reply replaces the rows instead of adding to them. */
    private boolean isPullDown;

    private void reqData(String refresh) {
        // The direction is recorded before the request because onQaSuccess reads it to decide
        // whether to clear the rows.
        isPullDown = "down".equals(refresh);
        // map the page status to the request type
        int type = 0;
        // 3001 and 4001 select the two take-part request types; any other value sends type 0.
        if (intent_status == 3001) {
            type = QuestAddType.TYPE_DYNAMIC_PARTIN;
        } else if (intent_status == 4001) {
            type = QuestAddType.TYPE_FENGYU_PARTIN;
        }
        // Passes the account id, the mapped type, PAGE_COUNTS, the adapter's current last id and
        // the direction string to QaManager, which answers through onQaSuccess or onQaFailure.
        manager.reqData(GlobalContext.getAccountId(), "", type, 0, PAGE_COUNTS, adapter.getLastId(), refresh);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (qaDataChangeManager != null) {
            // Unregistering from the shared QaDataChangeManager stops change pushes from reaching
            // a destroyed fragment.
            qaDataChangeManager.removeQaChangeListener(this);
        }
        if (manager != null) {
            manager.removeQaListener(this);
        }
    }

    /**
     * 请求失败
     */
    @Override
    public void onQaFailure(int errorCode, String errorMsg) {
        Notification.toast(getContext(), errorMsg == null ? "" : errorMsg);
        // Both spinners are stopped because the failed request may have been either a refresh or a
        // load-more.
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
    }

    /**
     * 请求成功
     */
    @Override
    public void onQaSuccess(List<QaResponse> list) {
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
        if (list != null) {
            // A pull-down drops the old rows first so its reply replaces them, while a load-more
            // keeps them and appends. A null list leaves both the rows and the no-data text
            // untouched.
            if (isPullDown) {
                adapter.cleanData();
            }
            adapter.addBackwardList(list);
            // mList is refreshed from the adapter so the empty check sees the total number of
            // rows, not the size of this reply.
            mList = adapter.getList();
            if (mList.size() == 0) {
                noDataTV.setVisibility(View.VISIBLE);
            } else {
                noDataTV.setVisibility(View.GONE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PartInDynamicFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PartInDynamicFragment");
    }

    @Override
    public void addOneData(int type, QaResponse addData) {
    }

    @Override
    public void removeOneData(int type, int questId) {
        // Only changes for TYPE_DYNAMIC, the type this fragment reports in getDataChangeType, are
        // applied; the like, reply and visitor handlers below use the same filter.
        if (type == QuestAddType.TYPE_DYNAMIC) {
            adapter.removeOneData(questId);
            mList = adapter.getList();
            if (mList.size() == 0) {
                noDataTV.setVisibility(View.VISIBLE);
            } else {
                noDataTV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void priseNotify(int type, int questId, int isGood, int goodCounts) {
        if (type == QuestAddType.TYPE_DYNAMIC) {
            adapter.priseNotify(questId, isGood, goodCounts);
        }
    }

    @Override
    public void replyNotify(int type, int questId, int answerCounts) {
        if (type == QuestAddType.TYPE_DYNAMIC) {
            adapter.replyNotify(questId, answerCounts);
        }
    }

    @Override
    public void visitorUpdate(int type, int questId, int visitorCounts) {
        if (type == QuestAddType.TYPE_DYNAMIC) {
            adapter.updateVisitor(questId, visitorCounts);
        }
    }

    @Override
    public void followStatus(int type, int accountId, int isFollow) {
        //关注状态发生改变
    }

    /**
     * A pull-down on the list calls this and requests with "down", so the reply replaces the rows.
     */
    @Override
    public void onRefresh() {
        reqData("down");
    }

    @Override
    public void itemClick(View v) {
        super.itemClick(v);
        switch (v.getId()) {
            case R.id.user_follow_iv:
                //关注
                int position = (Integer) v.getTag(R.id.user_follow_iv);
                // The follow button carries its row index as a tag, which picks the question whose
                // author is followed.
                QaResponse resp = adapter.getList().get(position);
                // The row state is changed locally first, then the follow request is sent.
                adapter.followStatusChange(resp.userInfo.accountId, resp.userInfo.isFollow);
                followManager.follow(resp.userInfo.accountId);
                break;
        }
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        // The first load runs only once the base class reports the view ready, and it goes as a
        // pull-down so that it fills an empty list.
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Load-more sends "up", so the reply is appended after the current rows.
        pullUpRequest();
    }
}
