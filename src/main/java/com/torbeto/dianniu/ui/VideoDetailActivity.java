/*
 * Shows one video's detail screen: it resolves a video id from the launching intent, asks
 * VideoDescManager for the details, and on the success callback plays the video in SuperPlayerView
 * and fills in the title, price, author row and a column of description images. The follow button
 * changes the local flag and label at once and then calls FollowManager; the failure callback
 * flips them back. The order of steps in onCreate matters, because display writes into the views
 * that init binds and relies on the listeners that initManager registers. Player lifecycle calls
 * are forwarded from onResume, onPause and onDestroy, and play mode 3 is handled on its own path
 * in each.
 */
package com.torbeto.dianniu.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.rtmp.TXLiveBase;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.UserInfoHolder;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.VideoListData;
import com.torbeto.dianniu.listener.IFollowListener;
import com.torbeto.dianniu.listener.IVideoDescListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.FollowManager;
import com.torbeto.dianniu.manager.VideoDescManager;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PictureDownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailActivity extends Activity implements SuperPlayerView.PlayerViewCallback, View.OnClickListener, IVideoDescListener, IFollowListener {

    private final static String TAG = "VideoDetailActivity";
    private SuperPlayerView mSuperPlayerView;//播放器全局view
    private VideoDescManager manager;
    /**
     * Holds only the id until details arrive, then is replaced by the server's object, whose user
     * info, cover and id the follow and share paths read.
     */
    private VideoListData data;
    private FollowManager followManager;
    private UserInfoHolder userInfoHolder;
    private TextView titleTV, priceTV;
    /**
     * Set from the title in display, so it stays null until the first successful response and is
     * then handed to the share sheet.
     */
    private String shareContent;
    private LinearLayout layout;
    private Dialog dialog;


    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.back_button://返回按钮
                    mSuperPlayerView.onPause();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        setContentView(R.layout.activity_video_detail);

        //取消屏幕休眠
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The permission request is asynchronous, and setup continues without waiting for the
        // user's answer.
        checkPermission();
        init();
        initManager();
        initData();
        reqData();
    }

    protected void initImmersionBar() {
        //初始化状态栏
        ImmersionBar.with(this).titleBar(R.id.video_view).statusBarColor(R.color.black).navigationBarColor(R.color.white).fullScreen(false).keyboardEnable(true).init();
    }

    private void init() {
        titleTV = (TextView) findViewById(R.id.video_desc_title);
        priceTV = (TextView) findViewById(R.id.video_desc_price);
        layout = (LinearLayout) findViewById(R.id.video_layout);

        userInfoHolder = new UserInfoHolder();
        userInfoHolder.headIV = (ImageView) findViewById(R.id.user_head);
        userInfoHolder.nameTV = (TextView) findViewById(R.id.user_name);
        userInfoHolder.labelTV = (TextView) findViewById(R.id.user_label);
        userInfoHolder.followBtn = (Button) findViewById(R.id.head_follow_btn);
        // The follow button is shown no matter what the follow state is; only its label changes
        // later.
        userInfoHolder.followBtn.setVisibility(View.VISIBLE);
        userInfoHolder.followBtn.setOnClickListener(this);

        mSuperPlayerView = (SuperPlayerView) findViewById(R.id.video_view);
        // Routes the player's hideViews, showViews, onQuit and share callbacks to this activity.
        mSuperPlayerView.setPlayerViewCallback(this);

    }

    private void initManager() {
        manager = new VideoDescManager(this);
        // Registers this activity so that the response to reqData comes back through
        // onVideoDescSuccess or onVideoDescFailure.
        manager.addVideoDescListener(this);
        followManager = new FollowManager(this);
        followManager.addFollowListener(this);
    }

    private void initData() {
        // 设置腾讯云播放器鉴权
        TXLiveBase.setAppID("YOUR_TXLIVE_APP_ID");

        data = new VideoListData();
        // A string id from "intent.scheme.id" takes precedence over the int extra. It goes through
        // Integer.valueOf; a non-numeric value falls back to the int extra.
        String id = getIntent().getStringExtra("intent.scheme.id");
        if (id != null) {
            try {
                data.setId(Integer.valueOf(id));
            } catch (NumberFormatException e) {
                data.setId(getIntent().getIntExtra("intent.id", 0));
            }
        } else {
            // When neither extra is present the id is 0, and that id is still requested.
            data.setId(getIntent().getIntExtra("intent.id", 0));
        }
    }

    private void reqData() {
        // Nothing is drawn until the manager calls back; a failure only shows a toast, and the
        // details area stays empty.
        manager.videoDesc(data.getId());
    }

    /**
     * Expects data.getUserInfo() to be non-null, because the author row dereferences it without a
     * check.
     */
    private void display(VideoListData data) {

        playDefaultVideo(data.getUrl());
        shareContent = data.getTitle();

        titleTV.setText(null == data.getTitle() ? "" : data.getTitle());

        // A null or empty price shows as free; otherwise the yuan sign is prefixed, so "9.9"
        // becomes "¥9.9".
        if (TextUtils.isEmpty(data.getPrice())) {
            priceTV.setText("免费");
        } else {
            priceTV.setText("¥" + data.getPrice());
        }

        GlideLoadUtils.getInstance().displayHeadImage(this, userInfoHolder.headIV, data.getUserInfo().headPic);
        userInfoHolder.nameTV.setText(data.getUserInfo().realName);
        userInfoHolder.labelTV.setText(data.getUserInfo().label);
        // Only the value 1 shows the followed label; 0 or any other value shows the not-followed
        // label.
        if (1 == data.getUserInfo().isFollow) {
            userInfoHolder.followBtn.setText(getResources().getString(R.string.follow_already));
        } else {
            userInfoHolder.followBtn.setText(getResources().getString(R.string.follow_no));
        }

        // Each entry of the converted description becomes a full-width ImageView appended to
        // layout, in list order; layout is not cleared first, so views are added after any that
        // are already present.
        ArrayList<String> list = PictureDownloadUtils.getInstance().videoStringToList(data.getDesc());
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(lp);
            GlideLoadUtils.getInstance().loadWidthFullImage(this, list.get(i), imageView);
            layout.addView(imageView);
        }
    }

    /**
     * Flips the local follow flag and the button's label.
     */
    private void flipFollow() {
        // 1 becomes 0, and any other value becomes 1; for example, 2 becomes 1, so a later failure
        // restores 0 rather than 2.
        if (1 == data.getUserInfo().isFollow) {
            data.getUserInfo().isFollow = 0;
            userInfoHolder.followBtn.setText(getResources().getString(R.string.follow_no));
        } else {
            data.getUserInfo().isFollow = 1;
            userInfoHolder.followBtn.setText(getResources().getString(R.string.follow_already));
        }
    }

    /**
     * The UI changes before the request is sent, and onFollowFailure undoes the change; follow is
     * called with the same account id whether the new flag is 1 or 0.
     */
    private void changeFollowStatus() {
        flipFollow();

        followManager.follow(data.getUserInfo().accountId);
    }

    /**
     * 6.0 权限动态申请
     */
    private void checkPermission() {
        // Runtime permission checks only exist from API level 23 onward; on older versions they
        // are granted at install.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> list = new ArrayList<>();
            // camera
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.CAMERA);
            }
            // 文件存储权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (list.size() != 0) {
                // Asks only for the permissions still missing, with request code 100.
                ActivityCompat.requestPermissions(this, list.toArray(new String[list.size()]), 100);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_follow_btn:
                // The guards run in order: an incomplete profile opens the auth prompt, missing
                // user info returns silently, and following one's own account shows a toast, so
                // only the last case can fail with a toast.
                if (!GlobalContext.getPerfectData()) {
                    ErrorDialogHelper.getInstance().showPerfectAuth(this);
                    return;
                }
                if (data.getUserInfo() == null) {
                    return;
                }
                if (data.getUserInfo().accountId == GlobalContext.getAccountId()) {
                    Notification.toast(this, "不能关注自己");
                    return;
                }
                changeFollowStatus();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        stopPlayVod();
        super.onBackPressed();
    }


    /**
     * 生命周期，onResume，onPause，onDestroy
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //播放器继续播放
        if (mSuperPlayerView.getPlayState() == 1) {
            Log.i(TAG, "onResume state :" + mSuperPlayerView.getPlayState());
            mSuperPlayerView.onResume();
            if (mSuperPlayerView.getPlayMode() == 3) {
                mSuperPlayerView.requestPlayMode(1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause state :" + mSuperPlayerView.getPlayState());
        //播放器暂停播放
        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }

        // The player is released on every destroy, but it is reset only when it is not in mode 3.
        mSuperPlayerView.release();
        if (mSuperPlayerView.getPlayMode() != 3) {
            mSuperPlayerView.resetPlayer();
        }
        if(followManager != null){
            followManager.removeFollowListener(this);
        }
    }


    private void stopPlayVod() {
    }

    @Override
    public void onVideoDescFailure(int errorCode, String errorMsg) {
        com.torbeto.dianniu.utils.Notification.toast(this, null == errorMsg ? "" : errorMsg);
    }

    @Override
    public void onVideoDescSuccess(VideoListData videoData) {
        // Replaces the id-only object, so later follow and share actions use the server's user
        // info, cover and id.
        data = videoData;
        display(videoData);
    }

    // 播放默认视频
    private void playDefaultVideo(String url) {
        final SuperPlayerModel model = new SuperPlayerModel();

        // The server supplies a path that is appended to a fixed host; a null path is concatenated
        // as the text "null".
        model.videoURL = "http://media.example" + url;
        model.title = "";

        // 播放
        mSuperPlayerView.playWithMode(model);
    }

    @Override
    public void hideViews() {

    }

    @Override
    public void showViews() {

    }

    @Override
    public void onQuit(int playMode) {
        // Modes 3 and 1 both reset the player and close the screen; any other mode is ignored
        // here.
        if (playMode == 3) {
            mSuperPlayerView.resetPlayer();
            finish();
        } else if (playMode == 1) {
            mSuperPlayerView.resetPlayer();
            finish();
        }
    }

    @Override
    public void share(int playMode) {
        // Sharing works only in mode 1; the cover path is joined to the same host as the video,
        // and the title captured in display is used as the text.
        if (playMode == 1) {
            ShareSDKManager.getInstance().showShare(this, shareContent, 10, "http://media.example" + data.getCover(), data.getId());
        }
    }

    @Override
    public void onFollowFailure(int errorCode, String errorMsg) {
        // Both follow callbacks only dismiss the dialog if it is showing. A failure also restores
        // the flag and label that changeFollowStatus toggled.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        flipFollow();
        Notification.toast(this, null == errorMsg ? "" : errorMsg);
    }

    @Override
    public void onFollowSuccess(int followId, int followStatus) {
        // On success the flag and label already set by changeFollowStatus are kept, and the
        // returned id and status are not used.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
