/*
 * Shows the detail screen for one trial, identified by the "intent.id" extra. onCreate binds the
 * views and registers this activity as listener on three managers, then asks TrialDescManager for
 * the description. When it arrives, display fills the header, the applicant grid and the winner
 * rows, and sets the apply button from the join status. The description is kept in trialDesc, and
 * the follow handlers later read and change it. Apply and follow clicks go out through their
 * managers, and the callbacks dismiss the loading dialog, update the button or undo the follow
 * flip.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.UserInfoHolder;
import com.torbeto.dianniu.customView.CanDoBlankGridView;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.HeadData;
import com.torbeto.dianniu.data.TrialDesc;
import com.torbeto.dianniu.listener.IFollowListener;
import com.torbeto.dianniu.listener.ITrialDescListener;
import com.torbeto.dianniu.listener.ITrialOrderAddListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.FollowManager;
import com.torbeto.dianniu.manager.TrialDescManager;
import com.torbeto.dianniu.manager.TrialOrderAddManager;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for the description, apply and follow requests, and as the plain click handler
 * for the follow button inside the user-info view.
 */
public class ActDetailActivity extends AppCompatActivity implements ITrialDescListener ,ITrialOrderAddListener,IFollowListener,View.OnClickListener{
    /**
     * Set only in onTrialDescSuccess and null before that. flipFollow and onClick read and change
     * its user info in place.
     */
    private TrialDesc trialDesc;
    private TrialDescManager manager;
    private FollowManager followManager;
    private TrialOrderAddManager addManager;
    private ScrollView myScrollView;
    private Button shareBtn,applyBtn;
    private ImageView backIV, managerIV, shopIV;
    private CanDoBlankGridView mGridView;
    private GridViewAdapter applyAdapter,winnerAdapter;
    /**
     * Empty list handed to applyAdapter at creation. display later gives the adapter a new list
     * through setData, so this field keeps the initial empty list.
     */
    private ArrayList<HeadData> applyList;
    //winner相关
    private LinearLayout winnerLayout;
    //waittingView
    private LinearLayout waittingLayout;
    private ProgressBar waittingProBar;
    private TextView waittingTV;
    /**
     * trialId falls back to 0 when the extra is missing. accountId is copied from the publisher's
     * user info in display.
     */
    private int accountId,trialId;
    private Dialog pDialog;
    /**
     * Filled by display and reused by the share button, so both stay null until a description has
     * arrived.
     */
    private String content,coverImage;
    //用户简介相关
    private UserInfoHolder userInfoHolder;
    private TextView name_tv,join_counts_tv,aleary_apply_tv;
    private TextView apply_level;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, which is why this runs
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initImmersionBar();

