/*
 * Shows a scrolling feed of TYPE_FENGYU quest items in a PowerfulRecyclerView, loads it through
 * QuestListV1Manager, and keeps its rows in step with change broadcasts from the shared
 * AmDataChangeManager. The first request is sent from onLazyAfterView. Pull-to-refresh and
 * load-more set isPullDown, which decides whether a request is anchored at the adapter's first or
 * last update date, and whether the success callback merges the reply at the front together with
 * the top list or appends it at the end. Row taps arrive in itemClick, which opens a detail
 * screen, shares, toggles praise, or asks for confirmation before hiding or deleting an item.
 * Hiding broadcasts a removal at once, while deletion waits for QuestDelManager's success
 * callback. The data-change handlers act only on TYPE_FENGYU.
 */
package com.torbeto.dianniu.tabstrip.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.ImmersionFragment;
import com.powerfulrecyclerview.listener.OnLoadMoreListener;
import com.powerfulrecyclerview.listener.OnRefreshListener;
import com.powerfulrecyclerview.ptr.HistoryThemeFooterView;
import com.powerfulrecyclerview.ptr.HistoryThemeHeaderView;
import com.powerfulrecyclerview.ptr.PowerfulRecyclerView;
import com.powerfulrecyclerview.ptr.SimDividerItemDecoration;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.FyAdapter;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.data.QuestV1Data;
import com.torbeto.dianniu.listener.IQuestDelListener;
import com.torbeto.dianniu.listener.IQuestListV1Listener;
import com.torbeto.dianniu.listener.InnerItemClickListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.QuestAddType;
import com.torbeto.dianniu.manager.QuestDelManager;
import com.torbeto.dianniu.manager.QuestGoodManager;
import com.torbeto.dianniu.manager.QuestListV1Manager;
import com.torbeto.dianniu.update.AmDataChangeManager;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PictureDownloadUtils;

/**
 * Registers with three managers in initManager and unregisters from them in onDestroy. It is also
 * the adapter's item-click listener, set in onCreate.
 */
