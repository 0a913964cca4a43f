package com.torbeto.dianniu.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.torbeto.dianniu.adapter.ActivityInListAdapter;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.data.ActivityInListData;
import com.torbeto.dianniu.expandtabview.FixedPopupWindow;
import com.torbeto.dianniu.listener.IActInConfirmListener;
import com.torbeto.dianniu.listener.IActivityInListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.manager.ActInConfirmManger;
import com.torbeto.dianniu.manager.ActivityHelperManager;
import com.torbeto.dianniu.manager.ActivityInListManager;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PermissionUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the applicants for one activity, filters them by status through a drop-down, and lets the
 * organiser agree, refuse, call, text or chat with each one.
 */
public class SignUpManagerActivity extends AppCompatActivity implements IActivityInListListener, View.OnClickListener, IActInConfirmListener, ActivityInListAdapter.OnItemClickListener, OnLoadMoreListener {
    private int id;
    private HistoryThemeHeaderView header;
    private HistoryThemeFooterView footerView;
    private ActivityInListAdapter adapter;
    private ActivityInListManager manager;
    private PowerfulRecyclerView recyclerView;
    private ActInConfirmManger confirmManger;
    private TextView noDataTV;
    private FixedPopupWindow popupwindow;
    private TextView chooseTV;
    private final int PAGE_COUNTS = 10;
    private int currentPage = 0;
    private ImageButton backBtn;

