/*
 * Shows a paged list of the accounts followed by one user, taken from the "intent.id" extra or
 * else the current account, and lets the viewer follow people from that list. A pull down reloads
 * from offset 0 and a pull up fetches the next page from the current item count, both through
 * FollowListManager. Its callbacks use the shared isPullDown flag to decide whether to replace or
 * append rows. Tapping a row opens that person's profile, while the follow button first passes a
 * profile-completion check and a self-follow check before FollowManager sends the request. A
 * successful follow updates the row through the adapter.
 */
package com.torbeto.dianniu.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.FriendListAdapter;
import com.torbeto.dianniu.data.HeadData;
import com.torbeto.dianniu.listener.IFollowListListener;
import com.torbeto.dianniu.listener.IFollowListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.FollowListManager;
import com.torbeto.dianniu.manager.FollowManager;
import com.torbeto.dianniu.ui.BaseActivity;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.FriendListHelper;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表
 */
public class FollowListActivity extends BaseActivity implements IFollowListListener, FriendListAdapter.OnItemClickListener, FriendListHelper.IFriendChangeListener,IFollowListener{

    /**
     * Account whose follow list is loaded; passed as the first argument of every followList
     * request.
     */
    private int friendId = 0;
    private PullToRefreshListView pullListView;
    private ListView myListView;
    private FollowListManager manager;
    private FriendListAdapter adapter;
    private TextView noDataTV;
    private String title;
    private static final int TYPE_FOLLOW = 3;
    /**
     * Page size sent as the row count of every request.
     */
    private int ROWS = 20;
    private FollowManager followManager;
    /**
     * Written by whichever request was sent last and read by onFollowListSuccess, so a response is
     * treated as a reload or an append according to the most recent request.
     */
    private boolean isPullDown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_follow_list);
        title = getIntent().getStringExtra("intent.knowledge.title");
        if(TextUtils.isEmpty(title)){
            title = getResources().getString(R.string.my_follow_text);
        }
        // Falls back to the logged-in account, so opening this screen without an id shows the
        // viewer's own follows.
        friendId = getIntent().getIntExtra("intent.id", GlobalContext.getAccountId());
        setTitleName(title);
        showDefaultWaittingView();

        // The adapter built in initView must exist before reqPullUpData runs, because that method
        // reads the adapter's item count as its offset.
        initManager();
        initView();

        // The first load goes through the pull-up path, so its result is appended to whatever the
        // new adapter holds rather than replacing it.
        reqPullUpData();
    }

    private void initManager(){
        manager = new FollowListManager(this);
        manager.addFollowListListener(this);
        FriendListHelper.getInstance().addListener(this);

        followManager = new FollowManager(this);
        followManager.addFollowListener(this);
    }

    private void reqPullDownData(){
        isPullDown = true;
        manager.followList(friendId, 0, ROWS);
    }

    private void reqPullUpData(){
        isPullDown = false;
        // Offset equals the rows already shown: with 40 items loaded, this asks for rows starting
        // at 40, 20 at a time.
        manager.followList(friendId, adapter.getList().size(), ROWS);
    }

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

    private void initView(){
        noDataTV = (TextView)findViewById(R.id.no_find_data);
        pullListView = (PullToRefreshListView) findViewById(R.id.follow_list_recycler);
        // BOTH enables both gestures, which refreshListener2 maps to the reload and next-page
        // requests.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(refreshListener2);
        myListView = pullListView.getRefreshableView();
        registerForContextMenu(myListView);
        adapter = new FriendListAdapter(this, TYPE_FOLLOW);
        adapter.setItemClickListener(this);
        myListView.setAdapter(adapter);

    }

    @Override
    public void onFollowListFailure(int errorCode, String errorMsg) {
        // The error text goes into the waiting view, and the refresh indicator is still completed
        // so the pull gesture does not stay stuck.
        showWaittingView(errorMsg);
        pullListView.onRefreshComplete(false, false);
    }

    @Override
    public void onFollowListSuccess(List<HeadData> list) {
        dismissWaittingView();
        pullListView.onRefreshComplete(false, false);
        // A pull down replaces the current items, even with an empty result. A pull up appends
        // only non-empty results.
        if(isPullDown){
            adapter.setData(list != null ? list : new ArrayList<HeadData>());
        }else if(list != null && list.size() > 0){
            adapter.addData(list);
        }
        // Checked after merging, so the no-data text appears only when the whole list is empty,
        // not merely when one page came back empty.
        if(adapter.getList().size() == 0){
            noDataTV.setVisibility(View.VISIBLE);
        }else{
            noDataTV.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(manager != null){
            manager.removeFollowListListener(this);
        }
        FriendListHelper.getInstance().removeListener(this);
    }

    @Override
    public void itemClick(View view) {
        switch (view.getId()){
            case R.id.friend_list_layout:
                // The adapter tags each row with its position under the layout id, and that
                // position indexes straight into the adapter's list.
                int position = (int) view.getTag(R.id.friend_list_layout);
                ActivityUtils.intoHeadInfoActivity(adapter.getList().get(position).followId, this);
                break;
            case R.id.follow_status_btn:
                // Following requires completed profile data; otherwise a dialog is shown and no
                // request is sent.
                if(!GlobalContext.getPerfectData()){
                    ErrorDialogHelper.getInstance().showPerfectAuth(this);
                    return ;
                }

                int pos = (int) view.getTag(R.id.follow_status_btn);
                HeadData data = adapter.getList().get(pos);
                // Following oneself is blocked locally with a toast instead of being sent to the
                // server.
                if(data.followId == GlobalContext.getAccountId()){
                    Notification.toast(this, "不能关注自己");
                    return ;
                }
                followManager.follow(data.followId);
                break;
            default:
                break;
        }
    }

    /**
     * Friend-change notifications from FriendListHelper are received here but have no effect on
     * this screen.
     */
    @Override
    public void deleteFriend(int friendid) {

    }

    @Override
    public void cancelFollow(int followId) {

    }

    @Override
    public void onFollowFailure(int errorCode, String errorMsg) {
        Notification.toast(this, getResources().getString(R.string.follow_failed));
    }

    @Override
    public void onFollowSuccess(int id, int status) {
        // Passes the followed id, the returned status and 1 to the adapter, which updates the
        // matching row's follow state.
        adapter.followStatusChange(id, status, 1);
    }
}
