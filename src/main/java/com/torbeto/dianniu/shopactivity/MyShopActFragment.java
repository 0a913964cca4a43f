/*
 * Shows one paged trial list in a pull-to-refresh list. The factory arguments carry a list code
 * and a manager type, and the code is turned into a status filter. TrialListManager then fetches
 * pages of 10, and the replies come back through the ITrialListListener callbacks. Pull-down
 * resets to page 0 and replaces the rows, pull-up moves to the next page and appends, and a failed
 * request steps the page back. Tapping a row either opens its image full screen or opens its
 * detail screen.
 */
package com.torbeto.dianniu.shopactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.ShopActAdapter;
import com.torbeto.dianniu.data.TrialData;
import com.torbeto.dianniu.listener.ITrialListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.TrialListManager;
import com.torbeto.dianniu.ui.ActDetailActivity;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyShopActFragment extends Fragment implements ShopActAdapter.OnItemClickListener, ITrialListListener {
    /**
     * These bundle keys are shared by instance() and onCreateView, so both must use the same
     * strings.
     */
    private static final String KEY_STATUS = "status";
    private static final String KEY_TYPE = "type";

    private PullToRefreshListView pullListView;
    private ListView listView;
    private ShopActAdapter adapter;
    private TextView noDataTV;

    private TrialListManager manager;
    private int type;
    /**
     * Kept as Integer so that null can be sent for the two "all" codes; it also stays null when no
     * arguments were set.
     */
    private Integer status;

    private final int PAGE_COUNTS = 10;
    /**
     * Zero-based page number; requestData sends currentPage * PAGE_COUNTS as the offset, so page 2
     * asks for rows 20 to 29.
     */
    private int currentPage = 0;
    private int keyStatus;

    /**
     * The values travel in the arguments Bundle, so a fragment the system recreates gets the same
     * status and type back.
     */
    public static MyShopActFragment instance(int type, int status) {
        MyShopActFragment fragment = new MyShopActFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STATUS, status);
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_e_video, null);
        // Arguments must be read before initManager and requestData, because the manager is built
        // with type and the first request carries status.
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyStatus = bundle.getInt(KEY_STATUS);
            status = getType(keyStatus);
            type = bundle.getInt(KEY_TYPE);
        }
        initView(view);
        initManager();
        requestData();
        return view;
    }

    private void initView(View view) {
        adapter = new ShopActAdapter(getActivity(), 2);
        adapter.setItemClickListener(this);
        pullListView = (PullToRefreshListView) view.findViewById(R.id.video_list);
        // BOTH enables both gestures, which reach onPullDownToRefresh and onPullUpToRefresh in
        // onRefreshListener.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(onRefreshListener);
        listView = pullListView.getRefreshableView();
        registerForContextMenu(listView);
        listView.setAdapter(adapter);
        noDataTV = (TextView) view.findViewById(R.id.no_data_tv);
    }

    private void initManager() {
        manager = new TrialListManager(getContext(), type);
        manager.addTrialListListener(this);
    }

    /**
     * A field initializer runs at construction, so this listener already exists when initView
     * attaches it.
     */
    PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh() {
            pullDownRequest();
        }

        @Override
        public void onPullUpToRefresh() {
            pullUpRequest();
        }
    };

    private void pullUpRequest() {
        currentPage += 1;
        requestData();
    }

    private void pullDownRequest() {
        currentPage = 0;
        requestData();
    }

    private void requestData() {
        manager.trialList(currentPage * PAGE_COUNTS, PAGE_COUNTS, status);
    }

    /**
     * Maps a list code to a filter. STATUS_PUSH_ING (33) and STATUS_JOIN_HAS_WIN (22) both give 2,
     * and both ALL codes give null. Any unlisted value keeps the initial 0.
     */
    private Integer getType(int keyStatus) {
        Integer status = 0;
        if (keyStatus == ActStatus.STATUS_PUSH_ALL) {
            status = null;
        } else if (keyStatus == ActStatus.STATUS_PUSH_APPROVAL) {
            status = 1;
        } else if (keyStatus == ActStatus.STATUS_PUSH_ING) {
            status = 2;
        } else if (keyStatus == ActStatus.STATUS_PUSH_FAIL) {
            status = 3;
        } else if (keyStatus == ActStatus.STATUS_JOIN_ALL) {
            status = null;
        } else if (keyStatus == ActStatus.STATUS_JOIN_HAS_WIN) {
            status = 2;
        } else if (keyStatus == ActStatus.STATUS_JOIN_NOT_WIN) {
            status = 3;
        }
        return status;
    }

    @Override
    public void itemClick(View view) {
        switch (view.getId()) {
            case R.id.item_shop_iv:
                // The row position is stored as a tag keyed by the view's own id; the cast expects
                // the adapter to have put an Integer there.
                int position = (Integer) view.getTag(R.id.item_shop_iv);
                ArrayList<String> urls2 = new ArrayList<>();
                // The stored image path is prefixed with GlobalContext.cdndownUrl, and the
                // one-item list is opened at index 0.
                urls2.add(GlobalContext.cdndownUrl + adapter.getList().get(position).getImage());
                Utils.imageBrower(getActivity(), 0, urls2);
                break;
            case R.id.item_shop_act_all_layout:
                int position1 = (Integer) view.getTag(R.id.item_shop_act_all_layout);
                Intent intent = new Intent(getActivity(), ActDetailActivity.class);
                intent.putExtra("intent.id", adapter.getList().get(position1).getId());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onTrialListFailure(int errorCode, String errorMsg) {
        pullListView.onRefreshComplete(false, false);
        // Undoes the increment made in pullUpRequest, so the next pull-up asks for the same page
        // again; page 0 is left at 0.
        if (currentPage > 0) {
            currentPage--;
        }
        noDataTV.setVisibility(View.VISIBLE);
        // The error text goes into the empty view, which is made visible even when rows are
        // already listed.
        noDataTV.setText(errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onTrialListSuccess(List<TrialData> list) {
        pullListView.onRefreshComplete(false, false);
        // A null or empty reply leaves the rows untouched, and currentPage keeps whatever value
        // the request used.
        if (list != null && list.size() > 0) {
            if (currentPage == 0) {
                // 第一页：替换数据
                adapter.setData(list);

            } else {
                adapter.addData(list);
            }
            adapter.notifyDataSetChanged();
        }

        // The empty view depends only on how many rows the adapter holds after this reply; for
        // example, an empty first page shows it.
        if (adapter.getCount() == 0) {
            noDataTV.setVisibility(View.VISIBLE);
        } else {
            noDataTV.setVisibility(View.GONE);
        }
    }
}
