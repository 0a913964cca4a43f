/*
 * Shows a question feed in a PowerfulRecyclerView with a pull-down header and a load-more footer,
 * together with a scrolling notice strip, on top of BaseDynamicFragment. When the lazy after-view
 * hook fires, it requests the first feed page and the notices. Pull-down requests are anchored at
 * the adapter's first row date and load-more requests at its last row date; each reply is
 * prepended or appended according to isPullDown. Change events from the shared QaDataChangeManager
 * are applied only when their type is TYPE_DYNAMIC. Every listener registered in initManager is
 * removed again in onDestroy.
 */
package com.torbeto.dianniu.tabstrip.fragments;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.torbeto.dianniu.data.CarouselNotifyData;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.data.QuestV1Data;
import com.torbeto.dianniu.listener.ICarouselNotifyListener;
import com.torbeto.dianniu.listener.IHeadImageListener;
import com.torbeto.dianniu.listener.IQuestListV1Listener;
import com.torbeto.dianniu.listener.InnerItemClickListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.QuestAddType;
import com.torbeto.dianniu.manager.CarouselNotifyManager;
import com.torbeto.dianniu.manager.FollowManager;
import com.torbeto.dianniu.manager.QuestListV1Manager;
import com.torbeto.dianniu.update.HeadImageManger;
import com.torbeto.dianniu.update.QaDataChangeManager;

import java.util.List;

