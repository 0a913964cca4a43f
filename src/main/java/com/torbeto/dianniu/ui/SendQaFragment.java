/*
 * Lists the questions of one account (TYPE_QUEST_MY) inside BaseDynamicFragment's template, with
 * paging by pull-up. The overrides give the base class its layout, its QaAdapter and TYPE_QUEST as
 * the change type to follow. initManager registers with QaManager and the QaDataChangeManager
 * singleton, and initView wires the recycler view. Replies are appended in onQaSuccess, and change
 * events filtered to TYPE_QUEST keep the rows in step. user_type decides which empty-state view
 * shows and what setHeadClickable returns.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.QaDataChangeManager;

import java.util.ArrayList;
import java.util.List;

public class SendQaFragment extends BaseDynamicFragment implements IQaListener, View.OnClickListener, QaDataChangeManager.IQaDataListener, OnRefreshListener, OnLoadMoreListener {
    private Integer accountId;
    private QaManager manager;
    public static final int TYPE_MYSELF = 1;
    public static final int TYPE_ALL = 2;
    private int user_type = TYPE_MYSELF;
    private HistoryThemeFooterView footerView;
    private HistoryThemeHeaderView header;
    private PowerfulRecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private Context mContext;
    private Dialog dialog;

    /**
     * The values are stored on the new instance, and flag and userId also in its arguments.
     * It must run before the fragment issues requests.
     */
    public static SendQaFragment instance(Context context, int flag, int userId) {
        SendQaFragment view = new SendQaFragment();
        view.user_type = flag;
        view.accountId = userId;
        view.mContext = context;
        Bundle args = new Bundle();
        args.putInt("user_type", flag);
        args.putInt("account_id", userId);
        view.setArguments(args);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so both values are set before the base class's
        // setup runs. A fragment re-created from its arguments gets them back this way.
        Bundle args = getArguments();
        if (args != null) {
            user_type = args.getInt("user_type", TYPE_MYSELF);
            // A missing account_id yields 0.
            accountId = args.getInt("account_id");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_qa;
    }

    @Override
    protected BaseDynamicAdapter getBaseAdapter() {
        // Also kept in the field, because initView and the callbacks use it. It must be created
        // before initView attaches it.
        adapter = new QaAdapter(getActivity(), 2, false);
        return adapter;
    }

    @Override
    protected int getDataChangeType() {
        return QuestAddType.TYPE_QUEST;
    }

    @Override
    protected int setHeadClickable() {
        // TYPE_ALL gives 1; TYPE_MYSELF or any other value gives 0.
        if (user_type == TYPE_ALL) {
            return 1;
        } else if (user_type == TYPE_MYSELF) {
            return 0;
        }
        return 0;
    }

    @Override
    protected void initManager() {
        // mLayoutManager is created here and handed to the recycler view in initView, so this
        // method must run before initView.
        super.initManager();
        qaDataChangeManager = QaDataChangeManager.getInstance();
        qaDataChangeManager.addQaChangeListener(this);
        manager = new QaManager(getActivity());
        manager.addQaListener(this);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    private LinearLayout noDataLayout;
    private TextView noDataTV;
    private Button sendBtn;

    @Override
    protected void initView(View view) {
        super.initView(view);
        noDataLayout = (LinearLayout) view.findViewById(R.id.send_first_qa_layout);
        noDataTV = (TextView) view.findViewById(R.id.no_data_tv);
        sendBtn = (Button) view.findViewById(R.id.send_qa_button);
        sendBtn.setOnClickListener(this);

        recyclerView = (PowerfulRecyclerView) view.findViewById(R.id.recyclerview_send_qa);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimDividerItemDecoration(getActivity()));
        header = (HistoryThemeHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.history_header_theme, recyclerView, false);
        footerView = (HistoryThemeFooterView) LayoutInflater.from(getContext()).inflate(R.layout.history_footer_theme, recyclerView, false);

        recyclerView.setHeaderView(header);
        recyclerView.setFooterView(footerView);
        recyclerView.setLoadMoreEnable(true);
        // Pull-to-refresh is turned off. The first "down" request comes from onLazyAfterView, and
        // paging still runs through onLoadMore.
        recyclerView.setRefreshEnable(false);

        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        initWattingView(view);
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    private LinearLayout waittingLayout;
    private ProgressBar waittingProBar;
    private TextView waittingTV;

    private void initWattingView(View view) {
        waittingLayout = (LinearLayout) view.findViewById(R.id.waitting_layout);
        waittingProBar = (ProgressBar) view.findViewById(R.id.waitting_progress);
        waittingTV = (TextView) view.findViewById(R.id.waitting_text_desc);
    }

    private void pullUpRequest() {
        String refresh = "up";
        reqData(refresh);

    }

    private void pullDownRequest() {
        String refresh = "down";
        reqData(refresh);

    }

    private void reqData(String refresh) {
        // Requests up to PAGE_COUNTS (10) questions for this fragment's accountId, not for the
        // signed-in account. The second argument is an empty string, and the adapter's last id is
        // passed along with the direction.
        manager.reqData(accountId, "", QuestAddType.TYPE_QUEST_MY, 0, PAGE_COUNTS, adapter.getLastId(), refresh);
    }

    private final int PAGE_COUNTS = 10;
    private QaAdapter adapter;
    private int lastVisibleItem = 0;
    private List<QaResponse> mList;

    @Override
    public void onQaFailure(int errorCode, String errorMsg) {
        // The waiting panel turns into an error line: its spinner is hidden and a fixed
        // load-failure text is used when errorMsg is null.
        waittingLayout.setVisibility(View.VISIBLE);
        waittingProBar.setVisibility(View.GONE);
        waittingTV.setText(errorMsg == null ? "加载失败，请稍后再试..." : errorMsg);
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
    }

    @Override
    public void onQaSuccess(List<QaResponse> list) {
        // Every non-null reply is appended with addBackwardList, whether it answered a "down" or
        // an "up" request. A null reply leaves the rows and the empty-state views untouched.
        waittingLayout.setVisibility(View.GONE);
        recyclerView.stopRefresh();
        recyclerView.stopLoadMore();
        if (null != list) {
            adapter.addBackwardList(list);
            mList = adapter.getList();
            changeNoData(mList.size());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_qa_button:  // 发表第一条问题
                // AskActivity opens only when the profile data is complete; otherwise
                // ErrorDialogHelper shows its auth prompt.
                if (checkLevel()) {
                    Intent ask = new Intent();
                    ask.setClass(getActivity(), AskActivity.class);
                    startActivity(ask);
                } else {
                    ErrorDialogHelper.getInstance().showPerfectAuth(getContext());
                }

                break;
        }
    }

    /**
     * Returns GlobalContext.getPerfectData() unchanged.
     */
    public boolean checkLevel() {
        boolean ret = false;
        boolean infoFlag = GlobalContext.getPerfectData();
        if (infoFlag) {
            ret = true;
        }
        return ret;
    }

    private QaDataChangeManager qaDataChangeManager;

    @Override
    public void onDestroy() {
        // The null checks cover a fragment destroyed before initManager ran. The dialog is
        // dismissed only while it is showing.
        super.onDestroy();
        if (qaDataChangeManager != null) {
            qaDataChangeManager.removeQaChangeListener(this);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (manager != null) {
            manager.removeQaListener(this);
        }
    }

    @Override
    public void removeOneData(int type, int questId) {
        if (type == QuestAddType.TYPE_QUEST) {
            // Removing the last row brings back the empty-state view that user_type selects.
            adapter.removeOneData(questId);
            mList = adapter.getList();
            changeNoData(mList.size());
        }
    }

    @Override
    public void priseNotify(int type, int questId, int isGood, int goodCounts) {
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
    public void addOneData(int type, QaResponse addData) {
        // The new question is wrapped in a one-element list and prepended with addForwardList, so
        // it appears at the top. Only the send-first panel is hidden here.
        if (type == QuestAddType.TYPE_QUEST) {
            noDataLayout.setVisibility(View.GONE);
            List<QaResponse> list = new ArrayList<>();
            list.add(addData);
            adapter.addForwardList(list);
            adapter.notifyDataSetChanged();
        }
    }

    private void changeNoData(int size) {
        // Example: size 0 with TYPE_MYSELF shows the send-first panel, and size 0 with TYPE_ALL
        // shows the plain text. Any other user_type leaves both views as they were, and a non-zero
        // size hides both.
        if (size == 0) {
            if (user_type == TYPE_MYSELF) {
                noDataLayout.setVisibility(View.VISIBLE);
                noDataTV.setVisibility(View.GONE);
            } else if (user_type == TYPE_ALL) {
                noDataLayout.setVisibility(View.GONE);
                noDataTV.setVisibility(View.VISIBLE);
            }
        } else {
            noDataLayout.setVisibility(View.GONE);
            noDataTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Maps a refresh to the "down" request, which onQaSuccess appends like any other reply.
        pullDownRequest();
    }

    @Override
    public void onLazyAfterView() {
        super.onLazyAfterView();
        // The first load is sent as a "down" request once the base class reaches this stage.
        pullDownRequest();
    }

    @Override
    public void onLoadMore() {
        pullUpRequest();
    }
}
