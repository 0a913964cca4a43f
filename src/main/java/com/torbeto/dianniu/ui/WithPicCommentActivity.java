/*
 * Lets the user write a reply with optional images, emoji and @-mentions, then posts it through
 * one of two managers chosen by the intent's type extra. onCreate first finds the views, then
 * reads the extras and registers this activity as listener with the matching manager, and finally
 * attaches the emoji fragment to views found earlier. The release button checks the input, joins
 * the selected image descriptors into a comma string, builds the mention JSON from noticeJson and
 * the text, and submits. The manager's success or failure callback clears the isClick guard, and
 * success closes the screen.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dornetec.photo.photopickup.presenter.PhotoPresenter;
import com.dornetec.photo.photopickup.util.MediaUtils;
import com.dornetec.photo.photopickup.view.PhotoPickupActivity;
import com.dornetec.photo.photopickup.widget.SimpleGrid;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.QuestAnswerListData;
import com.torbeto.dianniu.emojiUtils.EmotionMainFragment;
import com.torbeto.dianniu.listener.IKnowAnswerAddListener;
import com.torbeto.dianniu.listener.IQuestAnswerListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.KnowAnswerAddManger;
import com.torbeto.dianniu.manager.QuestAnswerManager;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.SerializableMap;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述:回答评论发表带图片
 */
public class WithPicCommentActivity extends BaseActivity implements View.OnClickListener, IQuestAnswerListener, IKnowAnswerAddListener {

    /**
     * Type value for which the release button skips the profile-completion check; it is also the
     * type that gets flag 1 when posting through the question-answer manager.
     */
    private final int ASK_TYPE = 1;

    /**
     * initData creates only one of these two, depending on type; the other stays null, which
     * onDestroy checks before unregistering.
     */
    private QuestAnswerManager qAnswerManager;
    private KnowAnswerAddManger knowAnswerAddManger;

    private ImageView picImage, aFriendIV;
    private Button submit;
    private EditText mEditText;
    private SimpleGrid mSimpleGrid;
    private PhotoPresenter mPhotoPresenter;
    /**
     * Both come from the launching intent's extras in initData and decide which manager receives
     * the submission.
     */
    private int questId;
    private int type;
    private String answerImgs;
    public final static String Comment_Content = "intent.comment.content";
    public final static String Comment_image_urls = "intent.comment.image.urls";
    private Dialog pDialog;

    public static final String Comment_notice_json = "intent.commnet.noticejson";
    public static final String Comment_type = "intent.type";

    /**
     * Set when a request is sent and cleared only by a manager callback, so further taps are
     * ignored while a request is outstanding.
     */
    private boolean isClick = false;

    private int REQ_CODE = 600;

    public static final String COMMENT_QUESTID = "intent.comment.questId";

    /**
     * Maps a mentioned friend's account id to the display name. initData replaces it with the map
     * from the intent, and onActivityResult adds to it; keyed by id, so mentioning one friend
     * twice keeps one entry.
     */
    private Map<Integer, String> noticeJson = new HashMap<>();

    private RelativeLayout mInfoRL;

    private ImageView emojiBtn;

    private EmotionMainFragment emotionMainFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayoutAll(R.layout.activity_comment);

        setTitleName("回复");

        // Created before initview because initview hands the image grid to this presenter.
        mPhotoPresenter = new PhotoPresenter(this, "goods");

        // Order matters: initview finds the edit text, layout and emoji button that initData and
        // initEmotionMainFragment then use.
        initview();
        initData();

