/*
 * Shows the current account's friends in pages of 10, using the same pull-down reload and pull-up
 * append scheme as the follow list through FriendListManager and an isPullDown flag. The header
 * has three entry points: one opens the viewer's own follow list, one opens the share sheet with
 * an invitation, and the title's right button opens AddFriendActivity. The screen registers with
 * FriendListHelper so that friend deletions reported elsewhere remove the matching row. The list
 * manager's and the helper's listeners are removed in onDestroy.
 */
package com.torbeto.dianniu.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.FriendListAdapter;
import com.torbeto.dianniu.data.HeadData;
import com.torbeto.dianniu.listener.IFriendListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.FriendListManager;
import com.torbeto.dianniu.ui.BaseActivity;
import com.torbeto.dianniu.update.FriendListHelper;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友
 */
public class FriendListActivity extends BaseActivity implements View.OnClickListener, IFriendListListener, FriendListAdapter.OnItemClickListener, FriendListHelper.IFriendChangeListener{

    private Button addFriendBtn;
    private PullToRefreshListView pullListView;
    private ListView myListView;
    private FriendListManager manager;
    private FriendListAdapter adapter;
    private static final int TYPE_AT = 1;
    private TextView noDataTV;
    private LinearLayout addFriends;
    private LinearLayout mFollow;
    /**
     * Page size for friendList requests; the offset of a pull up grows in steps of this value.
     */
    private int ROWS = 10;
    /**
     * Set by the last request and read in onFriendSuccess to choose between replacing and
     * appending, so overlapping requests are interpreted by whichever ran last.
     */
    private boolean isPullDown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_friend_list);
        setTitleName(getResources().getString(R.string.my_friends));
        showDefaultWaittingView();
        // Views and the adapter are created before the manager is registered and the first request
        // is sent, so callbacks always find pullListView and adapter in place.
        initView();
        initRecycler();
        initManager();

        // The initial load uses the reload path, so its result replaces the adapter contents with
        // offset 0.
        reqPullDownData();
    }

    private void initView(){
        mFollow = (LinearLayout)findViewById(R.id.follow_linearlayout);
        addFriends = (LinearLayout)findViewById(R.id.add_friend_injoin);
        mFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Passing the current account id makes FollowListActivity show the viewer's own
                // follows.
                intent.putExtra("intent.id", GlobalContext.getAccountId());
                intent.setClass(FriendListActivity.this,FollowListActivity.class);
                startActivity(intent);
            }
        });
        addFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareSDKManager shareMgr = ShareSDKManager.getInstance();
                // Share content is the app share string plus a logo URL built from
                // GlobalContext.cdndownUrl, together with the current account id.
                shareMgr.showShare(FriendListActivity.this, getResources().getString(R.string.app_share_content), 3,  GlobalContext.cdndownUrl + "logo.png", GlobalContext.getAccountId());
            }
        });
        // The title bar's right button becomes "add friend"; its clicks reach onClick below, where
        // R.id.right_button opens AddFriendActivity.
        addFriendBtn = getRightTextButton();
        addFriendBtn.setText(getResources().getString(R.string.add_friend_title));
        addFriendBtn.setOnClickListener(this);
        noDataTV = (TextView)findViewById(R.id.no_find_data);
    }

    private void initRecycler(){
        pullListView = (PullToRefreshListView) findViewById(R.id.friend_list_recycler);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(onRefreshListener2);
        myListView = pullListView.getRefreshableView();
        registerForContextMenu(myListView);
        adapter = new FriendListAdapter(this, TYPE_AT);
        adapter.setItemClickListener(this);
        myListView.setAdapter(adapter);
    }

    private void initManager(){
        manager = new FriendListManager(this);
        manager.addFriendListener(this);

        FriendListHelper.getInstance().addListener(this);
    }

    private void reqPullDownData(){
        isPullDown = true;
        manager.friendList(GlobalContext.getAccountId(), 0, ROWS);
    }

    private void reqPullUpData(){
        isPullDown = false;
        // Next-page offset is the number of friends already shown, for example 10 after the first
        // page.
        manager.friendList(GlobalContext.getAccountId(), adapter.getList().size(), ROWS);
    }

    PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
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
    public void onFriendFailure(int errorCode, String errorMsg) {
        showWaittingView(errorMsg);
        // Completes the pull so the indicator stops even though no data arrived.
        pullListView.onRefreshComplete(false, false);
    }

    @Override
    public void onFriendSuccess(List<HeadData> objdata) {
        dismissWaittingView();
        pullListView.onRefreshComplete(false, false);

        // A pull down replaces the current items, even with an empty result. A pull up appends
        // only non-empty results.
        if(isPullDown){
            adapter.setData(objdata != null ? objdata : new ArrayList<HeadData>());
        }else if(objdata != null && objdata.size() > 0){
            adapter.addData(objdata);
        }

        // Evaluated after merging, so an empty pull-up page does not hide rows that are already
        // loaded.
        if(adapter.getList().size() == 0){
            noDataTV.setVisibility(View.VISIBLE);
        }else{
            noDataTV.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Lets BaseActivity handle its own clicks before the right button is checked.
        super.onClick(v);
        switch (v.getId()){
            case R.id.right_button:
                Intent intent = new Intent();
                intent.setClass(this, AddFriendActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(manager != null){
            manager.removeFriendListener(this);
        }
        FriendListHelper.getInstance().removeListener(this);
    }

    @Override
    public void itemClick(View view) {
        switch (view.getId()){
            case R.id.friend_list_layout:
                int position = (int) view.getTag(R.id.friend_list_layout);
                // Rows here carry friendId, whereas the follow list opens profiles by followId.
                ActivityUtils.intoHeadInfoActivity(adapter.getList().get(position).friendId, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void deleteFriend(int friendid) {
        // Called through FriendListHelper when a friend is deleted, so the row disappears without
        // a reload.
        adapter.deleteFriend(friendid);
    }

    @Override
    public void cancelFollow(int friendId) {

    }
}
