/*
 * Shows the trial orders for one trial, identified by the id passed in the intent, as a list that
 * grows in pages of 10 through load-more. TrialOrderListManager returns each page to the list
 * callbacks, which append it to the adapter and switch the empty-state text. Tapping a row's
 * winner button shows a loading dialog and sends a lucky request through TrialOrderLuckyManager;
 * on success the remembered row's status is set to 2. Tapping contact opens a one-to-one chat with
 * that row's user. Both managers call back into this activity from initManager until onDestroy
 * removes the listeners.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.powerfulrecyclerview.listener.OnLoadMoreListener;
import com.powerfulrecyclerview.ptr.HistoryThemeFooterView;
import com.powerfulrecyclerview.ptr.HistoryThemeHeaderView;
import com.powerfulrecyclerview.ptr.PowerfulRecyclerView;
import com.powerfulrecyclerview.ptr.SimDividerItemDecoration;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.utils.ChatActivity;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.ShopActManagerAdapter;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.data.TrialOrderData;
import com.torbeto.dianniu.listener.ITrialOrderListListener;
import com.torbeto.dianniu.listener.ITrialOrderLuckyListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.manager.TrialOrderListManager;
import com.torbeto.dianniu.manager.TrialOrderLuckyManager;
import com.torbeto.dianniu.utils.Notification;

import java.util.ArrayList;
import java.util.List;

public class ShopActManagerActivity extends BaseActivity implements ITrialOrderListListener, ITrialOrderLuckyListener, ShopActManagerAdapter.OnItemClickListener, OnLoadMoreListener {
    private PowerfulRecyclerView recyclerView;
    private TextView noDataTV;
    /**
     * Trial whose orders are listed; falls back to 0 when the intent has no "intent.id" extra.
     */
    private int trialId;
    private ShopActManagerAdapter adapter;
    private HistoryThemeHeaderView header;
    private HistoryThemeFooterView footerView;

    private final int PAGE_COUNTS = 10;
    /**
     * Zero-based index of the last page requested; the request offset is currentPage *
     * PAGE_COUNTS.
     */
    private int currentPage = 0;
    private int lastVisibleItem = 0;

    private TrialOrderListManager trialOrderListManager;
    private TrialOrderLuckyManager trialOrderLuckyManager;

    private Dialog pDialog;
    /**
     * Row index stored at the last winner click, read back in onTrialOrderLuckySuccess to update
     * that row.
     */
    private int winnerPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_shop_act_manager);
        setTitleName(getResources().getString(R.string.shop_act_manager));
        // Views and the adapter are built before the managers and the first request, because the
        // callbacks use recyclerView, adapter and noDataTV.
        initData();
        initView();
        initManager();
        reqData(currentPage);
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.title_bg).navigationBarColor(R.color.white).init();
    }

    private void initData() {
        trialId = getIntent().getIntExtra("intent.id", 0);
    }


    private void initView() {
        noDataTV = (TextView) findViewById(R.id.no_find_data);
        recyclerView = (PowerfulRecyclerView) findViewById(R.id.shop_act_manager_listview);
        initRecycler();
    }


    private void initRecycler() {
        adapter = new ShopActManagerAdapter(this);
        adapter.setOnItemClickListener(this);
        // Starts the adapter with an empty list so each page, the first included, is appended to
        // it.
        adapter.addData(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SimDividerItemDecoration(this));
        header = (HistoryThemeHeaderView) LayoutInflater.from(this).inflate(R.layout.history_header_theme, recyclerView, false);
        footerView = (HistoryThemeFooterView) LayoutInflater.from(this).inflate(R.layout.history_footer_theme, recyclerView, false);
        recyclerView.setHeaderView(header);
        recyclerView.setFooterView(footerView);
        recyclerView.setLoadMoreEnable(true);
        // Only pull-up paging is active; pull-to-refresh is off, so rows are never cleared and
        // reloaded here.
        recyclerView.setRefreshEnable(false);


        recyclerView.setOnLoadMoreListener(this);
    }

    private void initManager() {
        trialOrderListManager = new TrialOrderListManager(this);
        trialOrderListManager.addTrialOrderListListener(this);
        trialOrderLuckyManager = new TrialOrderLuckyManager(this);
        trialOrderLuckyManager.addTrialOrderLuckyListener(this);
    }

    private void reqData(int page) {
        // Converts the page to an offset, for example page 2 asks for 10 orders starting at offset
        // 20.
        trialOrderListManager.trialOrderList(trialId, page * PAGE_COUNTS, PAGE_COUNTS);
    }

    private void reqLuck(int id) {
        trialOrderLuckyManager.trialOrderLucky(trialId, id);
    }

    private void pullUpRequest() {
        // The page is advanced before the request; a failed request rolls it back in
        // onTrialOrderListFailure.
        currentPage++;
        reqData(currentPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (trialOrderListManager != null) {
            trialOrderListManager.removeTrialOrderListListener(this);
        }
        if (trialOrderLuckyManager != null) {
            trialOrderLuckyManager.removeTrialOrderLuckyListener(this);
        }
    }

    @Override
    public void onTrialOrderListFailure(int errorCode, String errorMsg) {
        recyclerView.stopLoadMore();
        // Undoes the increment from pullUpRequest so the next load-more asks for the same page
        // again, for example 1 fails, goes back to 0, and the retry requests 1. It stays at 0 when
        // the first page fails.
        if (currentPage > 0) {
            currentPage--;
        }
        Notification.toast(ShopActManagerActivity.this, errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onTrialOrderListSuccess(List<TrialOrderData> list) {
        recyclerView.stopLoadMore();
        // A null or empty page adds nothing, so rows already loaded stay in place.
        if (list != null) {
            if (list.size() > 0) {
                adapter.addData(list);
            }
        }
        // The empty-state text depends on the adapter's whole list, not on this page, so it shows
        // only when no page has returned any order.
        if (adapter.getList().size() == 0) {
            noDataTV.setVisibility(View.VISIBLE);
        } else {
            noDataTV.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTrialOrderLuckyFailure(int errorCode, String errorMsg) {
        // The dialog is only created by a winner click, so it may be null or already closed here.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        Notification.toast(ShopActManagerActivity.this, errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onTrialOrderLuckySuccess() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // Marks the row stored in winnerPosition with status 2. If another winner click came
        // before this callback, that later row is the one marked.
        adapter.setStatusChange(winnerPosition, 2);
    }

    @Override
    public void itemClick(View v) {
        int position;
        TrialOrderData data;
        switch (v.getId()) {
            case R.id.winner_tv:
                // The row index is read from the tag stored under the button's own id.
                position = (int) v.getTag(R.id.winner_tv);
                data = adapter.getList().get(position);
                pDialog = LoadingWaitDialog.createLoadingDialog(this, "");
                pDialog.show();
                winnerPosition = position;
                reqLuck(data.getUserInfo().accountId);
                break;
            case R.id.contact_tv:
                position = (int) v.getTag(R.id.contact_tv);
                data = adapter.getList().get(position);
                GlobalUserData userData = new GlobalUserData();
                // The chat peer id is the environment string followed by the account id. Both
                // avatars are relative paths that get the CDN base URL added in front.
                ChatActivity.navToChat(this, userData.getEnvironemt() + String.valueOf(data.getUserInfo().accountId), TIMConversationType.C2C,
                        GlobalContext.cdndownUrl + data.getUserInfo().headPic, data.getUserInfo().realName, GlobalContext.cdndownUrl + GlobalContext.getHeadPic());
                break;
        }
    }

    @Override
    public void onLoadMore() {
        pullUpRequest();
    }


}