    /**
     * A null status means no filter. The other values are the status codes sent to the server and
     * used in confirm replies.
     */
    private final Integer TYPE_ALL = null;
    private final Integer TYPE_PENDING = 1;
    private final Integer TYPE_AGREED = 2;
    private final Integer TYPE_REFUSED = 3;
    private Integer status = TYPE_ALL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        setContentView(R.layout.activity_signup_manager);
        initView();
        // The first page, with no filter, is requested here, after the managers are created and
        // the listeners registered.
        initData();
        initRecycler();
        initmPopupWindowView();
    }

    protected void initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.title_bg).navigationBarColor(R.color.white).init();
    }

    private void initView() {
        noDataTV = (TextView) findViewById(R.id.no_find_data);
        recyclerView = (PowerfulRecyclerView) findViewById(R.id.signup_manager_listview);
        backBtn = (ImageButton) findViewById(R.id.signup_back_button);
        chooseTV = (TextView) findViewById(R.id.choose_status_tv);
        backBtn.setOnClickListener(this);
        chooseTV.setOnClickListener(this);
    }

    private void initData() {
        manager = new ActivityInListManager(this);
        manager.addActivityInListListener(this);
        confirmManger = new ActInConfirmManger(this);
        confirmManger.addActInConfirmListener(this);
        // If the extra is missing, id is 0 and that value is still sent with every request.
        id = getIntent().getIntExtra("bundle.id", 0);

        reqData(currentPage, status);
    }


    private void initRecycler() {
        adapter = new ActivityInListAdapter(this);
        adapter.setOnItemClickListener(this);
        // Starts the adapter with an empty list so that getList() can always be read.
        adapter.addData(new ArrayList<ActivityInListData>());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SimDividerItemDecoration(SignUpManagerActivity.this));
        header = (HistoryThemeHeaderView) LayoutInflater.from(this).inflate(R.layout.history_header_theme, recyclerView, false);
        footerView = (HistoryThemeFooterView) LayoutInflater.from(this).inflate(R.layout.history_footer_theme, recyclerView, false);
        recyclerView.setHeaderView(header);
        recyclerView.setFooterView(footerView);
        recyclerView.setLoadMoreEnable(true);
        recyclerView.setRefreshEnable(false);
        recyclerView.setOnLoadMoreListener(this);
    }

    private void pullUpRequest() {
        currentPage++;
        reqData(currentPage, status);
    }

    private void reqData(int page, Integer type) {
        // The offset is page times page size. For example, page 3 gives offset 30 and count 10.
        // The type may be null here.
        manager.activityInList(GlobalContext.getAccountId(), id, type, page * PAGE_COUNTS, PAGE_COUNTS);
    }

    @Override
    public void onActivityInListFailure(int errorCode, String errorMsg) {
        // Stops the footer spinner. No message is shown on failure.
        recyclerView.stopLoadMore();
        if (currentPage > 0) {
            currentPage--;
        }
    }

    @Override
    public void onActivityInListSuccess(List<ActivityInListData> list) {
        recyclerView.stopLoadMore();
        if (list != null) {
            if (list.size() > 0) {
                // New rows are appended to the rows already shown. The no-data text reflects the
                // total count.
                adapter.addData(list);
            }
        }
        if (adapter.getList().size() == 0) {
            noDataTV.setVisibility(View.VISIBLE);
        } else {
            noDataTV.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signup_back_button:
                finish();
                break;
            case R.id.choose_status_tv:
                // The same button opens and closes the filter menu.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                } else {
                    // The popup is built again if it was cleared.
                    if (popupwindow == null) {
                        initmPopupWindowView();
                    }
                    popupwindow.showAsDropDown(v, 0, 0);
                }
                break;

            case R.id.signup_pop_all:
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
                // Changing the filter clears the rows and returns to page 0 before requesting, so
                // rows from the old filter never mix with the new ones.
                chooseTV.setText("全部");
                adapter.clear();
                currentPage = 0;
                status = TYPE_ALL;
                reqData(currentPage, status);
                break;

            case R.id.signup_pop_pending:
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
                chooseTV.setText("待处理");
                adapter.clear();
                currentPage = 0;
                status = TYPE_PENDING;
                reqData(currentPage, status);
                break;
            case R.id.signup_pop_agreed:
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
                chooseTV.setText("已同意");
                adapter.clear();
                currentPage = 0;
                status = TYPE_AGREED;
                reqData(currentPage, status);
                break;
            case R.id.signup_pop_refused:
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                }
                chooseTV.setText("已拒绝");
                adapter.clear();
                currentPage = 0;
                status = TYPE_REFUSED;
                reqData(currentPage, status);
                break;
        }
    }

    public void initmPopupWindowView() {
        View customView = getLayoutInflater().inflate(R.layout.signup_popview, null, false);
        // The menu is a fixed 120dp wide, converted to pixels for this screen.
        popupwindow = new FixedPopupWindow(customView, Utils.dip2px(this, 120), ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击外部popupwindow消失
        popupwindow.setOutsideTouchable(true);
        // Focus lets a back press or an outside tap close the menu, not the screen behind it.
        popupwindow.setFocusable(true);
        // 获取自定义布局中的组件
        Button allButton = (Button) customView.findViewById(R.id.signup_pop_all);
        Button pendingButton = (Button) customView.findViewById(R.id.signup_pop_pending);
        Button agreedButton = (Button) customView.findViewById(R.id.signup_pop_agreed);
        Button refusedButton = (Button) customView.findViewById(R.id.signup_pop_refused);

        allButton.setOnClickListener(this);
        pendingButton.setOnClickListener(this);
        agreedButton.setOnClickListener(this);
        refusedButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
            popupwindow = null;
        }
        if (manager != null) {
            manager.removeActivityInListListener(this);
        }
        super.onDestroy();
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
    public void onActInConfirmFailure(int errorCode, String errorMsg) {
        Notification.toast(SignUpManagerActivity.this, errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onActInConfirmSuccess(int accountId, int activityId, int status) {
        // Only agree (2) and refuse (3) update the row. Any other status is ignored. Both cases
        // report 4 to ActivityHelperManager.
        if (status == 2) {
            ActivityHelperManager.getInstance().IsChanged(activityId, accountId, 4);
            adapter.statusChange(activityId, accountId, 2);
        } else if (status == 3) {
            ActivityHelperManager.getInstance().IsChanged(activityId, accountId, 4);
            adapter.statusChange(activityId, accountId, 3);
        }
    }

    @Override
    public void itemClick(View v) {
        int position;
        ActivityInListData data;
        switch (v.getId()) {
            case R.id.already_agreed:
                // The position is read from a tag stored under the clicked view's own id.
                position = (int) v.getTag(R.id.already_agreed);
                data = adapter.getList().get(position);
                // The status is only applied to the row when onActInConfirmSuccess arrives, not
                // here.
                confirmManger.inconfirm(data.getAccountId(), data.getActivityId(), 2);
                break;
            case R.id.already_refuse:
                position = (int) v.getTag(R.id.already_refuse);
                data = adapter.getList().get(position);
                confirmManger.inconfirm(data.getAccountId(), data.getActivityId(), 3);
                break;
            case R.id.already_call:
                position = (int) v.getTag(R.id.already_call);
                data = adapter.getList().get(position);
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                // The anonymous listener needs a final copy, because data is reassigned in other
                // cases of this switch.
                final ActivityInListData finalData = data;
                builder.setTitle("确认拨打电话：" + data.getMobile());
                builder.setPositiveButton(getResources().getString(R.string.confirm),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                PermissionUtils.getInstance().intentToCall(SignUpManagerActivity.this, finalData.getMobile());
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.already_send_msn:
                position = (int) v.getTag(R.id.already_send_msn);
                data = adapter.getList().get(position);
                PermissionUtils.getInstance().intentToSendSMS(this, data.getMobile(), "");
                break;
            case R.id.already_send_msg:
                position = (int) v.getTag(R.id.already_send_msg);
                data = adapter.getList().get(position);
                GlobalUserData userData = new GlobalUserData();
                // The chat peer id is the environment prefix plus the account id. Picture paths
                // get the CDN base URL in front.
                ChatActivity.navToChat(this, userData.getEnvironemt() + String.valueOf(data.getAccountId()), TIMConversationType.C2C, GlobalContext.cdndownUrl + data.getHeadPic(), data.getRealName(), GlobalContext.cdndownUrl + GlobalContext.getHeadPic());
                break;
        }
    }

    @Override
    public void onLoadMore() {
        pullUpRequest();
    }
}
