/*
 * Shows the signed-in account's entries of one kind, chosen by a status argument, in pages of 50
 * fetched through QaManager. The first page is requested when the view is first lazily shown.
 * After that, pull-to-refresh asks for "down" and scrolling to the end asks for "up". Replies
 * reach onQaSuccess or onQaFailure, and the isPullDown flag set in reqData decides whether the
 * rows are replaced or added to. Row taps open details, share, toggle a praise, or delete after a
 * confirm dialog. Praise and delete changes are broadcast through the AmDataChangeManager
 * singleton, which also calls back into this fragment. All three listener registrations made in
 * initManager are removed in onDestroy.
 */
package com.torbeto.dianniu.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class PartInFyFragment extends ImmersionFragment implements IQaListener, AmDataChangeManager.IAmDataListener,
        FyAdapter.OnItemClickListener, IQuestDelListener ,OnRefreshListener, OnLoadMoreListener  {

    /**
     * Sent as the page size on every request, so each page asks for at most 50 rows.
     */
    private final int PAGE_COUNTS = 50;
    private List<QaResponse> mList;
    private QaManager manager;
    private FyAdapter adapter;
    private TextView noDataTV;
    /**
     * Static, so every instance shares it; each fragment reads its own status from its arguments
     * and uses this only when none were set.
     */
    private static int intent_status;
    private int lastVisibleItem = 0;
    private AmDataChangeManager amDataChangeManager ;
    private QuestDelManager questDelManager;
    /**
     * Holds only one id, the latest deletion confirmed in the dialog; onQuestDelSuccess broadcasts
     * the removal of whatever id is stored here when the reply arrives.
     */
    private int pendingDelId;
    private PowerfulRecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private HistoryThemeHeaderView header;
    private HistoryThemeFooterView footerView;

    /**
     * The status goes into the fragment's own arguments, so it survives recreation.
     */
    public static PartInFyFragment instance(Context context, int status) {
        // Each call overwrites the shared static value, so the most recent call decides the
        // fallback for every instance.
        intent_status = status;
        PartInFyFragment fragment = new PartInFyFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_partin_qa, null);
        // Runs before initView because it creates mLayoutManager, which initView attaches to the
        // list.
        initManager();
        // The adapter has to exist before initView, which hands it to the recycler view.
        adapter = new FyAdapter(view.getContext(), 2);
        adapter.setItemClickListener(this);
        initView(view);

        return view;
    }

    private void initManager() {
        manager = new QaManager(getActivity());
        manager.addQaListener(this);
        mLayoutManager = new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        amDataChangeManager = AmDataChangeManager.getInstance();
        amDataChangeManager.addAmChangeListener(this);
        questDelManager = new QuestDelManager(getContext());
        questDelManager.addQuestDelListener(this);
    }

    private void requestData() {
        reqData("down");
    }

    private void initView(View view) {
        noDataTV = (TextView) view.findViewById(R.id.no_find_data);
        recyclerView = (PowerfulRecyclerView) view.findViewById(R.id.partin_am_recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimDividerItemDecoration(getActivity()));
        header = (HistoryThemeHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.history_header_theme, recyclerView, false);
        footerView = (HistoryThemeFooterView) LayoutInflater.from(getContext()).inflate(R.layout.history_footer_theme, recyclerView, false);
        recyclerView.setHeaderView(header);
        recyclerView.setFooterView(footerView);

        // Load-more is enabled and the refresh spinner starts stopped; the first data comes from
        // onLazyAfterView rather than from a refresh gesture.
        recyclerView.setLoadMoreEnable(true);
        recyclerView.setRefreshing(false);

        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
    }

    private void pullUpRequest() {
        reqData("up");
    }

    /** Set by a pull-down, whose reply replaces the rows instead of adding to them. */
    private boolean isPullDown;

    /**
     * Sends one page request: "down" marks a reload and "up" the next page, and
     * adapter.getLastId() is passed along from the rows already held. The reply arrives
     * asynchronously in onQaSuccess or onQaFailure.
     */
    private void reqData(String refresh) {
        // Recorded before the request so that onQaSuccess knows how to treat the reply; a newer
        // request overwrites it before an older reply lands.
        isPullDown = "down".equals(refresh);
        int qatag = 0;
        // The fragment's own argument wins, with the static value as default. For example,
        // instance(ctx, 4001) stores 4001, so qatag becomes TYPE_FENGYU_PARTIN; any status other
        // than 3001 or 4001 leaves qatag at 0.
        int status = getArguments() != null ? getArguments().getInt("status", intent_status) : intent_status;
        if (status == 3001) {
            qatag = QuestAddType.TYPE_DYNAMIC_PARTIN;
        } else if (status == 4001) {
            qatag = QuestAddType.TYPE_FENGYU_PARTIN;
        }


        manager.reqData(GlobalContext.getAccountId(),"",qatag,0,PAGE_COUNTS,adapter.getLastId(),refresh);
    }

    @Override
    public void onDestroy() {
        // Each listener is removed only if its manager was created, because onDestroy can run
        // without onCreateView having built them.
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
    public void onQaFailure(int errorCode,String errorMsg) {
        // A null message becomes an empty string for the toast, and both indicators are stopped so
        // a failed refresh or load-more does not keep spinning.
        Notification.toast(getContext(), null == errorMsg ? "" : errorMsg);
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
    }

    /**
     * A pull-down's results replace the rows and a load-more's are appended. A null list leaves
     * the rows untouched but still triggers a redraw. The empty view shows only when the whole
     * list, not just this page, is empty.
     */
    @Override
    public void onQaSuccess(java.util.List<QaResponse> list) {
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
        if (list != null) {
            if (isPullDown) {
                // Clearing first keeps a refresh from stacking the fresh page on top of the old
                // rows.
                adapter.cleanData();
            }
            adapter.addBackwardList(list);
            mList = adapter.getList();

            // The check covers the whole adapter list. For example, a refresh that returns 0 rows
            // leaves it empty and shows the notice, while a load-more that returns 0 rows onto 20
            // existing rows keeps it hidden.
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
        MobclickAgent.onPageEnd("PartInFyFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PartInFyFragment");
    }

    @Override
    public void addOneData(int type, QaResponse addData) {

    }

    @Override
    public void removeOneData(int type, int questId) {
        // Only removals of TYPE_FENGYU are applied to this list. The empty notice is then
        // rechecked, so deleting the last row shows it.
        if (type == QuestAddType.TYPE_FENGYU) {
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
        // Praise, reply and visitor broadcasts are likewise filtered to TYPE_FENGYU before the
        // matching row is patched.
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
    public void updateVisitor(int type, int questId, int visitorCount) {
        if (type == QuestAddType.TYPE_FENGYU) {
            adapter.updateVisitor(questId, visitorCount);
        }

    }

    @Override
    public void followStatus(int type, int accountId, int isFollow) {

    }

    @Override
    public void onQuestDelFailure(int errorCode,String errorMsg) {
        Notification.toast(getContext(), errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onQuestDelSuccess() {
        // Fetches the singleton again if the field was never set.
        if (amDataChangeManager == null) {
            amDataChangeManager = AmDataChangeManager.getInstance();
        }
        // Broadcasts the removal instead of editing the adapter directly; this fragment receives
        // it in removeOneData, together with any other registered listener.
        amDataChangeManager.notifyRemove(QuestAddType.TYPE_FENGYU, pendingDelId);
    }

    @Override
    public void itemClick(final View v) {
        switch (v.getId()) {
            case R.id.am_adapter_layout:
                // The row position is read from a tag keyed by the same view id, so the adapter
                // must have stored it under that key when binding.
                int position = (int) v.getTag(R.id.am_adapter_layout);
                ActivityUtils.intoAmDetailActivity(getActivity(), QuestAddType.TYPE_FENGYU, adapter.getList().get(position).id);
                break;

            case R.id.anonymous_content:
                int content_position = (int) v.getTag(R.id.anonymous_content);
                QaResponse question = adapter.getList().get(content_position);
                // Rows with advert equal to 1 do not open the detail screen from their content
                // area.
                if(question.advert != 1){
                    ActivityUtils.intoAmDetailActivity(getContext(),QuestAddType.TYPE_FENGYU,question.id);
                }
                break;

            case R.id.include_answer_tv:
                int answer_position = (int) v.getTag(R.id.include_answer_tv);
                QaResponse answer = adapter.getList().get(answer_position);
                ActivityUtils.intoAmDetailActivity(getContext(), QuestAddType.TYPE_FENGYU, answer.id);
                break;

            case R.id.include_praise_tv:
                int praise_position = (int) v.getTag(R.id.include_praise_tv);
                QaResponse prise = adapter.getList().get(praise_position);

                // The praise state flips locally before the server is told. For example, isGood 0
                // with goodCount 4 becomes isGood 1 with goodCount 5, and tapping again goes back
                // to 0 and 4.
                if (prise.isGood == 0) {
                    prise.isGood = 1;
                    prise.goodCount += 1;
                } else {
                    prise.isGood = 0;
                    prise.goodCount -= 1;
                }

                if (amDataChangeManager == null) {
                    amDataChangeManager = AmDataChangeManager.getInstance();
                }
                // The new state is broadcast so that rows in other registered lists match;
                // goodclick then sends the change to the server.
                amDataChangeManager.priseNotify(QuestAddType.TYPE_FENGYU, prise.id, prise.isGood, prise.goodCount);
                goodclick(prise.id);
                break;

            case R.id.include_forward_tv:
                int forward_position = (int) v.getTag(R.id.include_forward_tv);
                QaResponse forward = adapter.getList().get(forward_position);

                String thumbnail = "";
                // With no images the share thumbnail is logo.png under GlobalContext.cdndownUrl;
                // otherwise it is the first entry parsed from questImgs.
                if(TextUtils.isEmpty(forward.questImgs)){
                    thumbnail = GlobalContext.cdndownUrl + "logo.png";
                }else {
                    ArrayList<String> gifpicstrings =PictureDownloadUtils.getInstance().stringToList(forward.questImgs);
                    thumbnail = gifpicstrings.get(0);
                }

                ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
                shareSDKManager.showShare(getContext(), forward.content, 11, thumbnail, forward.id);

                break;

            case R.id.include_delete_tv:
                // Unlike the other cases, this tag holds the quest id itself, not a list position.
                final int _id = (int) v.getTag(R.id.include_delete_tv);

                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setTitle("确认删除该条动态吗？");
                builder.setPositiveButton(getContext().getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The row is removed by the broadcast from onQuestDelSuccess,
                                // which this fragment receives through removeOneData.
                                if (null != questDelManager) {
                                    // The id is stored before the request so that
                                    // onQuestDelSuccess can name it in its broadcast.
                                    pendingDelId = _id;
                                    questDelManager.deleteQuest(GlobalContext.getAccountId(), _id);
                                }
                            }
                        });
                builder.setNegativeButton(getContext().getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                CustomDialog dialog = builder.create();
                dialog.show();
                break;

            default:
                break;
        }

    }

    /**
     * A new QuestGoodManager is made for each click and no listener is attached to it, so the
     * outcome of the call is not reported back here.
     */
    private void goodclick(int questId) {
        QuestGoodManager manager = new QuestGoodManager(getContext());
        manager.good(GlobalContext.getAccountId(), questId);
    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void onLazyAfterView() {
        // The initial page is requested only here, after the base class's lazy hook, as a "down"
        // request.
        super.onLazyAfterView();
        requestData();
    }

    @Override
    public void onRefresh() {
        // Sends a "down" request, which sets isPullDown so the reply replaces the current rows.
        reqData("down");
    }

    @Override
    public void onLoadMore() {
        pullUpRequest();
    }
}