        setContentView(R.layout.activity_e_detail);
        // Order matters: trialId must be read before reqData, and views and listeners must exist
        // before the request, because its callbacks touch the views straight away.
        initData();
        initWattingView();
        init();
        initManager();
        reqData();
    }
    private void initImmersionBar() {
            ImmersionBar.with(this)
                    .statusBarView(R.id.shop_iv)
                    .statusBarColor(R.color.scan_title_color)
                    .navigationBarColor(R.color.white)
                    .addTag("PicAndColor")  // 给以上设置的颜色或图片添加标记
                    .init();
    }
    private void initWattingView() {
        waittingLayout = (LinearLayout) findViewById(R.id.waitting_layout);
        waittingProBar = (ProgressBar) findViewById(R.id.waitting_progress);
        waittingTV = (TextView) findViewById(R.id.waitting_text_desc);
    }
    private void initData() {
        trialId = getIntent().getIntExtra("intent.id" , 0);
    }

    private void init() {
        winnerLayout = (LinearLayout) findViewById(R.id.win_layout);
        mGridView = (CanDoBlankGridView) findViewById(R.id.e_gridview);
        myScrollView = (ScrollView) findViewById(R.id.shop_act_scroll_view);
        applyList = new ArrayList<HeadData>();
        applyAdapter = new GridViewAdapter(getApplicationContext(),applyList);
        mGridView.setAdapter(applyAdapter);
        backIV = (ImageView) findViewById(R.id.back_iv);
        managerIV = (ImageView) findViewById(R.id.manager_iv);
        shopIV = (ImageView) findViewById(R.id.shop_iv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        apply_level = (TextView) findViewById(R.id.apply_level);
        join_counts_tv = (TextView) findViewById(R.id.join_counts_tv);
        aleary_apply_tv = (TextView) findViewById(R.id.aleary_apply_tv);
        shareBtn = (Button) findViewById(R.id.share_btn);
        applyBtn = (Button) findViewById(R.id.apply_btn);
        View view = findViewById(R.id.user_view);
        // The holder comes from the included user_view. Its followBtn is wired to onClick(this),
        // not to noDoubleClickListener.
        userInfoHolder = UserInfoUtils.initUserInfo(view);
        backIV.setOnClickListener(noDoubleClickListener);
        managerIV.setOnClickListener(noDoubleClickListener);
        shareBtn.setOnClickListener(noDoubleClickListener);
        applyBtn.setOnClickListener(noDoubleClickListener);
        userInfoHolder.followBtn.setOnClickListener(this);
    }

    private void initManager() {
        manager = new TrialDescManager(this);
        manager.addTrialDescListener(this);
        addManager = new TrialOrderAddManager(this);
        addManager.addTrialOrderAddListener(this);
        followManager = new FollowManager(this);
        followManager.addFollowListener(this);
    }

    private void reqData() {
        manager.trialDesc(trialId);
    }
    private void applyTrial(){
        addManager.trialOrderAdd(trialId);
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


    /**
     * Unregisters from the description and apply managers. These are the two whose listeners were
     * added for this activity alongside followManager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (manager != null) {
            manager.removeTrialDescListener(this);
        }
        if(addManager != null){
            addManager.removeTrialOrderAddListener(this);
        }

    }

    @Override
    public void onTrialDescFailure(int errorCode, String errorMsg) {
        // Reuses the waiting layout as the error display: the spinner is hidden and the message
        // stays visible, with a null message shown as blank.
        waittingLayout.setVisibility(View.VISIBLE);
        waittingProBar.setVisibility(View.GONE);
        waittingTV.setText(errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onTrialDescSuccess(TrialDesc trialDesc) {
        waittingLayout.setVisibility(View.GONE);
        this.trialDesc = trialDesc;
        display(trialDesc);
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                myScrollView.scrollTo(0, 0);
            }
        });
    }

    private void display(TrialDesc trialDesc) {
        // When the publisher is the current account, the manager icon shows and the apply button
        // hides. Other viewers get the reverse.
        if(trialDesc.getUserInfo().accountId == GlobalContext.getAccountId()){
            managerIV.setVisibility(View.VISIBLE);
        }else{
            managerIV.setVisibility(View.GONE);
        }
        if(trialDesc.getUserInfo().accountId == GlobalContext.getAccountId()){
            applyBtn.setVisibility(View.GONE);
        }else{
            applyBtn.setVisibility(View.VISIBLE);
            // Join status 0 gives a red, clickable button whose label has the score formatted in.
            // Statuses 1 (waiting) and 3 (not won) are grey, and 2 (won) is red. All three are not
            // clickable. Any other value leaves the button's text and colour as they were.
            if(trialDesc.getJoinStatus() == 0){//未申请过
                String score = String.format(getResources().getString(R.string.apply_right_now),trialDesc.getScore());
                applyBtn.setText(score);
                applyBtn.setBackgroundColor(getResources().getColor(R.color.red));
                applyBtn.setClickable(true);
            }else if(1 == trialDesc.getJoinStatus()){//已经申请
                applyBtn.setText(getResources().getString(R.string.apply_wait_for_award));
                applyBtn.setBackgroundColor(getResources().getColor(R.color.remark_gray_bg));
                applyBtn.setClickable(false);
            }else if (2 == trialDesc.getJoinStatus()){//已中奖
                applyBtn.setText(getResources().getString(R.string.apply_winner_award));
                applyBtn.setBackgroundColor(getResources().getColor(R.color.red));
                applyBtn.setClickable(false);
            }else if(3 == trialDesc.getJoinStatus()){//未中奖
                applyBtn.setText(getResources().getString(R.string.apply_no_winner_award));
                applyBtn.setBackgroundColor(getResources().getColor(R.color.remark_gray_bg));
                applyBtn.setClickable(false);
            }
        }
        accountId = trialDesc.getUserInfo().accountId;
        content = trialDesc.getName();
        name_tv.setText(content == null ? "" : content);
        apply_level.setText(trialDesc.getLevelDesc() == null ? "" : trialDesc.getLevelDesc());
        // Both counts are turned into strings by concatenation before they reach the format
        // strings.
        join_counts_tv.setText(String.format(getResources().getString(R.string.winner_counts),""+trialDesc.getAlreadyLuckyCount()));
        aleary_apply_tv.setText(String.format(getResources().getString(R.string.already_apply_counts),""+trialDesc.getAlreadyJoinCount()));
        // The cover URL is the CDN prefix followed by the image path. The share button sends the
        // same URL.
        coverImage = GlobalContext.cdndownUrl+trialDesc.getImage();
        GlideLoadUtils.getInstance().loadDefaultImage(this, coverImage, shopIV);
        //用户简介
        UserInfoUtils.displyUserInfo(this,userInfoHolder,trialDesc.getUserInfo(),true);

        // This local variable shadows the field. setData points the adapter at the new list, and
        // notifyDataSetChanged then redraws the grid.
        ArrayList<HeadData> applyList = getListSize(trialDesc.getApply());
        applyAdapter.setData(applyList);
        applyAdapter.notifyDataSetChanged();
        ArrayList<HeadData> winnerList = getListSize(trialDesc.getLucky());
        showWinnerData(winnerList);
    }
    private void showWinnerData(ArrayList<HeadData> winnerList) {
        // Adds one inflated row per winner to winnerLayout. Existing children are never removed
        // here, so an empty list adds nothing.
        if(winnerList.size() != 0){
            for (int i=0;i<winnerList.size();i++){
                // The row is inflated without a parent and only attached afterwards by addView.
                View view = LayoutInflater.from(this).inflate(R.layout.join_act_account_list_item,null);
                ImageView headIV = (ImageView) view.findViewById(R.id.join_act_headpic);
                TextView nameTV = (TextView) view.findViewById(R.id.join_act_name);
                TextView labelTV = (TextView) view.findViewById(R.id.join_act_label);
                GlideLoadUtils.getInstance().displayHeadImage(this,headIV,winnerList.get(i).headPic);
                nameTV.setText(winnerList.get(i).realName);
                labelTV.setText(winnerList.get(i).label);
                winnerLayout.addView(view);
            }
        }
    }
    // 条目以 ".||." 分隔，每条内的头像、姓名、标签以 ".|." 分隔
    private ArrayList<HeadData> getListSize(String dataStr) {
        ArrayList<HeadData> list = new ArrayList<HeadData>();
        if (!TextUtils.isEmpty(dataStr)) {
            // split takes a regex, so the dots and bars are escaped. Entries are split on ".||."
            // first, so the inner ".|." pattern never sees an entry separator. For example,
            // "a.jpg.|.Li.|.VIP.||.b.jpg.|.Wang" gives two entries.
            String[] str = dataStr.split("\\.\\|\\|\\.");
            for (int i = 0; i < str.length; i++) {
                String[] str2 = str[i].split("\\.\\|\\.");
                // Entries with fewer than three fields are dropped, so "b.jpg.|.Wang" above is
                // skipped. Fields after the third are ignored. Empty or null input returns an
                // empty list.
                if (str2.length>2) {
                    HeadData data = new HeadData();
                    data.headPic = str2[0];
                    data.realName = str2[1];
                    data.label = str2[2];
                    list.add(data);
                }
            }
        }
        return list;
    }

    /**
     * Caches the cell's image view in the view tag, so a recycled cell skips findViewById.
     */
    class GridHolder {
        ImageView headIV;
    }

    /**
     * Holds a reference to the list it was given. setData swaps that reference, and the caller
     * must call notifyDataSetChanged for the grid to update.
     */
    public class GridViewAdapter extends BaseAdapter {

        List<HeadData> list;
        Context context;

        public GridViewAdapter(Context _context,List<HeadData> _list) {
            this.list = _list;
            this.context = _context;

        }

        private void setData(List<HeadData> headData){
            list = headData;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewgroup) {
            GridHolder holder;
            // A new cell is inflated only when there is no view to recycle. Either way, the head
            // image is loaded again for the current position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
						R.layout.head_pic_item, null);
                holder = new GridHolder();
                holder.headIV = (ImageView) convertView.findViewById(R.id.item_pic);
                convertView.setTag(holder);
            } else {
                holder = (GridHolder) convertView.getTag();
            }
            HeadData data = list.get(position);
            // Inflation uses the context passed to the constructor, but the image load uses the
            // activity itself.
            GlideLoadUtils.getInstance().displaySmallHeadImage(ActDetailActivity.this,holder.headIV,data.headPic);
            return convertView;
        }

    }

    /**
     * Handles back, manager, share and apply. The click wrapper applies to these four views only,
     * not to the follow button.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()){
                case R.id.share_btn:
                    ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
                    // The title and cover come from display, so sharing before the description
                    // loads sends nulls.
                    shareSDKManager.showShare(ActDetailActivity.this, content, 9, coverImage, trialId);
                    break;
                case R.id.apply_btn:
                    // Applying needs the user's profile data flag. Without it, the auth dialog
                    // shows and no request goes out.
                    if (!GlobalContext.getPerfectData()) {
                        ErrorDialogHelper.getInstance().showPerfectAuth(ActDetailActivity.this);
                        return;
                    }
                    // Kept in pDialog so that either apply callback can dismiss it.
                    pDialog = LoadingWaitDialog.createLoadingDialog(ActDetailActivity.this, "");
                    pDialog.show();
                    applyTrial();
                    break;
                case R.id.back_iv:
                    finish();
                    break;
                case R.id.manager_iv:
                    Intent intent = new Intent(ActDetailActivity.this,ShopActManagerActivity.class);
                    // The manager screen gets the same trial id under the same "intent.id" key
                    // this screen reads.
                    intent.putExtra("intent.id",trialId);
                    startActivity(intent);
                    break;
            }
        }
    };
    @Override
    public void onTrialOrderAddFailure(int errorCode, String errorMsg) {
        // Dismissed only if it is still showing, so a callback that arrives after the dialog has
        // closed does nothing extra.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        Notification.toast(this, errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onTrialOrderAddSuccess() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        Notification.toast(this, "申请成功");
        // Sets the button to the same state as join status 1 without fetching the description
        // again.
        applyBtn.setText(getResources().getString(R.string.apply_wait_for_award));
        applyBtn.setBackgroundColor(getResources().getColor(R.color.remark_gray_bg));
        applyBtn.setClickable(false);
    }

    @Override
    public void onFollowFailure(int errorCode, String errorMsg) {
        // Undoes the flip that onClick made before sending the request, then shows the server
        // message.
        flipFollow();
        Notification.toast(this, null == errorMsg ? "" : errorMsg);
    }

    /**
     * Flips the local follow state and the button's label.
     */
    private void flipFollow() {
        // Only isFollow == 1 counts as followed. Any other value is treated as not followed and
        // becomes 1.
        if(trialDesc.getUserInfo().isFollow == 1){
            trialDesc.getUserInfo().isFollow = 0;
            userInfoHolder.followBtn.setText(getResources().getString(R.string.follow_no));
        }else{
            trialDesc.getUserInfo().isFollow = 1;
            userInfoHolder.followBtn.setText(getResources().getString(R.string.follow_already));
        }
    }

    /**
     * Does nothing, because the follow state and label were already changed before the request was
     * sent.
     */
    @Override
    public void onFollowSuccess(int id, int status) {

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.head_follow_btn:
                // Checks in order: profile data, then following oneself. Either check ends the
                // click before any state changes.
                if (!GlobalContext.getPerfectData()) {
                    ErrorDialogHelper.getInstance().showPerfectAuth(ActDetailActivity.this);
                    return;
                }
                if(trialDesc.getUserInfo().accountId == GlobalContext.getAccountId()){
                    Notification.toast(this,"不能关注自己");
                    return;
                }
                // The follow state and label flip locally before the request is sent. A failed
                // request flips them back.
                flipFollow();
                followManager.follow(trialDesc.getUserInfo().accountId);
                break;
        }
    }
}