public class FyFragment extends ImmersionFragment implements IQuestListV1Listener, AmDataChangeManager.IAmDataListener,
        InnerItemClickListener, IQuestDelListener,OnRefreshListener, OnLoadMoreListener,
        FyAdapter.OnItemClickListener {

    PowerfulRecyclerView recyclerView;
    private HistoryThemeFooterView footerView;
    private HistoryThemeHeaderView header;
    private QuestListV1Manager manager;
    private AmDataChangeManager amDataChangeManager;
    private FyAdapter adapter;
    private QuestDelManager questDelManager;
    protected View rootView;
    /**
     * True sends a "down" request anchored at the adapter's first update date, and the reply is
     * merged at the front. False sends an "up" request from the last update date, and the reply is
     * appended. It starts true, so the first load is handled as a refresh.
     */
    private boolean isPullDown = true;//判断数据是否在顶部

    // True while a feed request is waiting for its reply.
    private boolean isRequesting = false;

    private LinearLayout waittingLayout;
    private ProgressBar waittingProBar;
    private TextView waittingTV;
    private RecyclerView.LayoutManager mLayoutManager;
    private int lastVisibleItem = 0;
    /**
     * Id from the most recently confirmed delete, read by onQuestDelSuccess to know which row to
     * remove. A second confirm made before the first reply arrives replaces it.
     */
    private int pendingDelId;

    public static FyFragment instance() {
        return new FyFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created in onCreate rather than with the view, so rows already loaded
        // stay in the fragment when the view is rebuilt.
        adapter = new FyAdapter(getActivity(), 1);
        adapter.setItemClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept and reused when the view is created again, but initView still
        // runs on every call, so managers and views are set up afresh each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_fiset_pager_qa, container, false);
        }
        initView(rootView);
        return rootView;
    }

    /**
     * 初始化manager
     */
    private void initManager() {
        // Created here because initRecycler runs after initManager and attaches this layout
        // manager to the list.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        amDataChangeManager = AmDataChangeManager.getInstance();
        // Registering here lets removals, praise, reply and visitor changes made elsewhere reach
        // this feed. Each registration is undone in onDestroy.
        amDataChangeManager.addAmChangeListener(this);

        questDelManager = new QuestDelManager(getContext());
        questDelManager.addQuestDelListener(this);

        manager = new QuestListV1Manager(getActivity());
        manager.addQuestListV1Listener(this);
    }

    private void initRecycler(View view) {
        recyclerView = (PowerfulRecyclerView) view.findViewById(R.id.qa_listview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimDividerItemDecoration(getActivity()));
        //初始化头部和底部
        header = (HistoryThemeHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.history_header_theme, recyclerView, false);
        footerView = (HistoryThemeFooterView) LayoutInflater.from(getContext()).inflate(R.layout.history_footer_theme, recyclerView, false);
        recyclerView.setHeaderView(header);
        recyclerView.setFooterView(footerView);

        recyclerView.setLoadMoreEnable(true);
        // The list starts in the refreshing state, so the indicator stays visible until
        // onQuestListV1Success or onQuestListV1Failure stops it.
        recyclerView.setRefreshing(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
    }

    private void init(View view) {
        initRecycler(view);
    }

    private void initWattingView(View view) {
        waittingLayout = (LinearLayout) view.findViewById(R.id.waitting_layout);
        waittingProBar = (ProgressBar) view.findViewById(R.id.waitting_progress);
        waittingTV = (TextView) view.findViewById(R.id.waitting_text_desc);
    }

    private void requestData() {
        reqData();
    }

    private void reqData() {
        // Set before the request and cleared in both result callbacks. onLoadMore reads it to
        // avoid starting a load-more while a refresh is pending.
        isRequesting = true;
        if (isPullDown) {
            // The same manager call serves both directions. Only the anchor date and the "down" or
            // "up" string change with isPullDown.
            manager.questList(QuestAddType.TYPE_FENGYU, adapter.getFirstUpdateDate(), "down");
        } else {
            manager.questList(QuestAddType.TYPE_FENGYU, adapter.getLastUpdateDate(), "up");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The managers are created only when the view is built, so they can still be null if the
        // fragment is destroyed before that.
        if (manager != null) {
            manager.removeQuestListV1Listener(this);
        }
        if (amDataChangeManager != null) {
            amDataChangeManager.removeAmChangeListener(this);
        }
        if (questDelManager != null) {
            questDelManager.removeQuestDelListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page time covers only the span while
        // the fragment is resumed.
        MobclickAgent.onPageStart("FyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FyFragment");
    }

    @Override
    public void addOneData(int type, final QaResponse addData) {
        if (type == QuestAddType.TYPE_FENGYU) {
            // addOneQuestData returns the row index of the new item, which is then used to scroll
            // to it.
            final int position = adapter.addOneQuestData(addData);
            Handler handler = new Handler();
            // Posting the scroll defers it to a later pass of the thread's message queue, after
            // the adapter insertion has been handled.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setSelection(position);
                }
            });
        }
    }

    @Override
    public void removeOneData(int type, int questId) {
        if (type == QuestAddType.TYPE_FENGYU) {
            // Called both for shielded items and, through onQuestDelSuccess, for deleted ones.
            // Both of those paths broadcast removals on TYPE_FENGYU.
            adapter.removeOneData(questId);
        }
    }

    @Override
    public void priseNotify(int type, int questId, int isGood, int goodCounts) {
        if (type == QuestAddType.TYPE_FENGYU) {
            adapter.priseNotify(questId, isGood, goodCounts);
        }
    }

    @Override
    public void replyNotify(int type, int questId, int answerCounts) {
        if (type == QuestAddType.TYPE_FENGYU) {
            adapter.replyNotify(questId, answerCounts);
        }
    }

    @Override
    public void updateVisitor(int type, int questId, int visitorCounts) {
        if (type == QuestAddType.TYPE_FENGYU) {
            adapter.updateVisitor(questId, visitorCounts);
        }
    }

    @Override
    public void followStatus(int type, int accountId, int isFollow) {

    }

    @Override
    public void itemClick(View v) {
        // Most of these views carry the row position in adapter.getList() as their tag.
        // user_shield_tv and include_delete_tv carry the quest id instead.
        switch (v.getId()) {
            case R.id.am_adapter_layout:
                int position = (int) v.getTag(R.id.am_adapter_layout);
                ActivityUtils.intoAmDetailActivity(getActivity(), QuestAddType.TYPE_FENGYU, adapter.getList().get(position).id);
                break;
            case R.id.anonymous_content:
                position = (int) v.getTag(R.id.anonymous_content);
                QaResponse contentResp = adapter.getList().get(position);
                // Rows with advert equal to 1 do not open a detail screen when their content is
                // tapped.
                if (contentResp.advert != 1) {
                    ActivityUtils.intoAmDetailActivity(getContext(), QuestAddType.TYPE_FENGYU, contentResp.id);
                }
                break;
            case R.id.user_shield_tv:
                final int questId = (int) v.getTag(R.id.user_shield_tv);
                CustomDialog.Builder mBuilder = new CustomDialog.Builder(getContext());
                mBuilder.setTitle(getResources().getString(R.string.shield_content_tips));
                mBuilder.setPositiveButton(getContext().getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (amDataChangeManager == null) {
                                    amDataChangeManager = AmDataChangeManager.getInstance();
                                }
                                // Hiding makes no server request here. It only broadcasts the
                                // removal, which this fragment also receives as a registered
                                // listener of the same manager.
                                amDataChangeManager.notifyRemove(QuestAddType.TYPE_FENGYU, questId);
                            }
                        });
                mBuilder.setNegativeButton(getContext().getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                mBuilder.create().show();
                break;
            case R.id.include_answer_tv:
                position = (int) v.getTag(R.id.include_answer_tv);
                QaResponse answerResp = adapter.getList().get(position);
                ActivityUtils.intoAmDetailActivity(getContext(), QuestAddType.TYPE_FENGYU, answerResp.id);
                break;
            case R.id.include_praise_tv:
                position = (int) v.getTag(R.id.include_praise_tv);
                QaResponse praiseResp = adapter.getList().get(position);
                // The list item is changed in place before the broadcast. For example, isGood 0
                // with goodCount 5 becomes isGood 1 with goodCount 6, and tapping again returns it
                // to 0 and 5.
                if (praiseResp.isGood == 0) {
                    praiseResp.isGood = 1;
                    praiseResp.goodCount++;
                } else {
                    praiseResp.isGood = 0;
                    praiseResp.goodCount--;
                }

                if (amDataChangeManager == null) {
                    amDataChangeManager = AmDataChangeManager.getInstance();
                }
                // The new state is broadcast first and only then sent to the server by goodclick,
                // so the count on screen changes without waiting for a reply.
                amDataChangeManager.priseNotify(QuestAddType.TYPE_FENGYU, praiseResp.id, praiseResp.isGood, praiseResp.goodCount);

                goodclick(praiseResp.id);
                break;
            case R.id.include_forward_tv:
                position = (int) v.getTag(R.id.include_forward_tv);
                QaResponse forwardResp = adapter.getList().get(position);
                String imageUrl;
                // With no question images, the share uses the logo under cdndownUrl. Otherwise it
                // uses the first entry parsed from questImgs.
                if (TextUtils.isEmpty(forwardResp.questImgs)) {
                    imageUrl = GlobalContext.cdndownUrl + "logo.png";
                } else {
                    imageUrl = PictureDownloadUtils.getInstance().stringToList(forwardResp.questImgs).get(0);
                }
                ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
                shareSDKManager.showShare(getContext(), forwardResp.content, 11, imageUrl, forwardResp.id);
                break;
            case R.id.include_delete_tv:
                final int _id = (int) v.getTag(R.id.include_delete_tv);
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setTitle("确认删除该条动态吗？");
                builder.setPositiveButton(getContext().getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The removal is broadcast in onQuestDelSuccess, once the server
                                // confirms. Nothing happens on confirm when questDelManager is null.
                                if (questDelManager != null) {
                                    // The id is stored before the request because
                                    // onQuestDelSuccess takes no arguments and reads pendingDelId
                                    // to know what to remove.
                                    pendingDelId = _id;
                                    questDelManager.deleteQuest(GlobalContext.getAccountId(), _id);
                                }
                            }
                        });
                builder.setNegativeButton(getContext().getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    private void goodclick(int questId) {
        // A new manager is made for each click and no listener is attached to it, so the outcome
        // of the praise request is not seen here.
        QuestGoodManager manager = new QuestGoodManager(getContext());
        manager.good(GlobalContext.getAccountId(), questId);
    }

    @Override
    public void onQuestDelFailure(int errorCode, String errorMsg) {
        // A null error message is shown as an empty toast rather than being passed on as null.
        Notification.toast(getContext(), errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onQuestDelSuccess() {
        if (amDataChangeManager == null) {
            amDataChangeManager = AmDataChangeManager.getInstance();
        }
        amDataChangeManager.notifyRemove(QuestAddType.TYPE_FENGYU, pendingDelId);
    }

    @Override
    public void onRefresh() {
        isPullDown = true;
        reqData();
    }

    @Override
    public void onLoadMore() {
        // A load-more that arrives while a refresh is still pending only stops the footer
        // indicator, so it does not replace the refresh direction. A pending load-more does not
        // block another one.
        if (isRequesting && isPullDown) {
            recyclerView.stopLoadMore();
            return;
        }
        // Switching to false makes reqData anchor at the last update date and makes the success
        // callback append.
        isPullDown = false;
        reqData();
    }

    @Override
    public void onQuestListV1Failure(int errorCode, String errorMsg) {
        // On failure the list is left as it was. Only the request flag, the waiting layout and
        // both indicators are reset.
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
        // A null questList leaves the adapter's data unchanged, but notifyDataSetChanged below
        // still runs.
        if (questV1Data.questList != null) {
            if (isPullDown) {
                adapter.addForwardList(questV1Data.questList, questV1Data.topList);
                // On a refresh the top list is passed both to the merge and to updateTopList.
                // Load-more replies ignore it.
                adapter.updateTopList(questV1Data.topList);
            } else {
                adapter.addBackwardList(questV1Data.questList);
            }
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void initView(View view) {
        // initManager must run first, because initRecycler attaches the mLayoutManager created
        // there.
        initManager();
        init(view);
        initWattingView(view);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.title_bg)
                .navigationBarColor(R.color.white)
                .init();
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
        // This is the initial load. isPullDown is still true, so it goes through the refresh path.
        requestData();
    }
}
