/*
 * Composes and publishes a video post made of up to 55 characters of text, emoji, @-mentions and
 * one picked video. onCreate requests an upload signature, and its success callback calls
 * initData. initData takes the LocalMedia extra, saves its first frame as the cover on a worker
 * thread, then starts uploadVideo on the main thread. isUploaded records how the upload is going
 * through the STATUS constants. The publish button leads through submit to checkVideoStatus, which
 * starts the upload, waits for it, or posts through sendReq. The AskManager callbacks close the
 * screen once the post succeeds.
 */
package com.torbeto.dianniu.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornetec.photo.photopickup.util.MediaUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.ugc.TXVideoInfoReader;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.customView.RoundProgressBar;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.data.SignateData;
import com.torbeto.dianniu.emojiUtils.EmotionMainFragment;
import com.torbeto.dianniu.listener.IAskListener;
import com.torbeto.dianniu.listener.IVideoSignateListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.SharedPreferencesUtils;
import com.torbeto.dianniu.manager.AskManager;
import com.torbeto.dianniu.manager.VideoSignateManager;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.QaDataChangeManager;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;
import com.torbeto.dianniu.video.DateUtils;
import com.torbeto.dianniu.video.LocalMedia;
import com.torbeto.dianniu.video.videoupload.TXUGCPublish;
import com.torbeto.dianniu.video.videoupload.TXUGCPublishTypeDef;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布视频
 */
public class SendVideoActivity extends BaseActivity implements View.OnClickListener, IAskListener, IVideoSignateListener {
    /**
     * Upload states stored in isUploaded; checkVideoStatus picks its branch from them and the
     * upload callbacks move between them.
     */
    private final int STATUS_INIT = 0;
    private final int STATUS_UPLOADING = 1;
    private final int STATUS_SUCESS = 2;
    private final int STATUS_FAIL = 3;
    private EmotionMainFragment emotionMainFragment;
    private ImageView emojiBtn;
    private TextView contentLength;// 显示输入框内容的长度
    private ImageView picImage, aFriendIV;
    private ScrollView mInfoRL;
    private AskManager manager;
    private Dialog pDialog;
    private boolean isClick = false;
    /**
     * Request code for the friend picker; onActivityResult handles only results that carry this
     * code.
     */
    private int REQ_CODE = 600;
    /**
     * Mentioned friends as account id to nickname; onActivityResult fills it, emptying the text
     * clears it, and sendReq turns it into the notice JSON.
     */
    private Map<Integer, String> noticeJson = new HashMap<Integer, String>();
    private Button submit;
    /**
     * Publisher for the current upload; uploadVideo replaces it on each call and onDestroy cancels
     * it.
     */
    private TXUGCPublish txugcPublish;
    /**
     * Cover and video URLs from a successful upload, sent with the post; deleting the video resets
     * both to null.
     */
    private String upload_cover_url;
    private String upload_video_url;
    private LocalMedia media;
    /**
     * Selected video path; while it is null or empty, changeSendStatus keeps the publish button
     * disabled.
     */
    private String mVideoPath;
    /**
     * Cover file at a fixed path under external storage, overwritten for each video.
     */
    private String mCoverImagePath;
    private Dialog mUploadProgressDialog;
    private FrameLayout mCoverFragment;
    private ImageView mIvCover;
    private ImageView mIvDelete;
    private ImageView mIvPlay;
    private TextView mTvDuration;