public class AmFragment extends BaseDynamicFragment implements IQuestListV1Listener, QaDataChangeManager.IQaDataListener
        , ICarouselNotifyListener, IHeadImageListener, InnerItemClickListener, OnRefreshListener, OnLoadMoreListener {
    private DynamicAdapter adapter;
    PowerfulRecyclerView recyclerView;

    private LinearLayout waittingLayout;
    private ProgressBar waittingProBar;
    private TextView waittingTV;

    private LinearLayout carouselNotigyll;
    private TextView nofityTV;
    private CarouselNotifyManager notifyManager;

    private QuestListV1Manager manager;
    private QaDataChangeManager qaDataChangeManager;
    private FollowManager followManager;
    private HeadImageManger headImageManger;

    private RecyclerView.LayoutManager mLayoutManager;

    public static AmFragment instance() {
        return new AmFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fist_pager_anonymous;
    }

    @Override
    protected BaseDynamicAdapter getBaseAdapter() {
        // The adapter is kept in a field because initRecycler and every callback below must work
        // on this same instance.
        adapter = new DynamicAdapter(getActivity(), 1, true);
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
    protected void initView(View view) {
        super.initView(view);
        init(view);
        initWattingView(view);
    }

    @Override
    protected void initManager() {
        super.initManager();

        // initRecycler reads mLayoutManager, so initManager must have run before the recycler is
        // set up in initView.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // QaDataChangeManager and HeadImageManger are shared instances from getInstance, which is
        // why onDestroy must detach this fragment from them.
        qaDataChangeManager = QaDataChangeManager.getInstance();
        qaDataChangeManager.addQaChangeListener(this);

        notifyManager = new CarouselNotifyManager(getContext());
        notifyManager.addCarouselNotifyListener(this);

        headImageManger = HeadImageManger.getInstance();
        headImageManger.addListener(this);
        manager = new QuestListV1Manager(getActivity());
        manager.addQuestListV1Listener(this);
        followManager = new FollowManager(getActivity());
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    private HistoryThemeHeaderView header;
    private HistoryThemeFooterView footerView;

    private void initRecycler(View view) {
        recyclerView = (PowerfulRecyclerView) view.findViewById(R.id.anonmous_listview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimDividerItemDecoration(getActivity()));

        // Inflating with attachToRoot false takes layout params from recyclerView without adding
        // the view to it; setHeaderView and setFooterView then place the views.
        header = (HistoryThemeHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.history_header_theme, recyclerView, false);
        footerView = (HistoryThemeFooterView) LayoutInflater.from(getContext()).inflate(R.layout.history_footer_theme, recyclerView, false);
        recyclerView.setHeaderView(header);
        recyclerView.setFooterView(footerView);
        // Load-more must be enabled for onLoadMore to fire. setRefreshing shows the header
        // indicator while the first request from onLazyAfterView is pending.
        recyclerView.setLoadMoreEnable(true);
        recyclerView.setRefreshing(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
    }

    private void init(View view) {
        carouselNotigyll = (LinearLayout) view.findViewById(R.id.carousel_notify_layout);
        nofityTV = (TextView) view.findViewById(R.id.notify_tv);
        // A TextView needs the selected state for a marquee ellipsize to scroll, if the layout
        // sets one.
        nofityTV.setSelected(true);

        initRecycler(view);
    }

    private void initWattingView(View view) {
        waittingLayout = (LinearLayout) view.findViewById(R.id.waitting_layout);
        waittingProBar = (ProgressBar) view.findViewById(R.id.waitting_progress);
        waittingTV = (TextView) view.findViewById(R.id.waitting_text_desc);
    }

    /**
     * A pull-down sends the first row's date with "down", and a load-more sends the last row's
     * date with "up", so each request starts at the end of the list it extends.
     */
    private void reqData() {
        isRequesting = true;
        if (isPullDown)
            manager.questList(QuestAddType.TYPE_DYNAMIC, adapter.getFirstUpdateDate(), "down");
        else {
            manager.questList(QuestAddType.TYPE_DYNAMIC, adapter.getLastUpdateDate(), "up");
        }
    }

    private void reqCarouselNotify() {
        notifyManager.carouselNotify();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where initManager never ran. followManager is skipped
        // because no listener was ever added to it.
        if (manager != null) {
            manager.removeQuestListV1Listener(this);
        }
        if (qaDataChangeManager != null) {
            qaDataChangeManager.removeQaChangeListener(this);
        }
        if (headImageManger != null) {
            headImageManger.removeListener(this);
        }
        if (notifyManager != null) {
            notifyManager.removeCarouselNotifyListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and is closed under the same name by onPageEnd in onPause.
        MobclickAgent.onPageStart("AmFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AmFragment");
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void onLazyBeforeView() {
        super.onLazyBeforeView();
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        // isPullDown is still at its initial true on this first request, so its reply goes through
        // addForwardList.
        reqData();
        reqCarouselNotify();
    }

    /**
     * Set before each reqData and read again in onQuestListV1Success to choose prepend or append.
     * A load-more is refused while a pull-down waits for its reply.
     */
    private boolean isPullDown = true;//下拉刷新 true；上拉加载更多 false

    // True while a feed request is waiting for its reply.
    private boolean isRequesting = false;

    @Override
    public void onRefresh() {
        isPullDown = true;
        reqData();
    }

    @Override
    public void onLoadMore() {
        // Only a pending pull-down blocks this. While an earlier load-more is pending, isPullDown
        // is already false, so a second load-more is still sent.
        if (isRequesting && isPullDown) {
            recyclerView.stopLoadMore();
            return;
        }
        isPullDown = false;
        reqData();
    }

    @Override
    public void onCarouseNotifyFailure(int errorCode, String errorMsg) {
        // A failure hides the strip, and nothing in this class makes it visible again.
        carouselNotigyll.setVisibility(View.GONE);
    }

    @Override
    public void onCarouseNotifySuccess(List<CarouselNotifyData> list) {
        if (list != null && list.size() > 0) {
            // The contents are joined with a trailing space each, so ["A","B"] becomes "A B ".
            String content = "";
            for (CarouselNotifyData notifyData : list) {
                content += (notifyData.getContent() + " ");
            }
            nofityTV.setText(content);
        } else {
            carouselNotigyll.setVisibility(View.GONE);
        }
    }

    @Override
    public void imageChange(String headCachePath) {

    }

    @Override
    public void dataChanged(String nickName, String headPic, String sex, String signate, String label) {
        // "男" becomes 1, "女" becomes 0, and any other text leaves null; sex must not be null
        // because equals is called on it.
        Integer sexFlag = null;
        if (sex.equals("男")) {
            sexFlag = 1;
        } else if (sex.equals("女")) {
            sexFlag = 0;
        }

        // Only the rows of the current account, from GlobalContext.getAccountId(), are updated.
        adapter.updateHeadInfo(GlobalContext.getAccountId(), nickName, headPic, sexFlag, label);
    }


    @Override
    public void partnerNotify(int partner) {
        adapter.updatePartner(GlobalContext.getAccountId(), partner);
    }

    @Override
    public void onQuestListV1Failure(int errorCode, String errorMsg) {

        // Clearing the flag lets onLoadMore accept requests again. Both indicators are stopped
        // because the reply does not say which gesture asked for it.
        isRequesting = false;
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

        // A null questList leaves the rows as they are, but notifyDataSetChanged still runs. Only
        // a pull-down passes topList to the adapter.
        if (questV1Data.questList != null) {
            if (isPullDown) {
                adapter.addForwardList(questV1Data.questList, questV1Data.topList);
                adapter.updateTopList(questV1Data.topList);
            } else {
                adapter.addBackwardList(questV1Data.questList);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }


    @Override
    public void addOneData(int type, QaResponse addData) {
        // Every QaDataChangeManager callback here checks for TYPE_DYNAMIC and ignores events of
        // any other type.
        if (type == QuestAddType.TYPE_DYNAMIC) {
            final int position = adapter.addOneQuestData(addData);
            // new Handler() binds to the current thread's looper, so setSelection runs on a later
            // message, after this callback has returned.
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
        if (type == QuestAddType.TYPE_DYNAMIC) {
            // Removal is the only change event here that calls notifyDataSetChanged; the count and
            // follow updates below do not call it in this class.
            adapter.removeOneData(questId);
            adapter.notifyDataSetChanged();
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
        if (type == QuestAddType.TYPE_DYNAMIC) {
            adapter.updateFollow(accountId, isFollow);
        }
    }

    @Override
    public void itemClick(View v) {
        // super runs first so the base class can handle the clicks it shares; only the follow icon
        // is handled here.
        super.itemClick(v);
        switch (v.getId()) {
            case R.id.user_follow_iv:
                int position = (int) v.getTag(R.id.user_follow_iv);
                QaResponse resp = adapter.getList().get(position);
                // The row is flipped locally from its current isFollow before the follow request
                // is sent, so the list changes without waiting for a reply.
                adapter.followStatusChange(resp.userInfo.accountId, resp.userInfo.isFollow);
                followManager.follow(resp.userInfo.accountId);
                break;
        }
    }
}
