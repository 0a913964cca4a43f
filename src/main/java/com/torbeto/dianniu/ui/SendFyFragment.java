/*
 * Shows the signed-in account's own posts in a list with pull-to-refresh and paging, and keeps
 * that list in step with change events. intent_status selects the post kind: 3001 requests
 * TYPE_DYNAMIC_MY and 4001 requests TYPE_FENGYU_MY. The same value selects the empty-state button
 * text and the screen that button opens. Loads go through QaManager, and the reply arrives in
 * onQaSuccess or onQaFailure; a pull-down reply replaces the rows and a pull-up reply appends to
 * them. Likes and deletions are broadcast through the AmDataChangeManager singleton, and this
 * fragment's own change callbacks act only on TYPE_FENGYU events.
 */
package com.torbeto.dianniu.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.torbeto.dianniu.listener.IQaListener;
import com.torbeto.dianniu.listener.IQuestDelListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.QuestAddType;
import com.torbeto.dianniu.manager.QaManager;
import com.torbeto.dianniu.manager.QuestDelManager;
import com.torbeto.dianniu.manager.QuestGoodManager;
import com.torbeto.dianniu.update.AmDataChangeManager;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PictureDownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class SendFyFragment extends ImmersionFragment implements IQaListener, View.OnClickListener, AmDataChangeManager.IAmDataListener, IQuestDelListener, OnRefreshListener, FyAdapter.OnItemClickListener, OnLoadMoreListener {
    private QaManager manager;
    private int intent_status;
    private HistoryThemeFooterView footerView;
    private HistoryThemeHeaderView header;
    private QuestDelManager questDelManager;
    /**
     * Id of the quest whose deletion was last confirmed in the dialog. onQuestDelSuccess carries
     * no id, so it reads this field to name the removed quest.
     */
    private int pendingDelId;

    /**
     * intent_status is kept in each instance's arguments, so every instance keeps its own value.
     * It is read when the view is created, because initView, reqData and onClick all read it.
     */
    public static SendFyFragment instance(Context context, int intentStatus) {
        SendFyFragment view = new SendFyFragment();
        Bundle args = new Bundle();
        args.putInt("intent_status", intentStatus);
        view.setArguments(args);
        // The field is also set directly, so the value is present before onCreateView reads it
        // back. The arguments copy is the one a fragment re-created by the framework still has.
        view.intent_status = intentStatus;
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_am, null);
        if (getArguments() != null) {
            // If the key is absent, the field keeps its current value as the default.
            intent_status = getArguments().getInt("intent_status", intent_status);
        }
        // initManager registers the listeners before anything can send a request. The adapter must
        // exist before initView, because initView hands it to the recycler view.
        initManager();
        adapter = new FyAdapter(view.getContext(), 1);
        adapter.setItemClickListener(this);
        initView(view);
        initWattingView(view);
        return view;
    }

    /**
     * Registers this fragment with three sources: QaManager for list replies, the
     * AmDataChangeManager singleton for change events, and QuestDelManager for delete replies.
     * onDestroy removes all three registrations.
     */
    private void initManager() {
        manager = new QaManager(getActivity());
        manager.addQaListener(this);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        amDataChangeManager = AmDataChangeManager.getInstance();
        amDataChangeManager.addAmChangeListener(this);
        questDelManager = new QuestDelManager(getContext());
        questDelManager.addQuestDelListener(this);

    }

    /**
     * Sends the first load as a pull-down, so its reply replaces whatever rows the adapter holds.
     */
    private void requestData() {
        String refresh = "down";
        reqData(refresh);
    }

    LinearLayout waittingLayout;
    ProgressBar waittingProBar;
    TextView waittingTV;

    private void initWattingView(View view) {
        waittingLayout = (LinearLayout) view.findViewById(R.id.waitting_layout);
        waittingProBar = (ProgressBar) view.findViewById(R.id.waitting_progress);
        waittingTV = (TextView) view.findViewById(R.id.waitting_text_desc);
    }

    LinearLayout noDataLayout;
    Button sendBtn;
    PowerfulRecyclerView recyclerView;

    private void initView(View view) {
        noDataLayout = (LinearLayout) view.findViewById(R.id.send_first_am_layout);
        sendBtn = (Button) view.findViewById(R.id.send_am_button);
        recyclerView = (PowerfulRecyclerView) view.findViewById(R.id.ptr_container);
        // Any status other than 3001, including 4001, gets the second label.
        if (intent_status == 3001) {   // 发表第一条动态
            sendBtn.setText(getResources().getString(R.string.ask_fist_question));
        } else {
            sendBtn.setText(getResources().getString(R.string.ask_fist_fengyu));
        }

        sendBtn.setOnClickListener(this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SimDividerItemDecoration(getActivity()));
        header = (HistoryThemeHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.history_header_theme, (ViewGroup) recyclerView, false);
        footerView = (HistoryThemeFooterView) LayoutInflater.from(getContext()).inflate(R.layout.history_footer_theme, (ViewGroup) recyclerView, false);

        recyclerView.setHeaderView(header);
        recyclerView.setFooterView(footerView);
        // Both gestures are live. A pull fires onRefresh and sends a "down" request; reaching the
        // end fires onLoadMore and sends an "up" request.
        recyclerView.setLoadMoreEnable(true);
        recyclerView.setRefreshing(false);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
    }

    private void pullUpRequest() {
        String refresh = "up";
        reqData(refresh);

    }

    /** Set by a pull-down, whose reply replaces the rows instead of adding to them. */
    private boolean isPullDown;

    private void reqData(String refresh) {
        // Set for each request and read by onQaSuccess, so it follows the request sent most
        // recently.
        isPullDown = "down".equals(refresh);
        // Stays 0 when intent_status is neither 3001 nor 4001.
        int answerType = 0;
        if (intent_status == 3001) {   // 发表第一条动态
            answerType = QuestAddType.TYPE_DYNAMIC_MY;
        } else if (intent_status == 4001) {
            answerType = QuestAddType.TYPE_FENGYU_MY;
        }
        // Asks for up to PAGE_COUNTS (10) rows for the signed-in account. It passes the adapter's
        // last id with the direction string, so the request depends on the rows already loaded.
        manager.reqData(GlobalContext.getAccountId(), null, answerType, 0, PAGE_COUNTS, adapter.getLastId(), refresh);
    }

    private final int PAGE_COUNTS = 10;
    private FyAdapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private int lastVisibleItem = 0;
    private List<QaResponse> mList;

    @Override
    public void onQaFailure(int errorCode, String errorMsg) {
        // The waiting panel is shown with its spinner hidden, so it works as an error line. A null
        // errorMsg falls back to a fixed load-failure text, and both pull indicators are stopped.
        waittingLayout.setVisibility(View.VISIBLE);
        waittingProBar.setVisibility(View.GONE);
        waittingTV.setText(errorMsg == null ? "加载失败，请稍后再试..." : errorMsg);
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
    }

    @Override
    public void onQaSuccess(List<QaResponse> list) {
        // Indicators stop and notifyDataSetChanged runs even when list is null. A null list leaves
        // both the rows and the empty-state panel as they were.
        waittingLayout.setVisibility(View.GONE);
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
        if (null != list) {
            // Example: a pull-down answered with an empty list clears the adapter, size becomes 0
            // and the send-first panel shows. A pull-up answered with an empty list keeps the
            // existing rows, so the panel stays hidden.
            if (isPullDown) {
                adapter.cleanData();
            }
            adapter.addBackwardList(list);
            mList = adapter.getList();
            if (mList.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private AmDataChangeManager amDataChangeManager;

    @Override
    public void onDestroy() {
        // Each null check covers a fragment destroyed before onCreateView ran initManager.
        super.onDestroy();
        if (amDataChangeManager != null) {
            amDataChangeManager.removeAmChangeListener(this);
        }
        if (manager != null) {
            manager.removeQaListener(this);
        }
        if (questDelManager != null) {
            questDelManager.removeQuestDelListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the empty-state button is handled. 3001 opens DynamicActivity and 4001 opens
        // FengyuActivity.
        switch (v.getId()) {
            case R.id.send_am_button:
                Intent intent = new Intent();
                if (intent_status == 3001) {   // 发表第一条动态
                    intent.setClass(getActivity(), DynamicActivity.class);
                } else if (intent_status == 4001) {
                    intent.setClass(getActivity(), FengyuActivity.class);
                }
                // Launched through the host activity, so the fragment must be attached when the
                // button is tapped.
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: onPageStart here pairs with onPageEnd in onPause, and both must use
        // the same page name.
        MobclickAgent.onPageStart("SendFyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SendFyFragment");
    }

    @Override
    public void addOneData(int type, QaResponse addData) {
        // Events for other kinds are ignored. An added post hides the send-first panel and reaches
        // the adapter through addOneQuestData.
        if (type == QuestAddType.TYPE_FENGYU) {
            noDataLayout.setVisibility(View.GONE);
            adapter.addOneQuestData(addData);
        }
    }

    /**
     * Runs for deletions made from this screen too, since onQuestDelSuccess broadcasts
     * notifyRemove(100, id).
     */
    @Override
    public void removeOneData(int type, int questId) {
        if (type == QuestAddType.TYPE_FENGYU) {
            // Recomputes the empty state after the removal, so removing the last row shows the
            // send-first panel again.
            adapter.removeOneData(questId);
            mList = adapter.getList();
            if (mList.size() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void priseNotify(int type, int questId, int isGood, int goodCounts) {
        if (type == QuestAddType.TYPE_FENGYU) {
            // The adapter finds the row by questId and takes the like flag and count as given.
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
    public void onQuestDelFailure(int errorCode, String errorMsg) {
        // A null message becomes an empty toast. pendingDelId is left as it was and the row stays
        // in the list.
        Notification.toast(getContext(), errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onQuestDelSuccess() {
        // Fetches the singleton again if the field was never set.
        if (amDataChangeManager == null) {
            amDataChangeManager = AmDataChangeManager.getInstance();
        }
        amDataChangeManager.notifyRemove(QuestAddType.TYPE_FENGYU, pendingDelId);
    }

    @Override
    public void itemClick(View v) {
        // Each clickable view carries a tag keyed by its own id. The tag is a row position for
        // every case except delete, whose tag is the quest id itself.
        switch (v.getId()) {
            case R.id.am_adapter_layout:
                int positon = (int) v.getTag(R.id.am_adapter_layout);
                ActivityUtils.intoAmDetailActivity(getActivity(), QuestAddType.TYPE_FENGYU, adapter.getList().get(positon).id);
                break;
            case R.id.anonymous_content:
                int positonn = (int) v.getTag(R.id.anonymous_content);
                QaResponse response = adapter.getList().get(positonn);
                // Rows with advert equal to 1 open nothing.
                if (response.advert != 1) {
                    ActivityUtils.intoAmDetailActivity(getContext(), QuestAddType.TYPE_FENGYU, response.id);
                }

                break;
            case R.id.include_answer_tv:
                int answerPosition = (int) v.getTag(R.id.include_answer_tv);
                QaResponse answerResponse = adapter.getList().get(answerPosition);
                ActivityUtils.intoAmDetailActivity(getContext(), QuestAddType.TYPE_FENGYU, answerResponse.id);
                break;
            case R.id.include_praise_tv:
                int praisePosition = (int) v.getTag(R.id.include_praise_tv);
                QaResponse praiseResponse = adapter.getList().get(praisePosition);
                // The like is toggled locally before the server call. Example: isGood 0 with
                // goodCount 5 becomes 1 and 6; any other isGood becomes 0 and the count goes from
                // 5 to 4.
                if (praiseResponse.isGood == 0) {
                    praiseResponse.isGood = 1;
                    praiseResponse.goodCount = praiseResponse.goodCount + 1;
                } else {
                    praiseResponse.isGood = 0;
                    praiseResponse.goodCount = praiseResponse.goodCount - 1;
                }
                if (amDataChangeManager == null) {
                    amDataChangeManager = AmDataChangeManager.getInstance();
                }
                // The new values are broadcast first, and then goodclick sends the like request.
                amDataChangeManager.priseNotify(QuestAddType.TYPE_FENGYU, praiseResponse.id, praiseResponse.isGood, praiseResponse.goodCount);
                goodclick(praiseResponse.id);
                break;
            case R.id.include_forward_tv:
                int forwardPosition = (int) v.getTag(R.id.include_forward_tv);
                QaResponse forwardResponse = adapter.getList().get(forwardPosition);
                String imageUrl = "";
                // The share image is the CDN logo when the post has no images; otherwise it is the
                // first entry parsed from questImgs.
                if (TextUtils.isEmpty(forwardResponse.questImgs)) {
                    imageUrl = GlobalContext.cdndownUrl + "logo.png";
                } else {
                    ArrayList<String> imageUrls = PictureDownloadUtils.getInstance().stringToList(forwardResponse.questImgs);
                    imageUrl = imageUrls.get(0);
                }
                ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
                shareSDKManager.showShare(getContext(), forwardResponse.content, 11, imageUrl, forwardResponse.id);

                break;
            case R.id.include_delete_tv:
                // This tag is the quest id, not a position. The confirm listener below captures
                // it.
                int _id = (int) v.getTag(R.id.include_delete_tv);

                final CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setTitle("确认删除该条动态吗？");
                builder.setPositiveButton(getContext().getResources().getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only dismisses the dialog. Nothing is sent and pendingDelId is
                        // left unchanged.
                        dialog.dismiss();
                        // The removal is broadcast in onQuestDelSuccess, once the server confirms.
                        if (questDelManager != null) {
                            // Saved before the call so that onQuestDelSuccess can name the deleted
                            // quest.
                            pendingDelId = _id;
                            questDelManager.deleteQuest(GlobalContext.getAccountId(), _id);
                        }
                    }
                });
                builder.setNegativeButton(getContext().getResources().getString(R.string.cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
        }
    }

    /**
     * A new QuestGoodManager is created for each tap with no listener attached, so its reply is
     * not observed in this fragment.
     */
    private void goodclick(int questId) {
        QuestGoodManager manager = new QuestGoodManager(getContext());
        manager.good(GlobalContext.getAccountId(), questId);
    }

    @Override
    public void onRefresh() {
        // The pull gesture sends the same "down" request as the first load, so the reply replaces
        // the rows.
        String refresh = "down";
        reqData(refresh);
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        // The first data load happens here when the base class reaches this stage, not in
        // onCreateView.
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Reaching the end of the list appends the next page through an "up" request.
        pullUpRequest();
    }
}