    /**
     * Holds one of the STATUS values and starts at STATUS_INIT (0).
     */
    private int isUploaded = 0;
    private VideoSignateManager signateManager;
    /**
     * Upload signature; it stays null until the first success, and onNewIntent uses that to choose
     * between requesting a signature and loading the video.
     */
    private String signature;
    private String result_video_id;
    private String errorMsg = "";
    private RoundProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_send_video);
        setTitleName("视频");
        // initview must run first, because initEmotionMainFragment binds the views it looks up and
        // changeSendStatus uses submit. reqSignate is asynchronous, so the video is loaded later,
        // from its callback.
        initview();
        initManager();
        initEmotionMainFragment();
        reqSignate();
        changeSendStatus();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.title_bg)
                .keyboardEnable(true)
                .navigationBarColor(R.color.white)
                .init();
    }

    private void initManager() {
        manager = new AskManager(this);
        manager.addAskListener(this);
        signateManager = new VideoSignateManager(this);
        signateManager.addVideoSignateListener(this);
    }

    /**
     * Called at startup, after a cover is shown and after a delete, so the button state follows
     * mVideoPath; grey text marks the disabled state.
     */
    private void changeSendStatus() {
        if (TextUtils.isEmpty(mVideoPath)) {
            submit.setClickable(false);
            submit.setTextColor(getResources().getColor(R.color.background_gray3));
        } else {
            submit.setClickable(true);
            submit.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private boolean isFirstSendVideo = true;

    /**
     * Runs only once a signature exists, from onVideoSignateSuccess or onNewIntent. Without a
     * LocalMedia extra nothing changes. If no frame can be read, the path is set but no cover is
     * shown and no upload starts.
     */
    private void initData() {
        isUploaded = 0;
        // The stored first-send flag decides whether submit shows the rules dialog before
        // uploading.
        isFirstSendVideo = SharedPreferencesUtils.getFirstSendVideo(this);
        media = getIntent().getParcelableExtra("LocalMedia");
        if (media != null) {
            mVideoPath = media.getPath();
            mCoverImagePath = Environment.getExternalStorageDirectory().getPath() + "/cover.jpg";
            // The frame at time 0 of the video becomes the cover image.
            final Bitmap coverBitmap = TXVideoInfoReader.getInstance().getSampleImage(0L, mVideoPath);
            if (coverBitmap != null) {
                mIvCover.setImageBitmap(coverBitmap);
                // Uploading from here on, so a send tapped while the cover is saved waits for this
                // upload instead of starting a second one.
                isUploaded = STATUS_UPLOADING;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The cover file must be written before uploadVideo runs, because the
                        // upload reads it from mCoverImagePath. The upload starts on the main
                        // thread, which its dialog and toasts need.
                        saveBitmap(coverBitmap, mCoverImagePath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadVideo();
                            }
                        });
                    }
                }).start();
                // The media duration is formatted by DateUtils.timeParse for the cover overlay.
                mTvDuration.setText(DateUtils.timeParse(media.getDuration()));
                mCoverFragment.setVisibility(View.VISIBLE);
                changeSendStatus();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that initData, which reads getIntent, sees the new LocalMedia and
        // not the old one.
        setIntent(intent);
        // With no signature yet, a new request is made and its success callback runs initData;
        // otherwise the video loads right away.
        if (TextUtils.isEmpty(signature)) {
            reqSignate();
        } else {
            initData();
        }
    }

    private void reqSignate() {
        // Asynchronous; the result arrives in onVideoSignateSuccess or onVideoSignateFailure.
        signateManager.videoSignate();
    }

    /**
     * 初始化emotionMainFragment
     */
    public void initEmotionMainFragment() {
        // 构建传递参数
        Bundle bundle = new Bundle();
        // 不绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", false);
        // 隐藏控件
        bundle.putBoolean("hide bar's editText and btn", true);
        // 创建实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // Binds the emoji panel to the scroll view, emoji button and text box, which must already
        // have been found by initview.
        emotionMainFragment.bindToContentView(mInfoRL, emojiBtn, mEditText);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        // The back stack entry pairs with onBackPressed, which lets the fragment handle back
        // first.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private EditText mEditText;
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows a count such as "12/55"; the toast fires on every change while the length is
            // 55 or more, including exactly 55.
            contentLength.setText(s.length() + "/55");
            if (s.length() >= 55) { // 当输入的文字达到55（包含所有的标点符号之类的）个之后
                Notification.toast(SendVideoActivity.this, "内容文字不得多于55个字哦！");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing all text also drops the collected mentions, so names no longer in the text
            // are not notified.
            if (s.length() == 0) {
                mEditText.setHint(getResources().getString(R.string.qa_detail_hint));
                if (noticeJson != null) {
                    noticeJson.clear();
                }
            }
        }
    };

    private void initview() {
        submit = getRightTextButton();
        submit.setText(getResources().getString(R.string.release));

        mEditText = (EditText) findViewById(R.id.ask_editText);
        mEditText.addTextChangedListener(watcher);
        contentLength = (TextView) findViewById(R.id.Content_length);
        picImage = (ImageView) findViewById(R.id.bar_image_chose_pic);
        picImage.setImageResource(R.drawable.chose_video_icon);
        picImage.setOnClickListener(this);
        aFriendIV = (ImageView) findViewById(R.id.bar_image_a_friends);
        aFriendIV.setOnClickListener(this);
        mInfoRL = (ScrollView) findViewById(R.id.qa_question_rl);
        emojiBtn = (ImageView) findViewById(R.id.bar_image_add_btn);
        // NoDoubleClickListener wraps submit so that rapid repeated taps do not each start a
        // publish.
        submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submit();
            }
        });
        mCoverFragment = (FrameLayout) findViewById(R.id.fragment_cover);
        mIvCover = (ImageView) findViewById(R.id.iv_cover);
        mIvDelete = (ImageView) findViewById(R.id.iv_delete);
        mIvPlay = (ImageView) findViewById(R.id.iv_play);
        mTvDuration = (TextView) findViewById(R.id.tv_duration);
        mIvDelete.setOnClickListener(this);
        mIvPlay.setOnClickListener(this);
        // Built once and reused for every upload. Back can cancel it, touches outside cannot; a
        // dismissed dialog stops the completion callback from posting automatically.
        mUploadProgressDialog = new Dialog(this, R.style.custom_Dialog);
        View view = getLayoutInflater().inflate(R.layout.custom_circle_progressbar, null);
        mUploadProgressDialog.setContentView(view);
        mProgressBar = (RoundProgressBar) view.findViewById(R.id.pb_load);
        mUploadProgressDialog.setCancelable(true);
        mUploadProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Gates in order: trimmed text must be non-empty, the profile must be complete, the first-time
     * rules must be confirmed, and only then is the upload state checked.
     */
    private void submit() {
        String content = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Notification.showToastMsg(this, "内容不能为空");
        } else {
            if (!GlobalContext.getPerfectData()) {
                ErrorDialogHelper.getInstance().showPerfectAuth(this);
            } else {
                if (isFirstSendVideo) {
                    showRule();
                } else {
                    checkVideoStatus();
                }
            }
        }
    }

    /**
     * FAIL or INIT starts a new upload with the progress dialog shown, so completion posts
     * automatically. SUCESS posts straight away. UPLOADING only shows the dialog, so the running
     * upload posts when it finishes.
     */
    private void checkVideoStatus() {
        if (isUploaded == STATUS_FAIL || isUploaded == STATUS_INIT) {
            uploadVideo();
            mUploadProgressDialog.show();
        } else if (isUploaded == STATUS_SUCESS) {
            sendReq();
        } else if (isUploaded == STATUS_UPLOADING) {
            if (mUploadProgressDialog != null) {
                mUploadProgressDialog.show();
            }
        }
    }

    private void sendReq() {
        String content = mEditText.getText().toString().trim();
        // Mentions are built from the full untrimmed text, while the posted content is trimmed and
        // has its line blanks replaced.
        String noticeJ = Utils.toHeavyNoticeJson(noticeJson, mEditText.getText().toString());
        // Sends the uploaded cover and video URLs with the text; the literal 2 matches the type
        // passed to addOneDataNotify on success.
        manager.ask(GlobalContext.getAccountId(), 2, Utils.replaceLineBlanks(content), upload_cover_url, 0, GlobalContext.address, noticeJ, 0, upload_video_url);
    }

    @Override
    public void onBackPressed() {
        // The emoji fragment gets the first chance at back, for example to close its panel; back()
        // runs only if the fragment did not consume it.
        if (!emotionMainFragment.isInterceptBackPress()) {
            back();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Deleting drops the URLs and the path and hides the cover, so publish turns
                // disabled until another video is loaded.
                upload_video_url = null;
                upload_cover_url = null;
                mIvCover.setImageBitmap(null);
                mCoverFragment.setVisibility(View.GONE);
                mVideoPath = null;
                changeSendStatus();
                break;
            case R.id.bar_image_chose_pic:
                Intent intent = new Intent(SendVideoActivity.this, PictureSelectorActivity.class);
                startActivity(intent);
                break;
            case R.id.bar_image_a_friends:
                Intent aIntent = new Intent();
                aIntent.setClass(SendVideoActivity.this, SelectFriendActivity.class);
                // The chosen friend returns through onActivityResult under REQ_CODE.
                startActivityForResult(aIntent, REQ_CODE);
                break;
            case R.id.back_button:
                back();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onAskFailure(int errorCode, String errorMsg) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        isClick = false;
    }

    @Override
    public void onAskSuccess(QaResponse addData) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        isClick = false;
        // The returned post is marked as the user's own and handed to QaDataChangeManager under
        // type 2 before the screen closes.
        QaDataChangeManager qaDataChangeManager = QaDataChangeManager.getInstance();
        addData.isOwnSend = true;
        qaDataChangeManager.addOneDataNotify(2, addData);
        finish();
    }

    // 把 list 中各项的 desc 用指定分隔符拼接成字符串
    private String listToString(ArrayList<MediaUtils.ImageProperty> list, char separator) {
        // For example descs "a", "b", "c" with ',' give "a,b,c"; an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) { // 最后一个不加分隔符
                sb.append(list.get(i).desc);
            } else {
                sb.append(list.get(i).desc).append(separator);
            }
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for REQ_CODE are handled; other request codes fall through.
        if (requestCode != 43009 && requestCode == REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String userName = data.getStringExtra("intent_nice_name");
                int friendId = data.getIntExtra("bundle_accountId", 0);
                // Results with no name or an id of 0 are ignored. Choosing the same friend twice
                // inserts the text twice but keeps a single map entry.
                if (userName != null && friendId != 0) {
                    noticeJson.put(friendId, userName);
                    int index = mEditText.getSelectionStart();//获取光标所在位置
                    Editable editable = mEditText.getText();
                    // Inserts at the cursor, so with text "hi|" and friend "Amy" the text becomes
                    // "hi@Amy".
                    editable.insert(index, "@" + userName);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the ask listener and the emoji binding, and cancels any upload still running.
        super.onDestroy();
        if (manager != null) {
            manager.removeAskListener(this);
        }
        if (emotionMainFragment != null) {
            emotionMainFragment.removeEditText();
        }
        if (txugcPublish != null) {
            txugcPublish.canclePublish();
        }
    }

    @Override
    public void onVideoSignateFailure(int errorCode, String errorMsg) {
        // A null message is shown as an empty toast.
        Notification.toast(this, errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onVideoSignateSuccess(SignateData signature) {
        // Stores the new signature and then loads the intent's video, which may start a background
        // upload.
        this.signature = signature.getSignature();
        initData();
    }

    private void uploadVideo() {
        txugcPublish = new TXUGCPublish(getApplicationContext(), "dianniuKey");
        txugcPublish.setListener(new TXUGCPublishTypeDef.ITXVideoPublishListener() {
            @Override
            public void onPublishProgress(long uploadBytes, long totalBytes) {
                // Percent done by integer maths: 5,242,880 of 10,485,760 bytes gives 50.
                int process = (int) (uploadBytes * 100 / totalBytes);
                mProgressBar.setProgress(process);
            }

            @Override
            public void onPublishComplete(TXUGCPublishTypeDef.TXPublishResult result) {
                // retCode 0 stores the URLs and the id. It posts automatically only while the
                // progress dialog is still up; after a background upload the next publish tap
                // posts through the STATUS_SUCESS branch.
                if (result.retCode == 0) {
                    isUploaded = STATUS_SUCESS;
                    upload_cover_url = result.coverURL;
                    upload_video_url = result.videoURL;
                    result_video_id = result.videoId;
                    if (mUploadProgressDialog != null && mUploadProgressDialog.isShowing()) {
                        mUploadProgressDialog.dismiss();
                        sendReq();
                    }
                } else {
                    // A failure marks STATUS_FAIL so that the next publish tap restarts the
                    // upload, and shows the service's descMsg.
                    isUploaded = STATUS_FAIL;
                    if (mUploadProgressDialog != null && mUploadProgressDialog.isShowing()) {
                        mUploadProgressDialog.dismiss();
                    }
                    errorMsg = result.descMsg;
                    Notification.toast(SendVideoActivity.this, errorMsg);
                }
            }
        });
        // Set before publishVideo so that the immediate failure branches below can overwrite it
        // with STATUS_FAIL.
        isUploaded = STATUS_UPLOADING;
        TXUGCPublishTypeDef.TXPublishParam param = new TXUGCPublishTypeDef.TXPublishParam();
        param.signature = signature;
        param.videoPath = mVideoPath;
        param.coverPath = mCoverImagePath;
        // The current time in milliseconds serves as the upload file name.
        param.fileName = String.valueOf(System.currentTimeMillis());
        param.enableResume = true;
        int ret = txugcPublish.publishVideo(param);
        // Any nonzero return marks STATUS_FAIL. Toasts appear only if the progress dialog was
        // showing, so a background start from initData fails without a message.
        if (ret == 0) {
            // nothing to do
        } else if (ret == 1016) {
            isUploaded = STATUS_FAIL;
            if (mUploadProgressDialog != null && mUploadProgressDialog.isShowing()) {
                mUploadProgressDialog.dismiss();
                Notification.toast(SendVideoActivity.this, "视频封面错误，请重新选择视频上传");
            }
        } else if (ret == 1014) {
            isUploaded = STATUS_FAIL;
            if (mUploadProgressDialog != null && mUploadProgressDialog.isShowing()) {
                mUploadProgressDialog.dismiss();
                Notification.toast(SendVideoActivity.this, "视频错误，请重新选择视频上传");
            }
        } else if (ret == 1013) {
            isUploaded = STATUS_FAIL;
            if (mUploadProgressDialog != null && mUploadProgressDialog.isShowing()) {
                mUploadProgressDialog.dismiss();
                Notification.toast(SendVideoActivity.this, "视频错误，请重新选择视频上传");
            }
        } else if (ret == 1012) {
            isUploaded = STATUS_FAIL;
            if (mUploadProgressDialog != null && mUploadProgressDialog.isShowing()) {
                mUploadProgressDialog.dismiss();
                // For 1012 a new signature is requested instead of a toast; its success runs
                // initData, which starts the upload again in the background.
                reqSignate();
            }
        } else {
            isUploaded = STATUS_FAIL;
            if (mUploadProgressDialog != null && mUploadProgressDialog.isShowing()) {
                mUploadProgressDialog.dismiss();
                Notification.toast(SendVideoActivity.this, "视频错误，请重新选择视频上传");
            }
        }
    }

    // 将bitmap保存为file
    private void saveBitmap(Bitmap bitmap, String filePath) {
        File f = new File(filePath);
        // Any old cover is deleted before writing. PNG is lossless, so the quality argument 90 has
        // no effect. Write errors are only printed and the upload still reads this path.
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled. Confirming stores the flag as false, so it appears only
     * while the stored preference is true, then continues into checkVideoStatus.
     */
    private void showRule() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(this, R.style.custom_Dialog);
        View layout = inflater.inflate(R.layout.send_video_rule_dialog, null);
        Button confirmBtn = (Button) layout.findViewById(R.id.confirmBtn);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                isFirstSendVideo = false;
                SharedPreferencesUtils.setFirstSendVideo(SendVideoActivity.this, isFirstSendVideo);
                checkVideoStatus();
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    private void back(){
        // Untrimmed empty text exits at once, even when a video is selected; any text at all asks
        // for confirmation first.
        if (TextUtils.isEmpty(mEditText.getText().toString())) {
            finish();
        } else {
            CustomDialog.Builder builder = new CustomDialog.Builder(SendVideoActivity.this);
            builder.setTitle("确认退出发布吗？");
            builder.setPositiveButton(getResources().getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }
}
