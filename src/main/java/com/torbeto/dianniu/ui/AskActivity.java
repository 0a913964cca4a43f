/*
 * Composes and publishes a question made of text, optional photos and @-mentions of friends.
 * initview builds the editor, the photo grid run by PhotoPresenter, and a publish button that
 * checks the input and calls AskManager.ask. Picking a friend in SelectFriendActivity adds that
 * friend to noticeJson and inserts "@name" at the cursor; clearing the text empties noticeJson.
 * The AskManager callbacks close the loading dialog and reset isClick. On success the new question
 * goes to QaDataChangeManager and the screen closes. An EmotionMainFragment is bound to the editor
 * and gets the first chance to handle the back key.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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

public class AskActivity extends BaseActivity implements View.OnClickListener, IAskListener {

    private ImageView aFriendIV;
    private ImageView picImage;

    private ScrollView mInfoRL;
    private ImageView emojiBtn;
    private SimpleGrid mSimpleGrid;
    private PhotoPresenter mPhotoPresenter;

    private AskManager manager;
    private boolean isClick = false;
    private Dialog pDialog;
    private EditText mEditText;
    private EmotionMainFragment emotionMainFragment;
    private final int showAliasName = 1;
    private TextView contentLength;

    private int REQ_CODE = 600;
    private Map<Integer, String> noticeJson = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_ask_question);
        setTitleName("问答");
        // The presenter has to exist before initview(), which calls mPhotoPresenter.initView on
        // the grid.
        mPhotoPresenter = new PhotoPresenter(this, "goods");
        initview();
        manager = new AskManager(this);
        manager.addAskListener(this);
        // This comes after initview() because the fragment is bound to mInfoRL, emojiBtn and
        // mEditText, which initview looks up.
        initEmotionMainFragment();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarColor(R.color.title_bg)
                .keyboardEnable(true)
                .navigationBarColor(R.color.white).init();
    }


    //设置edittext监听
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length out of 150, for example "37/150"; the watcher does not cap
            // the length itself.
            contentLength.setText(s.length() + "/" + 150);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Once all text is deleted, the recorded mentions are dropped as well, so friends
            // whose "@name" was erased are not sent in the notice JSON.
            if (s.length() == 0) {
                mEditText.setHint(getResources().getString(R.string.qa_detail_hint));
                if (noticeJson != null) {
                    noticeJson.clear();
                }
            }
        }
    };

    public void initEmotionMainFragment() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bind_to_edittext", false);
        bundle.putBoolean("hide bar's editText and btn", true);
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.bindToContentView(mInfoRL, emojiBtn, mEditText);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        // Adding the transaction to the back stack keeps the emoji fragment in the stack that the
        // back-key handling works with.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void initview() {

        getRightTextButton().setText(getResources().getString(R.string.release));

        mEditText = (EditText) findViewById(R.id.ask_editText);

        mEditText.addTextChangedListener(watcher);
        contentLength = (TextView) findViewById(R.id.Content_length);
        getRightTextButton().setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Users whose profile data is not complete get the completion prompt, and nothing
                // else on this click runs.
                if (!GlobalContext.getPerfectData()) {
                    ErrorDialogHelper.getInstance().showPerfectAuth(AskActivity.this);
                    return;
                }

                String content = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Notification.showToastMsg(AskActivity.this, "内容不能为空");
                } else if (mPhotoPresenter.isUploading()) {
                    Notification.showToastMsg(AskActivity.this, getResources().getString(R.string.picture_uploading));
                } else if (!isClick) {
                    isClick = true;
                    pDialog = LoadingWaitDialog.createLoadingDialog(AskActivity.this, "");
                    pDialog.show();
                    // The image descriptions are joined with commas; the mention JSON is built
                    // from noticeJson and the full, untrimmed editor text.
                    String questImgs = listToString(mPhotoPresenter.getSelectedList(), ',');
                    String noticeJ = Utils.toHeavyNoticeJson(noticeJson, mEditText.getText().toString());
                    // The content sent is trimmed and passed through Utils.replaceLineBlanks, and
                    // the location comes from GlobalContext.address.
                    manager.ask(GlobalContext.getAccountId(), 1,
                            Utils.replaceLineBlanks(content), questImgs, 1,
                            GlobalContext.address, noticeJ, 0, null);
                }
            }
        });

        mSimpleGrid = (SimpleGrid) findViewById(R.id.img_grid);
        mPhotoPresenter.initView(mSimpleGrid);
        mSimpleGrid.setMaxItemPerRow(3);
        mSimpleGrid.setItemMarginHor(5.0F);
        mSimpleGrid.setItemMarginVer(5.0F);
        mPhotoPresenter.updateImgGrid();
        picImage = (ImageView) findViewById(R.id.bar_image_chose_pic);
        picImage.setOnClickListener(this);

        aFriendIV = (ImageView) findViewById(R.id.bar_image_a_friends);
        aFriendIV.setOnClickListener(this);
        mInfoRL = (ScrollView) findViewById(R.id.qa_question_rl);
        emojiBtn = (ImageView) findViewById(R.id.bar_image_add_btn);


    }

    //点击手机返回键触发的事件

    @Override
    public void onBackPressed() {
        // The activity finishes only when the emoji fragment does not take the back press for
        // itself.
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
                aIntent.setClass(this, SelectFriendActivity.class);
                startActivityForResult(aIntent, REQ_CODE);
                break;
            // With text in the editor, the back button asks for confirmation before leaving, so a
            // draft is not lost by one tap.
            case R.id.back_button:
                if (TextUtils.isEmpty(mEditText.getText().toString())) {
                    finish();
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(AskActivity.this);
                    builder.setTitle("确认退出发布吗？");
                    builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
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
        // A failure only closes the dialog and clears the guard; no message is shown, and the text
        // stays for another try.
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
        // The response is flagged as the user's own post before it is passed to list listeners
        // through addOneDataNotify.
        addData.isOwnSend = true;//代表一个数据是自己发布的
        QaDataChangeManager qaDataChangeManager = QaDataChangeManager.getInstance();
        qaDataChangeManager.addOneDataNotify(1, addData);
        finish();
    }

    /**
     * Joins each item's desc with the separator and adds none after the last one, so descs "a",
     * "b", "c" with ',' give "a,b,c", and an empty list gives "".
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request codes 43009 and 289 go to the photo presenter, which picks photos
        // and shows selected images.
        if (requestCode == 43009) {
            if (resultCode == RESULT_OK && PhotoPickupActivity.getSelectedImgPros(data) != null) {
                mPhotoPresenter.pickPhotoResult(data);
            }
        } else if (requestCode == 289) {
            if (resultCode == RESULT_OK && data != null) {
                mPhotoPresenter.lookImageResult(data);
            }
        } else if (requestCode == REQ_CODE) {
            if (resultCode == RESULT_OK) {
                // The result must contain both a name and a non-zero account id; otherwise nothing
                // is inserted.
                String userName = data.getStringExtra("intent_nice_name");
                int friendId = data.getIntExtra("bundle_accountId", 0);
                if (userName == null || friendId == 0) {
                    return;
                }
                // The map is keyed by friend id, so picking the same friend again replaces the
                // stored name but still inserts another "@name" into the text.
                noticeJson.put(friendId, userName);
                int index = mEditText.getSelectionStart();// 获取光标所在位置
                Editable editable = mEditText.getText();
                // The mention goes in at the cursor position, for example at index 5 of "Hello
                // world" it gives "Hello@Ann world".
                editable.insert(index, "@" + userName);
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
        super.onDestroy();

        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if (manager != null) {
            manager.removeAskListener(this);
        }
        if (emotionMainFragment != null) {
            // Detaches the editor from the emoji fragment when the activity is destroyed.
            emotionMainFragment.removeEditText();
        }
    }

}