        initEmotionMainFragment();

    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.title_bg)
                //根据键盘位置重新布局主界面
                .keyboardEnable(true)
                .navigationBarColor(R.color.white)
                .init();
    }

    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", false);
        //隐藏控件
        bundle.putBoolean("hide bar's editText and btn", true);
        //创建修改实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // The three views must already be found, which is why this runs after initview.
        emotionMainFragment.bindToContentView(mInfoRL, emojiBtn, mEditText);
        //替换fragment
        FragmentTransaction transaction= getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void initview() {
        // 事件
        submit = getRightTextButton();
        submit.setText(getResources().getString(R.string.release));

        mEditText = (EditText) findViewById(R.id.comment_editText);

        submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                // Users without completed profile data get the auth prompt instead, except when
                // replying with ASK_TYPE.
                if (!GlobalContext.getPerfectData() && type != ASK_TYPE) {
                    ErrorDialogHelper.getInstance().showPerfectAuth(WithPicCommentActivity.this);
                    return;
                }

                String coments = mEditText.getText().toString().trim();
                // The text is trimmed first, so whitespace-only input is rejected too.
                if (TextUtils.isEmpty(coments)) {
                    Notification.showToastMsg(WithPicCommentActivity.this, "内容不能为空");
                    return;
                }

                //判断图片上传是否完成
                if (mPhotoPresenter.isUploading()) {
                    Notification.showToastMsg(WithPicCommentActivity.this, "图片上传中，请稍后...");
                    return;
                }

                //如果当前点击过 在请求结果返回前不再响应点击命令
                if (isClick) {
                    return;
                }
                isClick = true;

                pDialog = LoadingWaitDialog.createLoadingDialog(WithPicCommentActivity.this, "");
                pDialog.show();

                // For example, three images with descs "a", "b", "c" give "a,b,c"; no images give
                // an empty string.
                answerImgs = listToString(mPhotoPresenter.getSelectedList(), ',');

                // Built from the untrimmed editor text, unlike coments.
                String noticeJ = Utils.toHeavyNoticeJson(noticeJson, mEditText.getText().toString());


                // Type 3 posts the trimmed text as is; types 1 and 2 post it after
                // replaceLineBlanks, with flag 0 for type 2 and 1 for type 1. For any other type
                // no request is sent, so the dialog stays up and isClick stays set.
                if (type == 3) {
                    knowAnswerAddManger.knowAnswerAdd(GlobalContext.getAccountId(),
                            questId, coments, noticeJ, answerImgs, 0, 0);
                } else if (type == 1 || type == 2) {
                    int flag = (type == 2) ? 0 : 1;
                    qAnswerManager.addResponse(GlobalContext.getAccountId(), questId, Utils.replaceLineBlanks(coments), noticeJ, answerImgs, 0, flag);
                }


            }
        });

        mSimpleGrid = (SimpleGrid) findViewById(R.id.comment_img_grid);
        mPhotoPresenter.initView(mSimpleGrid);
        // At most four thumbnails per row, with 7 units of spacing each way.
        mSimpleGrid.setMaxItemPerRow(4);
        mSimpleGrid.setItemMarginHor(7);
        mSimpleGrid.setItemMarginVer(7);

        // Draws the grid once so it reflects the presenter's current selection before any image is
        // picked.
        mPhotoPresenter.updateImgGrid();

        picImage = (ImageView) findViewById(R.id.bar_image_chose_pic);
        picImage.setOnClickListener(this);

        aFriendIV = (ImageView) findViewById(R.id.bar_image_a_friends);
        aFriendIV.setOnClickListener(this);

        mInfoRL = (RelativeLayout) findViewById(R.id.comment_rl);
        emojiBtn = (ImageView) findViewById(R.id.bar_image_add_btn);
    }

    /**
     * Runs after initview because restoring earlier content needs mEditText. questId defaults to 0
     * when absent.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();

        questId = bundle.getInt(COMMENT_QUESTID, 0);
        String content = bundle.getString(Comment_Content);
        bundle.getString(Comment_image_urls);
        type = bundle.getInt(Comment_type);
        SerializableMap serializableMap = (SerializableMap) bundle.get(Comment_notice_json);
        // Replaces the empty map from the field declaration, so mentions passed in by the caller
        // are kept and later ones are added to them.
        noticeJson = serializableMap.getMap();

        if (!TextUtils.isEmpty(content)) {
            mEditText.setText(content);
        }

        // Registers with only the manager the submit path will call, so exactly one of the
        // callback pairs below can fire.
        if (type == 3) {
            knowAnswerAddManger = KnowAnswerAddManger.getInstance(this);
            knowAnswerAddManger.addknowAnswerAddListener(this);
        } else if (type == 1 || type == 2) {
            qAnswerManager = QuestAnswerManager.getInstance(this);
            qAnswerManager.addQuestAnswerListener(this);
        }
    }

    /**
     * Appends each image's desc, adding the separator after every item except the last, so there
     * is no trailing comma.
     */
    private String listToString(ArrayList<MediaUtils.ImageProperty> list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append(list.get(i).desc);
            } else {
                sb.append(list.get(i).desc).append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * The emoji fragment gets the first chance, for instance to close its panel; the screen closes
     * only if it does not consume the press.
     */
    @Override
    public void onBackPressed() {

        //直接交给emotionMainFragment处理
        if (!emotionMainFragment.isInterceptBackPress()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择图片
            case R.id.bar_image_chose_pic:
                mPhotoPresenter.choseImage();
                break;

            case R.id.bar_image_a_friends:
                //电牛@好友
                Intent aIntent = new Intent();
                aIntent.setClass(WithPicCommentActivity.this, SelectFriendActivity.class);
                // The chosen friend comes back in onActivityResult under REQ_CODE.
                startActivityForResult(aIntent, REQ_CODE);
                break;

            case R.id.back_button:
                finish();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first two request codes route picker and image-preview results to the presenter;
        // REQ_CODE handles the friend picker.
        if (requestCode == 43009) {
            if (resultCode == RESULT_OK && PhotoPickupActivity.getSelectedImgPros(data) != null) {
                mPhotoPresenter.pickPhotoResult(data);
            }
        } else if (requestCode == 289) {
            if (resultCode == RESULT_OK && data != null) {
                mPhotoPresenter.lookImageResult(data);
            }
        } else if (requestCode == REQ_CODE) {
            //将@用户名插入到光标位置

            if (resultCode == RESULT_OK) {
                String userName = data.getStringExtra("intent_nice_name");
                int friendId = data.getIntExtra("bundle_accountId", 0);

                // Needs both a name and a nonzero id; the friend goes into noticeJson and "@name"
                // is inserted into the text.
                if (userName != null && friendId != 0) {

                    noticeJson.put(friendId, userName);

                    // Inserts at the selection start without replacing any selected text.
                    int index = mEditText.getSelectionStart();
                    Editable editable = mEditText.getText();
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
        // Dismisses a dialog still showing and unregisters from whichever manager was set up, so
        // it no longer calls back this closed activity.
        super.onDestroy();
        if (pDialog != null && pDialog.isShowing()){
            pDialog.dismiss();
        }
        if (qAnswerManager != null) {
            qAnswerManager.removeQuestAnswerListener(this);
        }

        if (knowAnswerAddManger != null) {
            knowAnswerAddManger.removeknowAnswerAddListener(this);
        }

        if (emotionMainFragment != null) {
            emotionMainFragment.removeEditText();
        }
    }

    /**
     * 回答问题失败回调
     */
    @Override
    public void onQuestAnswerFailure(int errorCode, String errorMsg) {
        // Clearing isClick lets the user tap release again to retry.
        if (pDialog != null && pDialog.isShowing()){
            pDialog.dismiss();
        }
        isClick = false;
    }

    /**
     * 回答问题成功回调
     */
    @Override
    public void onQuestAnswerSuccess(QuestAnswerListData qacd) {
        // finish leads to onDestroy, which dismisses the loading dialog if it is still showing.
        isClick = false;
        finish();
    }

    /**
     * 知识问答回答失败回调
     *
     * @param errorCode
     * @param errorMsg
     */
    @Override
    public void onKnowAnswerAddFailure(int errorCode, String errorMsg) {
        // Same handling as the question-answer failure: hide the dialog and allow another submit.
        if (pDialog != null && pDialog.isShowing()){
            pDialog.dismiss();
        }
        isClick = false;
    }

    /**
     * 知识问答回答成功回调
     *
     * @param obj
     */
    @Override
    public void onKnowAnswerAddSuccess(QuestAnswerListData obj) {
        // Hides the dialog, allows another submit and closes the screen.
        if (pDialog != null && pDialog.isShowing()){
            pDialog.dismiss();
        }
        isClick = false;
        finish();
    }
}
