/*
 * Lets the user write a text post with optional images and @-mentions of friends, send it through
 * AskManager, and close once the send succeeds. onCreate builds the views, adds a watcher that
 * shows the character count, and attaches an emoji panel fragment to the edit text. The release
 * button checks the profile, the content and any image uploads. It then blocks repeat sends with
 * isClick and a loading dialog until onAskSuccess or onAskFailure clears them. Friends picked in
 * SelectFriendActivity are stored in noticeJson and inserted into the text.
 */
package com.torbeto.dianniu.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornetec.photo.photopickup.presenter.PhotoPresenter;
import com.dornetec.photo.photopickup.util.MediaUtils;
import com.dornetec.photo.photopickup.view.PhotoPickupActivity;
import com.dornetec.photo.photopickup.widget.SimpleGrid;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.emojiUtils.EmotionMainFragment;
import com.torbeto.dianniu.listener.IAskListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.AskManager;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.QaDataChangeManager;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class DynamicActivity extends BaseActivity implements View.OnClickListener, IAskListener {

    private ImageView aFriendIV;
    private ImageView emojiBtn;
    private EmotionMainFragment emotionMainFragment;

    private EditText mEditText;
    /**
     * Set when a send starts and cleared in onAskSuccess or onAskFailure, so extra taps on release
     * while a request is pending do nothing.
     */
    private boolean isClick = false;
    private AskManager manager;
    private Button submit;
    private TextView contentLength;
    private ScrollView mInfoRL;
    private PhotoPresenter mPhotoPresenter;
    private SimpleGrid mSimpleGrid;
    private ImageView picImage;
    private Dialog pDialog;
    //@好友
    private int REQ_CODE = 0x258;
    /**
     * Maps a friend account id to a display name for each inserted mention. Picking the same
     * friend twice overwrites one entry. The map is passed with the full text to
     * Utils.toHeavyNoticeJson on send and emptied when the text is cleared.
     */
    private Map<Integer, String> noticeJson = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_dynamic);
        setTitleName(getResources().getString(R.string.anonymous_title));
        // Must exist before initview, which calls mPhotoPresenter.initView and updateImgGrid.
        mPhotoPresenter = new PhotoPresenter(this, "goods");
        initview();
        manager = new AskManager(this);
        manager.addAskListener(this);
        // Runs after initview because the fragment is bound to mInfoRL, emojiBtn and mEditText,
        // which initview looks up.
        initEmotionMainFragment();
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

    public void initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", false);
        //隐藏控件
        bundle.putBoolean("hide bar's editText and btn", true);
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // Hands over the scroll view, emoji button and edit text; before initview ran, all three
        // would still be null.
        emotionMainFragment.bindToContentView(mInfoRL, emojiBtn, mEditText);
        //替换fragment
        //创建修改实例
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        // onBackPressed asks this fragment first through isInterceptBackPress.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void initview() {
        submit = getRightTextButton();
        submit.setText(getResources().getString(R.string.release));
        mEditText = (EditText) findViewById(R.id.am_editText);
        mEditText.addTextChangedListener(watcher);
        contentLength = (TextView) findViewById(R.id.Content_length);
        submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The profile check comes before any content check, so an incomplete profile
                // always gets the auth dialog, even with empty text.
                if (!GlobalContext.getPerfectData()){
                    ErrorDialogHelper.getInstance().showPerfectAuth(DynamicActivity.this);
                    return;
                }
                // The trimmed text is used for the empty check and as the body. The mention JSON
                // below is built from the untrimmed text.
                String content = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Notification.showToastMsg(DynamicActivity.this, "内容不能为空");
                    return;
                } else if (mPhotoPresenter.isUploading()) {
                    Notification.showToastMsg(DynamicActivity.this, getResources().getString(R.string.picture_uploading));
                    return;
                }
                if (!isClick) {
                    isClick = true;
                    pDialog = LoadingWaitDialog.createLoadingDialog(DynamicActivity.this, "");
                    pDialog.show();
                    // Selected image descs joined by commas, e.g. two images with descs "a" and
                    // "b" give "a,b"; no images give "".
                    String questImgs = listToString(mPhotoPresenter.getSelectedList(), ',');
                    String noticeJ = Utils.toHeavyNoticeJson(noticeJson, mEditText.getText().toString());
                    // Runs of blank lines in the body are collapsed by replaceLineBlanks before
                    // sending; the same value 2 is used again in onAskSuccess.
                    manager.ask(GlobalContext.getAccountId(), 2, replaceLineBlanks(content), questImgs, 0, GlobalContext.address, noticeJ,0,null);
                }
            }
        });
        mSimpleGrid = (SimpleGrid) findViewById(R.id.img_grid);
        mPhotoPresenter.initView(mSimpleGrid);
        mSimpleGrid.setMaxItemPerRow(3);
        mSimpleGrid.setItemMarginHor(5.0f);
        mSimpleGrid.setItemMarginVer(5.0f);
        mPhotoPresenter.updateImgGrid();

        picImage = (ImageView) findViewById(R.id.bar_image_chose_pic);
        picImage.setOnClickListener(this);
        aFriendIV = (ImageView) findViewById(R.id.bar_image_a_friends);
        aFriendIV.setOnClickListener(this);
        mInfoRL = (ScrollView) findViewById(R.id.am_question_rl);
        emojiBtn = (ImageView) findViewById(R.id.bar_image_add_btn);
    }

    /**
     * 输入框实时监听字数
     */
    TextWatcher watcher = new TextWatcher() {
        // 编辑框内容改变后执行，
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length against 150, e.g. 42 characters display "42/150". The
            // watcher only reports the count and does not cut the text.
            contentLength.setText(s.length() + "/150");

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only a fully empty box resets the hint and forgets mentions. Deleting one @name
            // while other text remains keeps its map entry.
            if (s.length() == 0) { //输入框清空时执行的操作
                mEditText.setHint(getResources().getString(R.string.qa_detail_hint));
                if (noticeJson != null) {
                    noticeJson.clear();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // When the emoji fragment reports that it intercepts the back press, the activity stays
        // open.
        if (!emotionMainFragment.isInterceptBackPress()) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_image_chose_pic:
                mPhotoPresenter.choseImage();
                break;
            case R.id.bar_image_a_friends:
                Intent aIntent = new Intent();
                aIntent.setClass(DynamicActivity.this, SelectFriendActivity.class);
                startActivityForResult(aIntent, REQ_CODE);
                break;
            case R.id.back_button:
                // Uses the untrimmed text, so whitespace-only content still asks for confirmation
                // instead of closing at once.
                if (TextUtils.isEmpty(mEditText.getText().toString())) {
                    finish();
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(DynamicActivity.this);
                    builder.setTitle("确认退出发布吗？");
                    builder.setPositiveButton(getResources().getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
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

                }
                break;
            default:
                break;
        }
    }


    /**
     * Joins the desc of every image with the separator, leaving no trailing separator after the
     * last one.
     */
    private String listToString(ArrayList<MediaUtils.ImageProperty> list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append(list.get(i).desc);
            } else {
                sb.append(list.get(i).desc);
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    @Override
    public void onAskFailure(int errorCode, String errorMsg) {
        // Only closes the dialog and re-enables sending; the text, images and mentions stay, so
        // the user can tap release again.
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
        QaDataChangeManager qaDataChangeManager = QaDataChangeManager.getInstance();
        // Marks the response as sent by this user before it is passed to QaDataChangeManager, then
        // the screen closes.
        addData.isOwnSend = true;
        qaDataChangeManager.addOneDataNotify(2, addData);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the photo picker: applied only when it is OK and the extra holds selected
        // images.
        if (requestCode == 43009) {
            if (resultCode == Activity.RESULT_OK && PhotoPickupActivity.getSelectedImgPros(data) != null) {
                mPhotoPresenter.pickPhotoResult(data);
            }
        } else if (requestCode == 289) {
            // Result of the image viewer opened from the grid; only OK results with data are
            // passed back to the presenter.
            if (resultCode == Activity.RESULT_OK && data != null) {
                mPhotoPresenter.lookImageResult(data);
            }
        } else if (requestCode == REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String userName = data.getStringExtra("intent_nice_name");
                int friendId = data.getIntExtra("bundle_accountId", 0);
                // Both extras must be present; an id of 0 (the getIntExtra default) counts as no
                // friend chosen.
                if (userName != null && friendId != 0) {
                    noticeJson.put(friendId, userName);

                    // Inserts at the cursor. For example, text "hi " with the cursor at the end
                    // and a name "X" becomes "hi @X".
                    int index = mEditText.getSelectionStart();
                    Editable editable = mEditText.getText();
                    editable.insert(index, "@" + userName);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause to report page sessions to the analytics SDK.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a still-open loading dialog so its window does not outlive the activity.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if (manager != null) {
            // Unregisters this listener so a late ask result cannot call back into the destroyed
            // activity.
            manager.removeAskListener(this);
        }
        if (emotionMainFragment != null) {
            emotionMainFragment.removeEditText();
        }
    }

    private String replaceLineBlanks(String content) {
        // 连续空行：合并成一个空行
        String pat = "(\n(\\s*?\n)+)";
        if (content != null) {
            // Matches a newline followed by one or more lines of optional whitespace, each ending
            // in a newline, and replaces the match with "\n\n". For example, "a\n \n\n\nb" becomes
            // "a\n\nb", while a single break as in "a\nb" is left alone; null gives "".
            return Pattern.compile(pat).matcher(content).replaceAll("\n\n");
        } else {
            return "";
        }
    }
}
