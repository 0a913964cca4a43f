/*
 * Shows the question feed in a pull-to-refresh list. The first lazy load and each pull-down ask
 * QuestListV1Manager for items around the adapter's first update date, and each load-more asks
 * around its last one; the reply is put in front (with the top list) or appended according to
 * isPullDown. Changes pushed by QaDataChangeManager and HeadImageManger are applied to the adapter
 * in place, and the ones that carry a type are dropped unless it is TYPE. Listeners are registered
 * in initManager and removed again in onDestroy.
 */
package com.torbeto.dianniu.tabstrip.fragments;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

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
import com.torbeto.dianniu.data.QuestV1Data;
import com.torbeto.dianniu.listener.IHeadImageListener;
import com.torbeto.dianniu.listener.IQuestListV1Listener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.QuestAddType;
import com.torbeto.dianniu.manager.FollowManager;
import com.torbeto.dianniu.manager.QuestListV1Manager;
import com.torbeto.dianniu.update.HeadImageManger;
import com.torbeto.dianniu.update.QaDataChangeManager;

/**
 * Q&A tab of the home page (tab 1 of FirstFragment): the question feed, type 1 of
 * account.quest.list.v1, built like AmFragment's dynamic feed (type 2). Row clicks are handled by
 * BaseDynamicFragment with type 1, and the list follows the type 1 broadcasts of
 * QaDataChangeManager (a question asked in AskActivity, likes, answers, removals, follows).
 */
