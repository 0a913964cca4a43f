/*
 * Shows questions as full-screen videos in a vertical pager, one TXVodPlayer per live page.
 * onCreate only asks for one question's detail. When it arrives, initOthersView builds the pager
 * around it and fetches more questions in pages of ROW. mTCLiveInfoList is the shared data behind
 * every page, and mTXVodPlayer always tracks the player of the centered page, which transformPage
 * switches. Like, follow and comment actions update that list at once, show the change on the
 * page, send the request and broadcast the change through QaDataChangeManager.
 */
package com.torbeto.dianniu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLog;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.customView.VerticalViewPager;
import com.torbeto.dianniu.data.AnswerUserInfo;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.http.ErrorCode;
import com.torbeto.dianniu.listener.IFollowListener;
import com.torbeto.dianniu.listener.IQuestDetailListener;
import com.torbeto.dianniu.listener.IQuestVideoListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.FollowManager;
import com.torbeto.dianniu.manager.QuestDetailManager;
import com.torbeto.dianniu.manager.QuestGoodManager;
import com.torbeto.dianniu.manager.QuestVideoListManager;
import com.torbeto.dianniu.ui.shotvideo.ShortCommentObserver;
import com.torbeto.dianniu.ui.shotvideo.ShortVideoDialog;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.QaDataChangeManager;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.ActivityReleaseMemoryUtil;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;
import com.torbeto.dianniu.video.DoubleUtils;
import com.torbeto.dianniu.zuni.RoundImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is the vod listener of every page player and the listener for video lists, question
 * detail, follow results, data-change broadcasts and comment counts. Each subscription made in
 * initManager has a matching removal in onDestroy.
 */
public class TCVodPlayerActivity extends FragmentActivity implements ITXVodPlayListener,IQuestVideoListListener,QaDataChangeManager.IQaDataListener,IFollowListener,ShortCommentObserver.ICommentObserver,IQuestDetailListener {
    private static final String TAG = "TCVodPlayerActivity";
    private TXCloudVideoView mTXCloudVideoView;
    private ImageButton mTvBack;
    private TXVodPlayer mTXVodPlayer;
    private ProgressBar mProgressBar;
    private ProgressBar loadProgressBar;

    /**
     * Created once in initPhoneListener and unregistered with LISTEN_NONE in onDestroy.
     */
    private PhoneStateListener mPhoneListener = null;

    /**
     * Page size for list requests: reqData asks for ROW items starting at offset currentPage*ROW.
     */
    private int ROW = 10;
    /**
     * Reset to 0 by a head refresh and raised by one each time onPageSelected asks for more.
     */
    private int currentPage = 0;

    private VerticalViewPager mVerticalViewPager;
    private MyPagerAdapter mPagerAdapter;
    /**
     * Shared data of the pager: getCount, instantiateItem and the update methods all index into
     * it, so a page's position is its index here.
     */
    private List<QaResponse> mTCLiveInfoList;


    /**
     * Page last reported by onPageSelected. mPrePosition holds the one before it, and
     * addForwardList shifts mPrePosition when items are prepended.
     */
    private int mCurrentPosition;
    private int mPrePosition;
    /**
     * Page shown first by initPlayerSDK; it is 0 because the list starts with only the detail
     * item.
     */
    private int mInitTCLiveInfoPosition;
    private QuestVideoListManager manager;
    /**
     * True from a head refresh until its list answer arrives; onVideoListSuccess uses it to choose
     * prepending over appending.
     */
    private boolean isRefresh = false;
    /**
     * Keeps onPageSelected from sending a second load while one is pending; both list callbacks
     * clear it.
     */
    private boolean isLoadingMore = false;
    /**
     * Comment dialog. It is replaced by a new instance for the tapped page's question each time it
     * is shown.
     */
    private ShortVideoDialog mShortVideoDialog;

