/*
 * Lets the user compose and submit a question with text, picked images, @-mentions of friends and
 * an anonymity choice. onCreate builds the views, creates an AskManager and registers this
 * activity as its listener, starts a location client that stores the detected city in
 * GlobalContext.address, and then attaches an emoji panel bound to the editor. Submitting checks
 * the text and image uploads, shows a loading dialog and calls manager.ask; onAskSuccess or
 * onAskFailure closes the dialog and clears the re-entry flag, and success passes the result to
 * AmDataChangeManager before finishing. Friends picked in SelectFriendActivity are inserted as
 * @name and kept in noticeJson until the text is cleared.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dornetec.photo.photopickup.presenter.PhotoPresenter;
import com.dornetec.photo.photopickup.util.MediaUtils;
import com.dornetec.photo.photopickup.view.PhotoPickupActivity;
import com.dornetec.photo.photopickup.widget.SimpleGrid;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.torbeto.dianniu.update.AmDataChangeManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AmQuestionActivity extends AppCompatActivity implements View.OnClickListener,IAskListener {

    private EditText mEditText;
    private AskManager manager;
    private PhotoPresenter mPhotoPresenter;
    private SimpleGrid mSimpleGrid;
    private Button submit;
    private ImageButton cancel;
    private CheckBox mCheckBox;
    private final int ANONY_TYPE = 2;
    private Dialog pDialog;
    /**
     * Set when a request is sent and cleared by either ask callback, so further taps while a
     * request is in flight send nothing.
     */
    private boolean isClick = false;
    private LocationClient mLocationClient = null;
    private BDLocationListener myListener = new MyLocationListener();

    private ScrollView mInfoRL;
    private ImageView picImage;
    private ImageView aFriendIV;
    private ImageView emojiBtn;
    private TextView contentLength;
    /**
     * Request code for the friend picker, matched in onActivityResult.
     */
    private int REQ_CODE = 600;
    /**
     * Mentioned friends keyed by account id; picking the same friend twice keeps one entry with
     * the latest name, and the map is emptied whenever the editor becomes empty.
     */
    private Map<Integer,String> noticeJson = new HashMap<>();
    private EmotionMainFragment emotionMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setStatusBarColor(this);
        setContentView(R.layout.activity_am_question);
        mPhotoPresenter = new PhotoPresenter(AmQuestionActivity.this, "goods");
        initview();
        manager = new AskManager(this);
        manager.addAskListener(this);
        initLocation();
        // Must run after initview, since it binds mInfoRL, emojiBtn and mEditText, which initview
        // assigns.
        initEmotionMainFragment();
    }

    public void initEmotionMainFragment() {
        // 构建传递参数
        Bundle bundle = new Bundle();
        // 绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", false);
        //隐藏控件
        bundle.putBoolean("hide bar's editText and btn", true);
        // 替换fragment
        //创建修改实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.bindToContentView(mInfoRL, emojiBtn, mEditText);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment );
        transaction.addToBackStack(null);
        transaction.commit();
    }


    private void initview() {
        ((TextView)this.findViewById(R.id.ask_title)).setText(getResources().getString(R.string.anonymous_title));
        cancel = (ImageButton) this.findViewById(R.id.ask_back_button);
        submit = (Button) this.findViewById(R.id.ask_submit);
        mCheckBox = (CheckBox) this.findViewById(R.id.am_release_checkbox);
        mEditText = (EditText) this.findViewById(R.id.am_editText);
        mEditText.addTextChangedListener(watcher);
        contentLength = (TextView) this.findViewById(R.id.Content_length);
        cancel.setOnClickListener(this);
        submit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Trimmed, so text made only of whitespace counts as empty and is rejected.
                String content = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Notification.showToastMsg(AmQuestionActivity.this, "内容不能为空");
                } else if (mPhotoPresenter.isUploading()) {
                    Notification.showToastMsg(AmQuestionActivity.this, getResources().getString(R.string.picture_uploading));
                } else if (!isClick) {
                    isClick = true;
                    pDialog = LoadingWaitDialog.createLoadingDialog(AmQuestionActivity.this, "");
                    pDialog.show();
                    // Joins the desc of each selected image with commas, e.g. images "a" and "b"
                    // give "a,b"; with no images the string is empty.
                    String questImgs = listToString(mPhotoPresenter.getSelectedList(), ',');
                    int anyMou = mCheckBox.isChecked() ? 1 : 0;
                    // Built from the mention map and the full, untrimmed editor text, not from the
                    // trimmed content.
                    String noticeJ = Utils.toHeavyNoticeJson(noticeJson,mEditText.getText().toString());
                	int aFriends = mCheckBox.isChecked() ? 1 : 0;
                    // The checkbox state is sent as both anyMou and aFriends, 1 when checked; the
                    // content has blank-line runs collapsed first, and the address is whatever
                    // city the location listener has stored by now.
                    manager.ask(GlobalContext.getAccountId(), 2, replaceLineBlanks(content)
                            , questImgs, anyMou, GlobalContext.address,noticeJ,aFriends,null);
                }
            }
        });
        mSimpleGrid = (SimpleGrid) findViewById(R.id.img_grid);
        mPhotoPresenter.initView(mSimpleGrid);
        mSimpleGrid.setMaxItemPerRow(3);
        mSimpleGrid.setItemMarginHor(5f);
        mSimpleGrid.setItemMarginVer(5f);
        mPhotoPresenter.updateImgGrid();
        mCheckBox = (CheckBox) findViewById(R.id.am_release_checkbox);
        // Without profile data the checkbox is forced checked and locked, so every question from
        // such a user is sent with anyMou 1.
        if(GlobalContext.getPerfectData()) {
            mCheckBox.setClickable(true);
        } else {
            mCheckBox.setChecked(true);
            mCheckBox.setClickable(false);
            mCheckBox.setButtonDrawable(R.drawable.xq_checkbox_unpress_ok);
        }

        picImage = (ImageView) findViewById(R.id.bar_image_chose_pic);
        picImage.setOnClickListener(this);
        aFriendIV = (ImageView) findViewById(R.id.bar_image_a_friends);
        aFriendIV.setOnClickListener(this);
        mInfoRL = (ScrollView)findViewById(R.id.am_question_rl);
        emojiBtn = (ImageView)findViewById(R.id.bar_image_add_btn);
    }

    /**
     * When the emoji panel does not consume back, the activity finishes directly instead of going
     * through the default back handling.
     */
    @Override
    public void onBackPressed() {
        //拦截back处理，交给当前正在展示的fragment处理物理back
        if (!emotionMainFragment.isInterceptBackPress()) {
            this.finish();
        }
    }

    /**
     * Every recognised result type stops the client, so the 1000 ms scan repeats only until the
     * first success or error. Any other type leaves it scanning until onDestroy.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    // Only the three success types store a city; the error types stop the client
                    // without touching GlobalContext.address, which keeps its previous value.
                    GlobalContext.address = location.getCity();
                    mLocationClient.stop();
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    GlobalContext.address = location.getCity();
                    mLocationClient.stop();
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    GlobalContext.address = location.getCity();
                    mLocationClient.stop();
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    mLocationClient.stop();
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    mLocationClient.stop();
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    mLocationClient.stop();
                }
            }
        }
    }

    /**
     * Requests a fix every 1000 ms with GPS preferred and address lookup on, so results can carry
     * the city read by the listener; the client runs until the listener or onDestroy stops it.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        option.setScanSpan(1000);  //设置发起定位请求的间隔时间为1000ms
        option.setPriority(LocationClientOption.GpsFirst);  //设置gps优先
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_image_chose_pic:
                mPhotoPresenter.choseImage();
                break;
            case R.id.bar_image_a_friends:
                Intent aIntent = new Intent();
                aIntent.setClass(AmQuestionActivity.this, SelectFriendActivity.class);
                startActivityForResult(aIntent,REQ_CODE);
                break;
            // Confirmation is asked only when the editor holds text, untrimmed, so spaces alone
            // still trigger the dialog; otherwise the activity finishes at once.
            case R.id.ask_back_button:
                if(TextUtils.isEmpty(mEditText.getText().toString())) {
                    AmQuestionActivity.this.finish();
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(AmQuestionActivity.this);
                    builder.setTitle("确认退出发布吗？");
                    builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AmQuestionActivity.this.finish();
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

    /**
     * Appends the separator after every element but the last, so "x","y","z" yield "x,y,z", one
     * element yields itself and an empty list yields an empty string.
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
     * Only re-enables submission; the entered text and images stay, so the user can submit again.
     */
    @Override
    public void onAskFailure(int errorCode, String error_msg) {
        if(pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        isClick = false;
    }

    @Override
    public void onAskSuccess(QaResponse addData) {
        if(pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        isClick = false;
        AmDataChangeManager amDataChangeManager = AmDataChangeManager.getInstance();
        // Marks the result as the user's own before notifying AmDataChangeManager, then closes the
        // screen.
        addData.isOwnSend = true;
        amDataChangeManager.addOneDataNotify(addData);
        AmQuestionActivity.this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 43009 and 289 are passed on to mPhotoPresenter; the first branch also requires
        // selected image properties to be present in the result.
        if (requestCode == 43009) {
            if (resultCode == RESULT_OK && PhotoPickupActivity.getSelectedImgPros(data) != null) {
                mPhotoPresenter.pickPhotoResult(data);
            }

        } else if (requestCode == 289) {
            if (resultCode == RESULT_OK && data != null) {
                mPhotoPresenter.lookImageResult(data);
            }

        }else if(requestCode == REQ_CODE && resultCode == RESULT_OK) {
            String name = data.getStringExtra("intent_nice_name");
            // The id defaults to 0 when the extra is absent, so 0 counts as no selection and
            // nothing is inserted.
            int accountId = data.getIntExtra("bundle_accountId",0);
            if(name != null && accountId != 0) {
                noticeJson.put(accountId, name);
                // Inserts at the selection start, e.g. with the cursor at 3 in "abcdef" and name
                // "Li" the text becomes "abc@Lidef".
                int index=mEditText.getSelectionStart();
                Editable editable =mEditText. getText();
                editable.insert(index, "@" + name);
            }
        }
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

    @Override
    protected void onDestroy() {
        // Dismisses any loading dialog, unregisters from the manager so no ask callback reaches
        // the destroyed activity, unbinds the editor from the emoji panel and stops location
        // updates.
        super.onDestroy();
        if(pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if(manager != null) {
            manager.removeAskListener(AmQuestionActivity.this);
        }
        if(emotionMainFragment != null) {
            emotionMainFragment.removeEditText();
        }
        if(mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    TextWatcher watcher = new TextWatcher(){
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length against 150, e.g. 12 characters give "12/150".
            contentLength.setText(s.length() + "/" + 150);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the editor drops all recorded mentions, since no @name text remains for
            // them.
            if (s.length() == 0) {
                //有文字时不显示提示文字
                mEditText.setHint(getResources().getString(R.string.qa_detail_hint));
                if(noticeJson!=null)
                    noticeJson.clear();
            }
        }
    };

    /**
     * Collapses each run of two or more line breaks, with only whitespace between them, into one
     * blank line: "a\n\n\nb" and "a\n  \nb" both become "a\n\nb", while a single "\n" is left
     * alone; null gives an empty string.
     */
    private String replaceLineBlanks(String content) {
        String dest = "";
        if (content != null) {
            // \s*匹配0到n个空格
            Pattern pattern = Pattern.compile("(\n(\\s*?\n)+)");
            Matcher matcher = pattern.matcher(content);
            dest = matcher.replaceAll("\n\n");
        }
        return dest;
    }
}