public class QAFragment extends BaseDynamicFragment implements IQuestListV1Listener, QaDataChangeManager.IQaDataListener,
        IHeadImageListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * The same value is sent to questList, returned from getDataChangeType for the base class, and
     * compared against the type argument of every change callback below.
     */
    private static final int TYPE = QuestAddType.TYPE_QUEST;

    private QaAdapter adapter;
    private PowerfulRecyclerView recyclerView;
    private LinearLayout waittingLayout;

    private QuestListV1Manager manager;
    private QaDataChangeManager qaDataChangeManager;
    private FollowManager followManager;
    private HeadImageManger headImageManger;

    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Set before each reqData and read again in onQuestListV1Success to choose prepend or append.
     */
    private boolean isPullDown = true;//下拉刷新 true；上拉加载更多 false

    // True while a feed request is waiting for its reply.
    private boolean isRequesting = false;

    public static QAFragment instance() {
        return new QAFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qa;
    }

    @Override
    protected BaseDynamicAdapter getBaseAdapter() {
        // Besides returning the adapter, this stores it in the field that initRecycler and every
        // callback read, so those rely on this method having run first.
        adapter = new QaAdapter(getActivity(), 1, true);
        return adapter;
    }

    @Override
    protected int getDataChangeType() {
        return TYPE;
    }

    @Override
    protected int setHeadClickable() {
        return 0;
    }

    @Override
    protected void initManager() {
        super.initManager();
        // Created here and attached in initRecycler, which therefore needs initManager to have run
        // before initView.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        qaDataChangeManager = QaDataChangeManager.getInstance();
        // Both singletons keep a reference to this fragment until onDestroy removes it.
        qaDataChangeManager.addQaChangeListener(this);

        headImageManger = HeadImageManger.getInstance();
        headImageManger.addListener(this);
        manager = new QuestListV1Manager(getActivity());
        manager.addQuestListV1Listener(this);
        // Used only by the follow button in itemClick.
        followManager = new FollowManager(getActivity());
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initRecycler(view);
        waittingLayout = (LinearLayout) view.findViewById(R.id.waitting_layout);
    }

    private void initRecycler(View view) {
        recyclerView = (PowerfulRecyclerView) view.findViewById(R.id.qa_fragment_listview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimDividerItemDecoration(getActivity()));

        // Inflated without attaching to the list, because setHeaderView and setFooterView install
        // them.
        HistoryThemeHeaderView header = (HistoryThemeHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.history_header_theme, recyclerView, false);
        HistoryThemeFooterView footerView = (HistoryThemeFooterView) LayoutInflater.from(getContext()).inflate(R.layout.history_footer_theme, recyclerView, false);
        recyclerView.setHeaderView(header);
        recyclerView.setFooterView(footerView);
        recyclerView.setLoadMoreEnable(true);
        // The first data load is triggered later, from onLazyAfterView.
        recyclerView.setRefreshing(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
    }

    /**
     * A pull-down is anchored on the adapter's first update date with "down", loading more on the
     * last update date with "up".
     */
    private void reqData() {
        // Cleared only by onQuestListV1Success or onQuestListV1Failure; onLoadMore reads it to see
        // whether a pull-down is still pending.
        isRequesting = true;
        if (isPullDown) {
            manager.questList(TYPE, adapter.getFirstUpdateDate(), "down");
        } else {
            manager.questList(TYPE, adapter.getLastUpdateDate(), "up");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a fragment destroyed before initManager set these fields.
        if (manager != null) {
            manager.removeQuestListV1Listener(this);
        }
        if (qaDataChangeManager != null) {
            qaDataChangeManager.removeQaChangeListener(this);
        }
        if (headImageManger != null) {
            headImageManger.removeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("QAFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QAFragment");
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        // The feed is fetched only once the lazy view is ready, not at creation.
        reqData();
    }

    @Override
    public void onRefresh() {
        // Must be set before reqData, since onQuestListV1Success reads the same flag to decide
        // whether the reply goes in front or at the end.
        isPullDown = true;
        reqData();
    }

    @Override
    public void onLoadMore() {
        // Example: a pull-down has been sent (isRequesting true, isPullDown true) and the user
        // reaches the bottom; without this return isPullDown would turn false and the pull-down
        // reply would be appended instead of put in front. The load-more spinner is just stopped.
        if (isRequesting && isPullDown) {
            recyclerView.stopLoadMore();
            return;
        }
        isPullDown = false;
        reqData();
    }

    @Override
    public void imageChange(String headCachePath) {

    }

    @Override
    public void dataChanged(String nickName, String headPic, String sex, String signate, String label) {
        // "男" maps to 1 and "女" maps to 0; any other value passes null, as in AmFragment.
        Integer sexFlag = null;
        if ("男".equals(sex)) {
            sexFlag = 1;
        } else if ("女".equals(sex)) {
            sexFlag = 0;
        }
        // Only rows written by the current account are updated; the sex text becomes sexFlag
        // first.
        adapter.updateHeadInfo(GlobalContext.getAccountId(), nickName, headPic, sexFlag, label);
    }

    @Override
    public void partnerNotify(int partner) {
        // Like dataChanged, this carries no type and is applied for the current account without
        // filtering.
        adapter.updatePartner(GlobalContext.getAccountId(), partner);
    }

    @Override
    public void onQuestListV1Failure(int errorCode, String errorMsg) {
        isRequesting = false;
        // A failure may end either a refresh or a load-more, so both spinners are stopped.
        waittingLayout.setVisibility(View.GONE);
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
    }

    @Override
    public void onQuestListV1Success(QuestV1Data questV1Data) {
        isRequesting = false;
        waittingLayout.setVisibility(View.GONE);
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
        // A null reply or null questList leaves the rows unchanged, but the adapter is still
        // notified below.
        if (questV1Data != null && questV1Data.questList != null) {
            if (isPullDown) {
                // The top list is applied only on a pull-down; a load-more reply's topList is
                // ignored.
                adapter.addForwardList(questV1Data.questList, questV1Data.topList);
                adapter.updateTopList(questV1Data.topList);
            } else {
                adapter.addBackwardList(questV1Data.questList);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only type 1 changes belong to this feed; the same rule applies in the callbacks below.
     */
    @Override
    public void addOneData(int type, QaResponse addData) {
        if (type == TYPE) {
            // addOneQuestData returns the position of the inserted question, which the deferred
            // scroll below uses.
            final int position = adapter.addOneQuestData(addData);
            // Posting defers the scroll until the inserted row has been laid out.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setSelection(position);
                }
            });
        }
    }

    @Override
    public void removeOneData(int type, int questId) {
        if (type == TYPE) {
            adapter.removeOneData(questId);
            // Removal is followed by an explicit notifyDataSetChanged here, while the prise,
            // reply, visitor and follow updates below call no notify in this class.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void priseNotify(int type, int questId, int isGood, int goodCounts) {
        if (type == TYPE) {
            adapter.priseNotify(questId, isGood, goodCounts);
        }
    }

    @Override
    public void replyNotify(int type, int questId, int answerCounts) {
        if (type == TYPE) {
            adapter.replyNotify(questId, answerCounts);
        }
    }

    @Override
    public void visitorUpdate(int type, int questId, int visitorCounts) {
        if (type == TYPE) {
            adapter.updateVisitor(questId, visitorCounts);
        }
    }

    @Override
    public void followStatus(int type, int accountId, int isFollow) {
        if (type == TYPE) {
            adapter.updateFollow(accountId, isFollow);
        }
    }

    @Override
    public void itemClick(View v) {
        super.itemClick(v);
        // The base class handles the click first; only the follow icon gets extra handling here.
        switch (v.getId()) {
            case R.id.user_follow_iv:
                // The icon's tag under its own id holds the row position, which indexes the
                // adapter's current list.
                int position = (int) v.getTag(R.id.user_follow_iv);
                QaResponse resp = adapter.getList().get(position);
                // The adapter's follow state is changed with the row's current isFollow before
                // followManager sends the follow request for that account.
                adapter.followStatusChange(resp.userInfo.accountId, resp.userInfo.isFollow);
                followManager.follow(resp.userInfo.accountId);
                break;
        }
    }
}