    private FollowManager followManager;
    /**
     * The pager is not built here. reqDetailData only asks for the question, and initOthersView
     * runs once onQuestDetailSuccess delivers it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        setContentView(R.layout.activity_player);
        initManager();
        initViews();
        String id = getIntent().getStringExtra("intent.scheme.id");
        // A scheme launch passes the id as a string; non-numeric text leaves questId 0.
        // Otherwise the intent must carry a "bundle.data" bundle.
        if (id != null){
            try {
                questId = Integer.valueOf(id);
            } catch (NumberFormatException e) {
                questId = 0;
            }
            reqDetailData();
        }else {
            // Without a scheme id, only the question id is read from the bundle; the rest of the
            // question comes from the detail request.
            questId = getIntent().getBundleExtra("bundle.data").getInt("bundle_questId");
            reqDetailData();
        }
    }
    private QuestDetailManager questDetailManager;
    private int questId ;//问题id
    /**
     * Question delivered by onQuestDetailSuccess. It becomes the first pager item and the account
     * that followStatus compares against.
     */
    private QaResponse resp;
    /**
     * Builds the pager around the fetched question: a one-item list, the adapter, selection of
     * page 0, the phone listener and the comment dialog. It then asks for the questions after it;
     * with currentPage 0 this is offset 0, count 10, direction "up", anchored at resp.id.
     */
    private void initOthersView(){
        mTCLiveInfoList = new ArrayList<>();
        mInitTCLiveInfoPosition = 0;
        mTCLiveInfoList.add(resp);
        initAdaper();
        initPlayerSDK();
        initPhoneListener();

        mShortVideoDialog = ShortVideoDialog.instance(resp.id,resp.answerCount);

        reqData("up",resp.id);
    }
    /**
     * Sets a transparent status bar and a white navigation bar through ImmersionBar, before
     * setContentView inflates the layout.
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .titleBar(R.id.video_view)
                .statusBarColor(R.color.transparent)
                .navigationBarColor(R.color.white)
                .keyboardEnable(true)
                .init();
    }
    private QuestGoodManager goodManager;
    /**
     * Creates the request managers and subscribes this activity to each of them and to the two
     * shared singletons; onDestroy undoes each subscription.
     */
    private void initManager(){
        questDetailManager = new QuestDetailManager(this);
        questDetailManager.addQuestDetailListener(this);

        manager = new QuestVideoListManager(this);
        manager.addVideoListListener(this);
        goodManager = new QuestGoodManager(this);
        followManager = new FollowManager(this);
        followManager.addFollowListener(this);
        QaDataChangeManager.getInstance().addQaChangeListener(this);
        ShortCommentObserver.getInstance().addAmChangeListener(this);
    }
    /**
     * @brief 来电时静音，挂断后取消静音
     */
    private void initPhoneListener() {
        if (mPhoneListener == null) {
            // The listener takes the player that mTXVodPlayer holds at this moment. The reference
            // is weak, so it does not keep that player alive after its page is released.
            mPhoneListener = new TXPhoneStateListener(mTXVodPlayer);
        }
        TelephonyManager tm = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
    /**
     * Builds a QaResponse from the "bundle.data" extras. Bundle returns 0 for a missing int key
     * and null for a missing string, so absent fields take those defaults.
     */
    private void initDatas(){
        Bundle bundle = getIntent().getBundleExtra("bundle.data");
        resp = new QaResponse();
        resp.videoUrl = bundle.getString("bundle_videoUrl");
        resp.id = bundle.getInt("bundle_questId");
        resp.questImgs = bundle.getString("bundle_questImgs");
        resp.userInfo = new AnswerUserInfo();
        resp.userInfo.accountId = bundle.getInt("bundle_accountId");
        resp.userInfo.headPic = bundle.getString("bundle_headPic");
        resp.userInfo.isFollow= bundle.getInt("bundle_isFollow");
        resp.isGood = bundle.getInt("bundle_isGood");
        resp.goodCount = bundle.getInt("bundle_goodCount");
        resp.answerCount = bundle.getInt("bundle_answerCount");
        resp.forwardCount = bundle.getInt("bundle_forwardCount");
        resp.userInfo.realName = bundle.getString("bundle_realName");
        resp.userInfo.label = bundle.getString("bundle_label");
        resp.userInfo.sex = bundle.getInt("bundle_sex");
        resp.userInfo.partner = bundle.getInt("bundle_partner");
        resp.content = bundle.getString("bundle_content");
    }

    /**
     * Binds the activity-level views. The mTXCloudVideoView found here is later replaced by the
     * centered page's video view in transformPage.
     */
    private void initViews(){
        mTXCloudVideoView = findViewById(R.id.player_cloud_view);
        mTvBack = findViewById(R.id.player_tv_back);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the screen leads to onDestroy, which stops every page player.
                finish();
            }
        });
        mProgressBar = findViewById(R.id.mProgressBar);
        loadProgressBar = findViewById(R.id.tc_vod_loading_progress);

        mVerticalViewPager = findViewById(R.id.vertical_view_pager);
        // Neighbouring pages stay instantiated, each with its own prepared player from
        // instantiateItem, so swiping back and forth does not rebuild them.
        mVerticalViewPager.setOffscreenPageLimit(2);   // 3个page之间切换不会销毁
        initVerticalPager();
    }

    /**
     * Wires three pager hooks. Selection stops the video being left and may load more, the
     * transformer makes the centered page's player current, and a head refresh asks for earlier
     * items.
     */
    private void initVerticalPager() {
        mVerticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int ii, float v, int i1) {
            }
            @Override
            public void onPageSelected(int position) {
                // The old position must be saved before it is overwritten, because the pause below
                // and addForwardList both use mPrePosition.
                mPrePosition = mCurrentPosition;
                mCurrentPosition = position;
                // mTXVodPlayer still points at the player that was current before this selection,
                // so seek(0) and pause rewind and stop the video being left, and that page's play
                // icon is hidden.
                if (mTXVodPlayer != null) {
                    mTXVodPlayer.seek(0);
                    mTXVodPlayer.pause();
                    mPagerAdapter.findPlayerInfo(mPrePosition).playIV.setVisibility(View.INVISIBLE);
                }
                // Requests the next page once fewer than 5 items remain from the current position.
                // With 10 items, selecting position 6 leaves 4 and triggers a load. Further
                // selections inside that zone ask again only once that load has answered.
                if (!isLoadingMore && (mTCLiveInfoList.size() - mCurrentPosition) < 5){
                    isLoadingMore = true;
                    // The new request is anchored at the question now shown, and the offset grows
                    // by ROW each time: after the first load, currentPage 1 asks from offset 10.
                    currentPage ++;
                    reqData("up",mTCLiveInfoList.get(mCurrentPosition).id);
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        mVerticalViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float v) {
                // A transform value of 0 means the page sits fully centered; only then is the
                // current player switched.
                if (v == 0) { // 当前选中的View

                    ViewGroup viewGroup = (ViewGroup) page;
                    // From here on, the activity's video view and current player refer to this
                    // page, so onPause, onResume, the onPlayEvent checks and the tap handler act
                    // on it.
                    mTXCloudVideoView = viewGroup.findViewById(R.id.player_cloud_view);

                    // The player is looked up by mCurrentPosition, not by the page view, and
                    // resumed so its prepared video plays.
                    PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(mCurrentPosition);
                    if (playerInfo != null) {
                        playerInfo.txVodPlayer.resume();
                        mTXVodPlayer = playerInfo.txVodPlayer;
                    }
                }
            }
        });
        mVerticalViewPager.setOnRefreshListener(new VerticalViewPager.OnRefreshListener() {
            @Override
            public void onHeadRefresh() {
                // Shows the top spinner, resets paging to the first window and asks for items
                // "down" from the current question; onVideoListSuccess prepends them because
                // isRefresh is set.
                mProgressBar.setVisibility(View.VISIBLE);
                isRefresh = true;
                currentPage=0;
                reqData("down",mTCLiveInfoList.get(mCurrentPosition).id);
            }
        });
    }
    private void initAdaper() {
        // One adapter for the activity, created only after the list holds the detail item.
        mPagerAdapter = new MyPagerAdapter();
        mVerticalViewPager.setAdapter(mPagerAdapter);
    }

    private void initPlayerSDK() {
        // Always page 0 here, the detail question.
        mVerticalViewPager.setCurrentItem(mInitTCLiveInfoPosition);
    }



    /**
     * The answer comes back through onQuestDetailSuccess or onQuestDetailFailure, since this
     * activity subscribed in initManager.
     */
    private void reqDetailData(){
        questDetailManager.questDetail(GlobalContext.getAccountId(),questId);
    }
    /**
     * The refresh string gives the direction and questId the anchor. With currentPage 3 the call
     * asks for 10 items from offset 30.
     */
    private void reqData(String refresh,int questId){
        manager.videoList(currentPage*ROW,ROW,refresh,questId);
    }
    /**
     * Opens HeadInfoActivity through the given context, passing the account under the
     * "com.intent.friendId" extra.
     */
    public void intoHeadInfoActivity(Integer accountId, Context context) {
        Intent headIntent = new Intent();
        headIntent.putExtra("com.intent.friendId",accountId);
        headIntent.setClass(context,HeadInfoActivity.class);
        context.startActivity(headIntent);
    }
    /**
     * @brief 恢复当前播放器的播放
     */
    private void restartPlay() {
        // Reached on the play-end event: the current player resumes and its page's play icon is
        // hidden.
        if (mTXVodPlayer != null) {
            mTXVodPlayer.resume();
            mPagerAdapter.findPlayerInfo(mCurrentPosition).playIV.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Resumes only the centered page's view and player and clears its play icon; the neighbouring
     * players stay paused. MobclickAgent.onResume pairs with onPause below.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onResume();
        }

        if (mTXVodPlayer != null) {
            mTXVodPlayer.resume();
            mPagerAdapter.findPlayerInfo(mCurrentPosition).playIV.setVisibility(View.INVISIBLE);
        }
        MobclickAgent.onResume(this);
    }
    /**
     * Only the current player needs pausing, since neighbours are paused by onPageSelected or were
     * never resumed with auto play off.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onPause();
        }

        if (mTXVodPlayer != null) {
            mTXVodPlayer.pause();
        }
        MobclickAgent.onPause(this);
    }
    /**
     * Teardown runs in this order. First the current player and view stop. Then every page player
     * stops through the adapter. Then the adapter is detached, so the pager stops creating pages.
     * Last, the list and views are cleared and every listener is removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTXVodPlayer != null) {
            mTXVodPlayer.stopPlay(true);
            mTXVodPlayer = null;
        }
        if (mTXCloudVideoView != null) {
            mTXCloudVideoView.onDestroy();
            mTXCloudVideoView = null;
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.onDestroy();
        }
        if (mVerticalViewPager != null) {
            mVerticalViewPager.setAdapter(null);
        }

        ActivityReleaseMemoryUtil.getInstance().clearList(mTCLiveInfoList);
        ActivityReleaseMemoryUtil.getInstance().clearViewGroups(mVerticalViewPager);
        ActivityReleaseMemoryUtil.getInstance().setContentViewNull(this);

        // LISTEN_NONE stops further call-state callbacks to this listener.
        if(mPhoneListener != null) {
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
            mPhoneListener = null;
        }
        if (followManager != null){
            followManager.removeFollowListener(this);
        }
        if (manager != null){
            manager.removeVideoListListener(this);
        }
        if (questDetailManager != null){
            questDetailManager.removeQuestDetailListener(this);
        }
        // Matching removals for the two singletons subscribed in initManager.
        QaDataChangeManager.getInstance().removeQaChangeListener(this);
        ShortCommentObserver.getInstance().removeAmChangeListener(this);
    }

    /**
     * Stops only the current player; a true clearLastFrame also clears its last frame, as
     * destroyPlayerInfo does.
     */
    protected void stopPlay(boolean clearLastFrame) {
        if (mTXVodPlayer != null) {
            mTXVodPlayer.stopPlay(clearLastFrame);
        }
    }
    /**
     * Every page player reports here. Branches compare player with mTXVodPlayer or look up its
     * PlayerInfo, so each one acts only on the right page.
     */
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION) {
            // Keeps the picture in portrait after a resolution change.
            player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            restartPlay();
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            // The first I-frame hides the loading bar and marks isBegin on the page that owns this
            // player.
            loadProgressBar.setVisibility(View.GONE);
            PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(player);
            if (playerInfo != null) {
                playerInfo.isBegin = true;
            }

            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event I FRAME, player = " + player);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
            TXLog.i(TAG, "onPlayEvent, event PLAY_EVT_VOD_PLAY_PREPARED, player = " + player);
            // All players start with auto play off, so only a prepared player that is also current
            // is resumed. Neighbours stay prepared and paused until they become current.
            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event PLAY_EVT_VOD_PLAY_PREPARED, player = " + player);
                mTXVodPlayer.resume();
                mPagerAdapter.findPlayerInfo(mCurrentPosition).playIV.setVisibility(View.INVISIBLE);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            loadProgressBar.setVisibility(View.GONE);
            PlayerInfo playerInfo = mPagerAdapter.findPlayerInfo(player);
            if (playerInfo != null) {
                if (playerInfo.isBegin) {
                    TXCLog.i(TAG, "onPlayEvent, event begin, cover remove");
                    if (mTXVodPlayer.isPlaying()) {
                    }
                }
            }
        } else if (event < 0) {
            if (mTXVodPlayer == player) {
                TXLog.i(TAG, "onPlayEvent, event < 0, player = " + player+" event\uFF1A"+event);
                String desc = null;
                // Each known code maps to a message; any other negative code leaves desc null.
                switch (event){
                    case -2301:
                        desc = "视频不见了";
                        break;
                    case -2302:
                        desc = "获取加速拉流地址失败";
                        break;
                    case -2305:
                        desc = "HLS解密key获取失败";
                        break;
                    case -2304:
                        desc = "h265解码失败";
                        break;
                    case -2303:
                        desc = "文件不存在";
                        break;
                    case -2306:
                        desc = "获取点播文件信息失败";
                        break;
                    case -2307:
                        desc = "流切换失败";
                        break;
                }

                loadProgressBar.setVisibility(View.GONE);
                Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {

    }
    /**
     * Clears both loading flags so the next selection or refresh can request again, then shows the
     * server message or an empty toast.
     */
    @Override
    public void onVideoListFailure(int errorCode, String errorMsg) {
        isLoadingMore = false;
        if(isRefresh) {
            isRefresh = false;
            mProgressBar.setVisibility(View.GONE);
        }
        Notification.toast(this, !(errorMsg == null) ? errorMsg : "");
    }
    /**
     * A refresh answer is prepended and any other answer appended. positionsMoved is reset only
     * after notifyDataSetChanged, because getItemPosition reads it during that call.
     */
    @Override
    public void onVideoListSuccess(List<QaResponse> list) {
        isLoadingMore = false;
        if(isRefresh) {
            isRefresh = false;
            mProgressBar.setVisibility(View.GONE);
            addForwardList(list);
        }else{
            addBackwardList(list);
        }
        mPagerAdapter.notifyDataSetChanged();
        mPagerAdapter.positionsMoved = false;
    }

    /**
     * Collects the entries of mTCLiveInfoList whose id matches an item of the batch, calls
     * list.remove with each of them, then appends whatever list still holds. A null batch changes
     * nothing.
     */
    private void addBackwardList(List<QaResponse> list){
        if(list != null){
            List<QaResponse> deList = new ArrayList<QaResponse>();
            for (QaResponse q : mTCLiveInfoList){
                for (int i=0;i<list.size();i++){
                    if (q.id == list.get(i).id){
                        deList.add(q);
                    }
                }
            }
            for (int j=0;j<deList.size();j++){
                list.remove(deList.get(j));
            }
            for (int i=0;i<list.size();i++){
                mTCLiveInfoList.add(list.get(i));
            }
        }
    }

    /**
     * Uses the same id matching as addBackwardList, then inserts the remaining batch at index 0.
     * Every existing item moves down by the batch size; with 3 new items, position 2 becomes 5. So
     * positionsMoved is set and mPrePosition shifted, while a null or empty batch leaves both
     * unchanged.
     */
    private void addForwardList(List<QaResponse> list){
        if(list != null && list.size()>0){
            //重复的过滤掉，然后到头部
            List<QaResponse> deList = new ArrayList<QaResponse>();
            for (QaResponse q : mTCLiveInfoList){
                for (int i=0;i<list.size();i++){
                    if (q.id == list.get(i).id){
                        deList.add(q);
                    }
                }
            }
            for (int j=0;j<deList.size();j++){
                list.remove(deList.get(j));
            }
            mTCLiveInfoList.addAll(0,list);
            mPagerAdapter.positionsMoved = true;
            mPrePosition = mPrePosition + list.size();
        }
    }
    /**
     * This screen takes no action on these data-change broadcasts.
     */
    @Override
    public void addOneData(int type, QaResponse addData) {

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

    /**
     * A new comment count is shown on the current page and stored on its item, so a rebuilt page
     * shows it too.
     */
    @Override
    public void commentCounts(int answerCounts) {
        Utils.showPriseCounts(answerCounts,mPagerAdapter.findPlayerInfo(mCurrentPosition).commentTV);
        mPagerAdapter.updateCommentCounts(mCurrentPosition,answerCounts);
    }

    @Override
    public void visitorUpdate(int type, int questId, int visitorCounts) {

    }

    /**
     * Only type 2 broadcasts are handled, the type this activity sends itself. Stored follow flags
     * change only for the author of the loaded question. The current page's icon is reset, then
     * hidden when isFollow is 1 and shown otherwise.
     */
    @Override
    public void followStatus(int type, int accountId, int isFollow) {
        if(type == 2){
            if(accountId== resp.userInfo.accountId) {
                mPagerAdapter.updateFolllow( accountId , isFollow);
            }
            mPagerAdapter.findPlayerInfo(mCurrentPosition).followIV.setImageResource(R.drawable.follow_icon_nor);
            if (isFollow == 1){
                mPagerAdapter.findPlayerInfo(mCurrentPosition).followIV.setVisibility(View.GONE);
            }else {
                mPagerAdapter.findPlayerInfo(mCurrentPosition).followIV.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFollowSuccess(int followCounts, int isFollow) {

    }

    @Override
    public void onFollowFailure(int errorCode, String errorMsg) {

    }

    /**
     * Both branches show the message and close the screen after one second. A deleted question
     * also broadcasts its removal with type 2 and questId.
     */
    @Override
    public void onQuestDetailFailure(int errorCode, String errorMsg) {
        loadProgressBar.setVisibility(View.GONE);
        if (errorCode == ErrorCode.QA_ALEARY_DEL){
            Notification.toast(this, !(errorMsg == null) ? errorMsg : "");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },1000);

            QaDataChangeManager.getInstance().notifyRemove(2,questId);
        }else {
            Notification.toast(this, !(errorMsg == null) ? errorMsg : "");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            },1000);
        }
    }

    /**
     * Only a non-null response builds the pager; a null answer leaves the screen with no pages.
     */
    @Override
    public void onQuestDetailSuccess(QaResponse response) {
        if(response != null) {
            resp = response;
            initOthersView();
        }
    }


    /**
     * @brief 自定义PagerAdapter封装原来的TXVodPlayer.
     */
    class MyPagerAdapter extends PagerAdapter {
        /**
         * One PlayerInfo per live page, added by instantiateItem and removed by destroyItem.
         * Lookups by position or by player scan this list.
         */
        ArrayList<PlayerInfo> playerInfoList = new ArrayList<PlayerInfo>();

        /**
         * Creates a portrait player that reports to the activity and does not play on its own. pos
         * records the adapter position at creation, and it is what findPlayerInfo(int) matches.
         */
        protected PlayerInfo instantiatePlayerInfo(int pos) {
            TXCLog.d(TAG, "instantiatePlayerInfo " + pos);
            PlayerInfo playerInfo = new PlayerInfo();

            TXVodPlayer vodPlayer = new TXVodPlayer(TCVodPlayerActivity.this);
            vodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
            vodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
            vodPlayer.setVodListener(TCVodPlayerActivity.this);

            // 点播配置
            TXVodPlayConfig config = new TXVodPlayConfig();

            vodPlayer.setConfig(config);
            // 关闭自动播放
            vodPlayer.setAutoPlay(false);

            // The URL is read from the list item at pos, so the list must already hold that item.
            QaResponse tcLiveInfo = mTCLiveInfoList.get(pos);
            playerInfo.playURL = tcLiveInfo.videoUrl;
            playerInfo.txVodPlayer = vodPlayer;
            // Always set to 1 here.
            playerInfo.reviewstatus = 1;
            playerInfo.pos = pos;

            playerInfoList.add(playerInfo);
            return playerInfo;
        }

        /** Set while a head refresh's prepend moves every position; cleared after its notify. */
        boolean positionsMoved;

        @Override
        public int getItemPosition(Object object) {
            // Only a prepend makes notifyDataSetChanged destroy and rebuild all live pages, each
            // with a new TXVodPlayer. An append keeps the pages, so the playing video goes on.
            return positionsMoved ? POSITION_NONE : POSITION_UNCHANGED;
        }

        /**
         * Loops until no entry has this pos, so every PlayerInfo sharing the position is stopped
         * and dropped, not only the first.
         */
        protected void destroyPlayerInfo(int pos) {
            PlayerInfo playerInfo = null;
            while ((playerInfo = findPlayerInfo(pos)) != null) {
                playerInfo.txVodPlayer.stopPlay(true); // true代表清除最后一帧画面

                playerInfoList.remove(playerInfo);
            }
        }

        /**
         * Returns the first entry whose pos matches, or null when no live page has that position.
         */
        public PlayerInfo findPlayerInfo(int pos) {
            for(int i = 0; i < playerInfoList.size(); ++i) {
                PlayerInfo info = playerInfoList.get(i);
                if (info.pos == pos) {
                    return info;
                }
            }
            return null;
        }

        /**
         * Maps an event's player back to its page; null once that page has been destroyed.
         */
        public PlayerInfo findPlayerInfo(TXVodPlayer player) {
            for(int i = 0; i < playerInfoList.size(); ++i) {
                PlayerInfo info = playerInfoList.get(i);
                if (info.txVodPlayer == player) {
                    return info;
                }
            }
            return null;
        }
        /**
         * The loop has no break, so every item from that account gets the new flag, since one
         * author can own several questions in the list.
         */
        public void updateFolllow(int accountId,int isFollow){
            for (int i=0;i<mTCLiveInfoList.size();i++){
                if(mTCLiveInfoList.get(i).userInfo.accountId == accountId){
                    mTCLiveInfoList.get(i).userInfo.isFollow = isFollow;
                }
            }
        }
        /**
         * Stops at the first item with the id and sets both its like flag and its count.
         */
        public void updateGood(int id,int isGood,int goodCount){
            for (int i=0;i<mTCLiveInfoList.size();i++){
                if(mTCLiveInfoList.get(i).id == id){
                    mTCLiveInfoList.get(i).isGood = isGood;
                    mTCLiveInfoList.get(i).goodCount= goodCount;
                    break;
                }
            }
        }
        /**
         * Index-based, so position must lie within the list.
         */
        public void updateCommentCounts(int position,int answerCounts){
            mTCLiveInfoList.get(position).answerCount = answerCounts;
        }
        /**
         * Stops every remaining player with its last frame cleared and empties the list; called
         * from the activity's onDestroy.
         */
        public void onDestroy() {
            Iterator<PlayerInfo> iterator = playerInfoList.iterator();
            while (iterator.hasNext()) {
                PlayerInfo playerInfo = iterator.next();
                playerInfo.txVodPlayer.stopPlay(true); // true代表清除最后一帧画面
            }
            playerInfoList.clear();
        }

        /**
         * The page count follows the shared list, so new items appear only after
         * notifyDataSetChanged.
         */
        @Override
        public int getCount() {
            return mTCLiveInfoList.size();
        }

        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Builds the page for position. It inflates the layout, fills and wires its views, then
         * gives the page its own player bound to its video view and starts loading the URL. With
         * auto play off, this only prepares the video; PLAY_EVT_VOD_PLAY_PREPARED resumes it if
         * the page is current.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TXCLog.i(TAG, "MyPagerAdapter instantiateItem, position = " + position);
            final QaResponse tcLiveInfo = mTCLiveInfoList.get(position);
            final ViewHodler mHodler = new ViewHodler();
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_shot_video_play, null);
            // The page view's id is its position at creation.
            view.setId(position);
            initAdapterView(mHodler,view);
            display(tcLiveInfo,mHodler);
            setListener(tcLiveInfo,mHodler);

            PlayerInfo playerInfo = instantiatePlayerInfo(position);
            playerInfo.playerView = mHodler.videoView;
            playerInfo.txVodPlayer.setPlayerView(mHodler.videoView);
            playerInfo.playIV = mHodler.playIV;
            playerInfo.followIV = mHodler.followIV;
            playerInfo.commentTV = mHodler.commentTV;
            playerInfo.likeTV = mHodler.likeTV;

            playerInfo.txVodPlayer.startPlay(playerInfo.playURL);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            TXCLog.i(TAG, "MyPagerAdapter destroyItem, position = " + position);
            // Stops and forgets the player for this position before its view leaves the pager.
            destroyPlayerInfo(position);
            container.removeView((View) object);
        }

        /**
         * Fills the holder with this page's views; display and setListener read them from it.
         */
        private void initAdapterView(ViewHodler viewHodler,View view){
            viewHodler.videoView = view.findViewById(R.id.player_cloud_view);
            viewHodler.playIV = view.findViewById(R.id.iv_play);
            viewHodler.headIV = view.findViewById(R.id.play_head_icon);
            viewHodler.followIV = view.findViewById(R.id.play_follow_iv);
            viewHodler.likeIV = view.findViewById(R.id.play_like_iv);
            viewHodler.likeTV = view.findViewById(R.id.play_like_counts_tv);
            viewHodler.commentIV = view.findViewById(R.id.play_comment_iv);
            viewHodler.commentTV = view.findViewById(R.id.play_comment_tv);
            viewHodler.forwardIV = view.findViewById(R.id.play_forward_iv);
            viewHodler.forwardTV = view.findViewById(R.id.play_forward_counts_tv);
            viewHodler.nameTV = view.findViewById(R.id.play_name_tv);
            viewHodler.sexIV = view.findViewById(R.id.play_sex_iv);
            viewHodler.partnerIV = view.findViewById(R.id.play_partner_iv);
            viewHodler.contentTV = (TextView) view.findViewById(R.id.play_content_tv);
        }
        /**
         * Fills a page from its item. The follow button shows only when the viewer does not follow
         * the author and is not the author. partner 1 and 2 pick an icon and 0 hides it; any other
         * value leaves the view as inflated. sex 0 picks girl_icon and any other value boy_icon.
         */
        private void display(QaResponse resp,ViewHodler mHodler){
            GlideLoadUtils.getInstance().displayHeadImage(TCVodPlayerActivity.this,mHodler.headIV,resp.userInfo.headPic);
            Utils.showPriseCounts(resp.goodCount,mHodler.likeTV);
            Utils.showPriseCounts(resp.answerCount,mHodler.commentTV);
            Utils.showPriseCounts(resp.forwardCount,mHodler.forwardTV);
            if (resp.userInfo.isFollow==0 && resp.userInfo.accountId != GlobalContext.getAccountId()){
                mHodler.followIV.setImageResource(R.drawable.follow_icon_nor);
                mHodler.followIV.setVisibility(View.VISIBLE);
            }else {
                mHodler.followIV.setImageResource(R.drawable.follow_icon_pre);
                mHodler.followIV.setVisibility(View.GONE);
            }
            if (resp.isGood == 1){
                mHodler.likeIV.setImageResource(R.drawable.like_pre_icon);
            }else {
                mHodler.likeIV.setImageResource(R.drawable.like_nor_icon);
            }
            if (resp.userInfo.sex==0){
                mHodler.sexIV.setImageResource(R.drawable.girl_icon);
            }else {
                mHodler.sexIV.setImageResource(R.drawable.boy_icon);
            }
            if (resp.userInfo.partner == 1){
                mHodler.partnerIV.setVisibility(View.VISIBLE);
                mHodler.partnerIV.setImageResource(R.drawable.partner_icon);
            }else {
                if(resp.userInfo.partner == 0){
                    mHodler.partnerIV.setVisibility(View.GONE);
                }else {
                    if (2 == resp.userInfo.partner){
                        mHodler.partnerIV.setVisibility(View.VISIBLE);
                        mHodler.partnerIV.setImageResource(R.drawable.partner_two_icon);
                    }
                }
            }
            mHodler.nameTV.setText(resp.userInfo.realName);
            mHodler.contentTV.setText(resp.content);
        }

        /**
         * One MyDoubleClickListener serves the comment, forward, head and follow views; the like
         * button and the video area get plain listeners.
         */
        private void setListener(final QaResponse response,final ViewHodler mHodler){
            MyDoubleClickListener noDoubleClickListener = new MyDoubleClickListener(response,mHodler);

            mHodler.commentIV.setOnClickListener(noDoubleClickListener);
            mHodler.commentTV.setOnClickListener(noDoubleClickListener);
            mHodler.forwardIV.setOnClickListener(noDoubleClickListener);
            mHodler.forwardTV.setOnClickListener(noDoubleClickListener);
            mHodler.headIV.setOnClickListener(noDoubleClickListener);
            mHodler.followIV.setOnClickListener(noDoubleClickListener);
            mHodler.likeIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles optimistically: isGood 0 with count 10 becomes 1 and 11, and isGood
                    // 1 with count 10 becomes 0 and 9. response is the same object held in
                    // mTCLiveInfoList, so updateGood also changes what the next tap reads. The
                    // result is shown on the current page, sent with good and broadcast with type
                    // 2.
                    int goodCounts = response.goodCount;
                    int isGood = 0;
                    if(response.isGood==1) {
                        isGood = 0;
                        mHodler.likeIV.setImageResource(R.drawable.like_nor_icon);
                        goodCounts = goodCounts -1;
                    }
                    else {
                        isGood = 1;
                        mHodler.likeIV.setImageResource(R.drawable.like_pre_icon);
                        goodCounts = goodCounts + 1;
                    }

                    mPagerAdapter.updateGood(response.id,isGood,goodCounts);
                    Utils.showPriseCounts(goodCounts,mPagerAdapter.findPlayerInfo(mCurrentPosition).likeTV);

                    goodManager.good(GlobalContext.getAccountId(),response.id);
                    QaDataChangeManager.getInstance().priseNotify(2, response.id,isGood,goodCounts);
                }
            });
            // Tapping the video toggles the current player between paused and playing, with the
            // play icon visible while paused.
            mHodler.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.play_like_iv
                            || view.getId() == R.id.play_head_icon
                            || view.getId() == R.id.play_follow_iv
                            || view.getId() == R.id.play_comment_iv
                            || view.getId() == R.id.play_forward_iv
                            ){
                        return;
                    }
                    if(mTXVodPlayer.isPlaying()){
                        mTXVodPlayer.getCurrentPlaybackTime();
                        mTXVodPlayer.pause();                           // 暂停播放器
                        mHodler.playIV.setVisibility(View.VISIBLE);     // 播放按钮出现
                    } else {
                        mTXVodPlayer.resume();                          // 启动播放器
                        mHodler.playIV.setVisibility(View.INVISIBLE);   // 播放按钮消失
                    }
                }
            });
        }
        /**
         * Bound to one page's item and holder, so each tap acts on the question of that page.
         */
        class MyDoubleClickListener extends NoDoubleClickListener{
            private QaResponse resp;
            private ViewHodler hodler;
            MyDoubleClickListener(QaResponse resp,ViewHodler viewHodler){
                this.resp = resp;
                this.hodler = viewHodler;
            }

            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()){
                    case R.id.play_comment_iv:
                    case R.id.play_comment_tv:
                        // DoubleUtils adds a second fast-click guard on top of
                        // NoDoubleClickListener. The dialog toggles between shown and dismissed,
                        // and each showing is for the question of the page tapped.
                        if(!DoubleUtils.isFastDoubleClick()) {
                            if (mShortVideoDialog.isAdded()) {
                                mShortVideoDialog.dismiss();
                            } else {
                                mShortVideoDialog = ShortVideoDialog.instance(resp.id, resp.answerCount);
                                mShortVideoDialog.show(getSupportFragmentManager(),
                                        ShortVideoDialog.class.getSimpleName());
                            }
                        }
                        break;
                    // With no question image, the share falls back to logo.png under
                    // GlobalContext.cdndownUrl.
                    case R.id.play_forward_iv:
                    case R.id.play_forward_counts_tv:
                        ShareSDKManager getInstance = ShareSDKManager.getInstance();
                        String questImage = resp.questImgs;
                        if (TextUtils.isEmpty(questImage)){
                            questImage = GlobalContext.cdndownUrl+"logo.png";
                        }
                        getInstance.showShare(getApplicationContext(), resp.content, 7, questImage, resp.id);
                        break;
                    // Opens the author's profile and pauses the current player so it stays silent
                    // behind the new screen.
                    case R.id.play_head_icon:
                        intoHeadInfoActivity(resp.userInfo.accountId,TCVodPlayerActivity.this);
                        if(mTXVodPlayer != null){
                            mTXVodPlayer.pause();
                        }
                        break;
                    // Needs completed profile data (otherwise the auth dialog opens) and refuses
                    // the viewer's own account. Otherwise it sets the follow flag locally first.
                    // It then shrinks the icon to nothing about its center over 1000 ms, hides it,
                    // sends the request and broadcasts the change with type 2.
                    case R.id.play_follow_iv:
                        if (!GlobalContext.getPerfectData()) {
                            ErrorDialogHelper.getInstance().showPerfectAuth(TCVodPlayerActivity.this);
                            break;
                        }
                        if(resp.userInfo.accountId == GlobalContext.getAccountId()){
                            Notification.toast(TCVodPlayerActivity.this,"不能关注自己");
                            break;
                        }
                        resp.userInfo.isFollow = 1;
                        hodler.followIV.setImageResource(R.drawable.follow_icon_pre);

                        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f,0.0f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
                        animation.setDuration(1000);

                        hodler.followIV.setAnimation(animation);
                        hodler.followIV.setVisibility(View.GONE);
                        followManager.follow(resp.userInfo.accountId);
                        QaDataChangeManager.getInstance().updateFollow(2,resp.userInfo.accountId,resp.userInfo.isFollow);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Links one page's player to the page views that activity code updates later and to the
     * position the page was created for.
     */
    class PlayerInfo {
        public TXVodPlayer txVodPlayer;
        public String playURL;
        public int reviewstatus;
        public View playerView;             // 每一页独立的播放View
        public ImageView playIV;            // 按钮 播放和暂停
        public TextView commentTV;
        public TextView likeTV;
        public ImageView followIV;
        public int pos;
        /**
         * Set when this player delivers its first I-frame.
         */
        public boolean isBegin;
    }
    /**
     * All views of one page, filled by initAdapterView.
     */
    class ViewHodler{
        public TXCloudVideoView videoView;
        public ImageView playIV;
        public RoundImageView headIV;
        public ImageView followIV;
        public ImageView likeIV;
        public TextView likeTV;
        public ImageView commentIV;
        public TextView commentTV;
        public ImageView forwardIV;
        public TextView forwardTV;
        public ImageView partnerIV;
        public TextView nameTV;
        public ImageView sexIV;
        public TextView contentTV;
    }
    /**
     * Mutes during a ringing or active call and unmutes when idle. The weak reference can be
     * cleared, which is why each case checks for null.
     */
    class TXPhoneStateListener extends PhoneStateListener {
        WeakReference<TXVodPlayer> mPlayer;
        public TXPhoneStateListener(TXVodPlayer player) {
            mPlayer = new WeakReference<TXVodPlayer>(player);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            TXVodPlayer player = mPlayer.get();
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if(player != null)
                        player.setMute(false);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if(player != null)
                        player.setMute(true);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if(player != null)
                        player.setMute(true);
                    break;
            }
        }
    }
    /**
     * Only delegates to the default back handling, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
