/*
 * Shows a paged list of an account's fans with a follow button on each row, and keeps follow state
 * in step with other screens. The account id comes from the launching intent, falling back to the
 * signed-in account; a pull-up requests ROWS more rows starting after those already shown, and a
 * pull-down reloads from offset 0 and replaces them. Follow taps go through FollowManager, and its
 * result both updates the row and is passed to the QaDataChangeManager singleton, whose
 * followStatus callback also updates rows here. When launched with bundle_type 1 it also marks a
 * chat notification read and lowers unread counts.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.FriendListAdapter;
import com.torbeto.dianniu.data.HeadData;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.listener.IFansListListener;
import com.torbeto.dianniu.listener.IFollowListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.ChatNotifyReadManager;
import com.torbeto.dianniu.manager.FansListManager;
import com.torbeto.dianniu.manager.FollowManager;
import com.torbeto.dianniu.update.ChatUnreadChangeManger;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.QaDataChangeManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Notification;

import java.util.List;

public class FansListActivity extends BaseActivity implements IFansListListener, FriendListAdapter.OnItemClickListener, IFollowListener, QaDataChangeManager.IQaDataListener {

    private FansListManager manager;
    /**
     * The account whose fans are listed, read from the intent in onCreate.
     */
    private int friendId = 0;
    /**
     * Rows per request; pull-up offsets are counted from rows already shown, not from a page
     * number.
     */
    private int ROWS = 20;
    /**
     * Passed to the adapter and to follow updates to mark that these rows come from a fans list.
     */
    private static final int TYPE_FANS = 2;
    private TextView noDataTV;
    private FollowManager followManager;
    private Dialog dialog;
    private FriendListAdapter adapter;
    private PullToRefreshListView pullListView;
    private ListView myListView;
    private boolean isPullDown = false;
    PullToRefreshBase.OnRefreshListener2 refreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh() {
            reqPullDownData();
        }

        @Override
        public void onPullUpToRefresh() {
            reqPullUpData();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_follow_list);
        setTitleName(getResources().getString(R.string.fans));
        friendId = getIntent().getIntExtra("intent.id", GlobalContext.getAccountId());
        // The waiting view stays until the first result: success dismisses it and failure shows
        // the error message in it.
        showDefaultWaittingView();
        initManager();
        initView();
        // Must follow initView, because the offset comes from the adapter's current row count, and
        // initManager, because the request goes through manager.
        reqPullUpData();

        int iType = getIntent().getIntExtra("bundle_type", 0);
        // Only for launches with bundle_type 1: notification 122 is marked read, its unread count
        // is set to 0, and the count from bundle.recruit.count (0 if absent) is passed to
        // minusNotifyUnread.
        if (1 == iType) {
            ChatNotifyReadManager chatManager;
            chatManager = new ChatNotifyReadManager(this);
            chatManager.chatNotifyRead(122);

            ChatUnreadChangeManger.getInstance().chatUnreadChange(122, 0);

            int count = getIntent().getIntExtra("bundle.recruit.count", 0);
            ChatUnreadChangeManger.getInstance().minusNotifyUnread(count);
        }
    }

    private void initView() {
        noDataTV = (TextView) findViewById(R.id.no_find_data);
        pullListView = (PullToRefreshListView) findViewById(R.id.follow_list_recycler);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(refreshListener2);
        myListView = pullListView.getRefreshableView();
        registerForContextMenu(myListView);
        adapter = new FriendListAdapter(this, TYPE_FANS);
        adapter.setItemClickListener(this);
        myListView.setAdapter(adapter);
    }

    private void initManager() {
        manager = new FansListManager(this);
        manager.addFansListListener(this);
        followManager = new FollowManager(this);
        followManager.addFollowListener(this);
        QaDataChangeManager.getInstance().addQaChangeListener(this);
    }

    private void reqPullDownData() {
        // Offset 0 reloads from the start; the success callback replaces the rows instead of
        // appending.
        isPullDown = true;
        manager.fansList(friendId, 0, ROWS);
    }

    private void reqPullUpData() {
        isPullDown = false;
        // Example: with 40 rows shown and ROWS 20, this asks for rows 40 to 59.
        manager.fansList(friendId, adapter.getList().size(), ROWS);
    }

    @Override
    public void onFansListFailure(int errorCode, String errorMsg) {
        // No rollback is needed on failure, since the next offset is read from the adapter's row
        // count.
        showWaittingView(errorMsg);
        pullListView.onRefreshComplete(false, false);
    }

    @Override
    public void onFansListSuccess(List<HeadData> list) {
        dismissWaittingView();
        pullListView.onRefreshComplete(false, false);
        // An empty or null result leaves the current rows, so a pull-down that returns nothing
        // keeps the old list.
        if (null != list && list.size() > 0) {
            if (isPullDown) {
                adapter.setData(list);
            } else {
                adapter.addData(list);
            }
        }
        // The no-data label depends on the rows held after the merge, not on this result alone.
        if (adapter.getList().size() == 0) {
            noDataTV.setVisibility(View.VISIBLE);
        } else {
            noDataTV.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // The fans listener and the QaDataChangeManager listener are removed so neither calls back
        // into this destroyed activity; an open dialog is dismissed too.
        super.onDestroy();
        if (manager != null) {
            manager.removeFansListListener(this);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        QaDataChangeManager.getInstance().removeQaChangeListener(this);
    }

    @Override
    public void itemClick(View view) {
        switch (view.getId()) {
            case R.id.follow_status_btn:
                // Following needs a completed profile; otherwise the profile prompt is shown and
                // nothing is sent.
                if (!GlobalContext.getPerfectData()) {
                    ErrorDialogHelper.getInstance().showPerfectAuth(FansListActivity.this);
                    return;
                } else {
                    int followPos = (int) view.getTag(R.id.follow_status_btn);
                    HeadData data = adapter.getList().get(followPos);
                    int id = data.accountId;
                    // Following one's own account is refused with a toast instead of a request.
                    if (id == GlobalContext.getAccountId()) {
                        Notification.toast(this, "不能关注自己");
                    } else {
                        followManager.follow(id);
                    }
                }
                break;
            case R.id.friend_list_layout:
                int position = (int) view.getTag(R.id.friend_list_layout);
                int id = adapter.getList().get(position).accountId;
                ActivityUtils.intoHeadInfoActivity(id, FansListActivity.this);
                break;
        }
    }

    @Override
    public void onFollowFailure(int errorCode, String errorMsg) {
        Notification.toast(FansListActivity.this, getResources().getString(R.string.follow_failed));
    }

    @Override
    public void onFollowSuccess(int id, int status) {
        adapter.followStatusChange(id, status, TYPE_FANS);
        if (status == 2) {
            QaDataChangeManager.getInstance().updateFollow(TYPE_FANS, id, 1);
        } else if (status == 0) {
            QaDataChangeManager.getInstance().updateFollow(TYPE_FANS, id, 0);
        }
    }

    @Override
    public void addOneData(int type, QaResponse data) {

    }

    @Override
    public void removeOneData(int type, int questId) {

    }

    @Override
    public void priseNotify(int type, int questId, int isGood, int goodCounts) {

    }

    @Override
    public void replyNotify(int type, int questId, int answerCounts) {

    }

    @Override
    public void visitorUpdate(int type, int questId, int visitorCounts) {

    }

    @Override
    public void followStatus(int type, int accountId, int isFollow) {
        if (1 == isFollow) {
            adapter.followStatusChange(accountId, 2, TYPE_FANS);
        } else {
            adapter.followStatusChange(accountId, 0, TYPE_FANS);
        }
    }
}
