/*
 * Lets a user write a new knowledge post or edit an existing one, with a title, rich text that
 * mixes paragraphs and uploaded images, and @-mentions of friends, then publish it or keep it as a
 * local draft. On launch, a nonzero id in the intent loads the post from the server; otherwise a
 * saved draft for the current account is restored from the local database. Both paths go through
 * display, which cuts the stored content string into text and image parts with
 * splitImageContentByImages. Publishing and draft saving serialize the editor with
 * getRichTextContent, which writes each image as a JSON-like marker that the split regex later
 * recognizes, so the two must stay in step. The draft status flag is set on save and cleared on
 * discard or on a successful publish.
 */
package com.torbeto.dianniu.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.alibaba.sdk.android.media.utils.StringUtils;
import com.dornetec.photo.photopickup.presenter.HeadPresenter;
import com.gyf.barlibrary.ImmersionBar;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.KnowHisData;
import com.torbeto.dianniu.data.KnowPraseData;
import com.torbeto.dianniu.data.KnowledgeData;
import com.torbeto.dianniu.db.KnowDbHelper;
import com.torbeto.dianniu.emojiUtils.EmotionMainFragment;
import com.torbeto.dianniu.listener.IKnowledgeAddListener;
import com.torbeto.dianniu.listener.IKnowledgeDetailListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.KnowAddManger;
import com.torbeto.dianniu.manager.KnowDetailManager;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.KnowledgeHelper;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PermissionUtils;
import com.torbeto.dianniu.utils.Utils;
import com.torbeto.dianniu.xrichtext.RichTextEditor;
import com.torbeto.dianniu.xrichtext.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Title: CreateKnowActivity.java
 * @Description: 发布、修改知识
 */
public class CreateKnowActivity extends BaseActivity implements IKnowledgeAddListener, View.OnClickListener, IKnowledgeDetailListener {

    /**
     * Pieces of the image marker built in getRichTextContent. For upload name image_a, width 100
     * and height 50 they give {"image":"image_a","imgWidth":100,"imgHeight":50}, which has no
     * closing brace inside and so matches the pattern in splitImageContentByImages.
     */
    public static final String mBitmapHeight = "\"imgHeight\":";
    public static final String mBitmapWidth = "\"imgWidth\":";
    public static final String mBitmapMH = "\"";
    public static final String mBitmapSplit = ",";
    public static final String mBitmapStart = "{\"image\":\"";
    public static final String mBitmapEnd = "}";
    private ImageButton backBtn;
    private Button rightBtn;
    private EditText mTitle;
    private RichTextEditor richTextEditor;
    private KnowAddManger manager;
    private KnowDetailManager knowDetailManager;
    private ImageView addPic, aFriendIV;
    /**
     * Request code for the friend picker; its results add an entry to noticeJson and an @-mention
     * to the text.
     */
    private static final int REQ_CODE = 8888;
    /**
     * Mentioned friends keyed by account id. A friend picked twice keeps one entry with the latest
     * name, while the @ text is inserted each time. The map is passed with the content to
     * Utils.toHeavyNoticeJson on both publish and save.
     */
    private Map<Integer, String> noticeJson = new HashMap<Integer, String>();
    /**
     * Request code handed to the photo picker and matched by case 1 in onActivityResult.
     */
    private static final int PHOTO_SUCCESS = 1;
    /**
     * Zero means a new post. A nonzero value, from the intent or from a restored draft, makes
     * publishing send it as the id, so the server edits that post.
     */
    private int knowledgeId;
    private ImageView emojiBtn;
    private EmotionMainFragment emotionMainFragment;
    /**
     * Loading dialog of the latest upload; each new upload overwrites it, and both the upload
     * listener and onDestroy dismiss whatever it currently holds.
     */
    private Dialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_create_knowledge);
        setTitleName(getResources().getString(R.string.write_knowledge));
        // Views are bound before the managers and data are set up, because initData may call
        // display, which fills the title and editor right away.
        initView();
        initManager();
        initData();
        initListener();
        // Focus is requested after the view is laid out, by posting to the title's message queue.
        mTitle.post(new Runnable() {
            @Override
            public void run() {
                mTitle.requestFocus();
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.title_bg)
                .keyboardEnable(true)
                .navigationBarColor(R.color.white).init();
    }

    private void initListener() {
        richTextEditor.setOnRtImageDeleteListener(new RichTextEditor.OnRtImageDeleteListener() {
            @Override
            public void onRtImageDelete(String imagePath) {
                // Removing an image from the editor deletes the editor's own copy at its path.
                SDCardUtil.deleteFile(imagePath);
            }
        });
        richTextEditor.setOnRtImageClickListener(new RichTextEditor.OnRtImageClickListener() {
            @Override
            public void onRtImageClick(String imagePath) {
            }
        });
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.back_button);
        backBtn.setOnClickListener(this);
        rightBtn = (Button) findViewById(R.id.right_button);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(getResources().getString(R.string.release));
        richTextEditor = (RichTextEditor) findViewById(R.id.create_know_richtext);
        mTitle = (EditText) findViewById(R.id.create_knowledge_title);
        aFriendIV = (ImageView) findViewById(R.id.know_add_friends);
        addPic = (ImageView) findViewById(R.id.know_chose_pic);
        addPic.setOnClickListener(this);
        // Publish runs only when check passes and the account profile is complete. A zero
        // knowledgeId is sent as a null id so the server creates a new post, and the result
        // arrives in onKnowledgeAddSuccess or onKnowledgeAddFailure.
        rightBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (check()) {
                    if (!GlobalContext.getPerfectData()) {
                        ErrorDialogHelper.getInstance().showPerfectAuth(CreateKnowActivity.this);
                    } else {
                        String content = getRichTextContent();
                        String noticeJ = Utils.toHeavyNoticeJson(noticeJson,content);
                        Integer id = null;
                        if (knowledgeId != 0) {
                            id = knowledgeId;
                        }
                        manager.knowledgeAdd(GlobalContext.getAccountId(), id,
                                mTitle.getText().toString(), content, noticeJ);
                    }
                }
            }
        });
        emojiBtn = (ImageView) findViewById(R.id.emoji);
        mTitle.addTextChangedListener(watcher);
    }

    @NonNull
    private String getRichTextContent() {
        // Walks the editor blocks in order: text blocks are appended as typed, image blocks become
        // a marker holding the upload name and pixel size, and blocks with neither are skipped. An
        // editor holding only images therefore still yields non-empty content.
        List<RichTextEditor.EditData> editList = richTextEditor.buildEditData();
        StringBuffer content = new StringBuffer();
        for (RichTextEditor.EditData itemData : editList) {
            if (itemData.inputStr != null) {
                content.append(itemData.inputStr);
            } else if (itemData.imagePath != null) {
                String tempUrl = mBitmapStart + itemData.uploadName + mBitmapMH + mBitmapSplit
                        + mBitmapWidth + itemData.bitmapWidht + mBitmapSplit + mBitmapHeight
                        + itemData.bitmapHeight + mBitmapEnd;
                content.append(tempUrl);
            }
        }
        return content.toString();
    }

    private void initData() {
        // The id comes from the intent extra; when it is absent, a restored draft may still set it
        // in initHisData.
        knowledgeId = getIntent().getIntExtra("intent.knowledge.id", 0);
        if (knowledgeId != 0) {//重新编辑
            knowDetailManager = new KnowDetailManager(this);
            knowDetailManager.addKnowledgeDetailListener(this);
            knowDetailManager.knowledgeDetail(GlobalContext.getAccountId(), knowledgeId);
        } else {
            initHisData();
        }
    }

    private void initHisData() {
        KnowDbHelper dbHelper = new KnowDbHelper(this);
        // A draft is restored only when the helper reports a draft status for this account. Null
        // fields become empty strings, so display and the splitter never receive null content.
        if (dbHelper.getStatus(GlobalContext.getAccountId())) {
            KnowHisData knowHisData = dbHelper.query(GlobalContext.getAccountId());
            knowledgeId = knowHisData.getKnowledgeId();
            KnowledgeData knowledgeData = new KnowledgeData();
            knowledgeData.setId(knowHisData.getKnowledgeId());
            knowledgeData.setSubject(knowHisData.getSubject() == null ? "" : knowHisData.getSubject());
            knowledgeData.setContent(knowHisData.getContent() == null ? "" : knowHisData.getContent());
            knowledgeData.setNoticeJson(knowHisData.getNoticeJson() == null ? "" : knowHisData.getNoticeJson());
            display(knowledgeData);
        }
    }

    private void display(KnowledgeData data) {
        // Splits the stored content so the editor can rebuild its text and image blocks; the same
        // mention JSON is attached to every text part.
        if (data != null) {
            mTitle.setText(data.getSubject() == null ? "" : data.getSubject());
            List<KnowPraseData> hisList = splitImageContentByImages(data.getContent(), data.getNoticeJson());
            richTextEditor.initHistoryData(hisList);
        }
    }

    private void initManager() {
        manager = new KnowAddManger(this);
        manager.addKnowledgeAddListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return nothing useful, so every branch requires RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE:
                    String userName = data.getStringExtra("intent_nice_name");
                    int friendId = data.getIntExtra("bundle_accountId", 0);
                    // A missing name or a zero id skips the mention entirely, so no map entry is
                    // added without its @ text.
                    if (userName != null && friendId != 0) {
                        noticeJson.put(friendId, userName);
                        SpannableString spannableString = new SpannableString("@" + userName);
                        Editable editable = richTextEditor.getFocusEditText().getEditableText();
                        // The @name is inserted at the cursor of whichever editor block has focus.
                        int index = richTextEditor.getFocusEditText().getSelectionStart();
                        editable.insert(index, spannableString);
                    }
                    break;
                case 1:
                    Uri uri = data.getData();
                    // Resolves the picked content URI to a file path through the media "_data"
                    // column. A missing cursor, an empty result or an absent column aborts without
                    // uploading.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        //查询选择图片
                        Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                        //返回 没找到选择图片
                        if (null == cursor) {
                            return;
                        }
                        //光标移动至开头 获取图片路径
                        int dataIndex = cursor.getColumnIndex("_data");
                        if (!cursor.moveToFirst() || dataIndex < 0) {
                            cursor.close();
                            return;
                        }
                        String pathImage = cursor.getString(dataIndex);
                        cursor.close();
                        // The random upload name becomes the image's name in the saved marker. The
                        // listener receives both the local path and the name, so the editor can
                        // show the local file while storing the uploaded name.
                        String uploadName = "image_"+StringUtils.getUUID();
                        pDialog = LoadingWaitDialog.createLoadingDialog(this, "上传中...");
                        pDialog.setCancelable(true);
                        pDialog.show();
                        HeadPresenter presenter = new HeadPresenter(this);
                        presenter.addUploadListener(new MyUploadListener(pathImage,uploadName));
                        presenter.uploadImageNotCompress(pathImage,uploadName);
                    }
                    break;
                case 2:
                    // The camera branch reads a fixed temp.jpg in external storage and uploads it
                    // through uploadImageUrl, not through the no-compress call used for gallery
                    // images.
                    File tempFile = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
                    String uploadName = "image_"+StringUtils.getUUID();
                    pDialog = LoadingWaitDialog.createLoadingDialog(this, "上传中...");
                    pDialog.setCancelable(true);
                    pDialog.show();
                    HeadPresenter presenter = new HeadPresenter(this);
                    presenter.addUploadListener(new MyUploadListener(tempFile.getPath(),uploadName));
                    presenter.uploadImageUrl(tempFile.getPath(), uploadName);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing upload dialog from outliving the activity; the listeners
        // are removed so the managers stop calling back into it.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if (manager != null) {
            manager.removeKnowledgeAddListener(this);
        }
        if (knowDetailManager != null) {
            knowDetailManager.removeKnowledgeDetailListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.know_chose_pic://使用系统提供的相册功能。
                // Item 1 opens the camera, and item 0 opens the photo picker with request code
                // PHOTO_SUCCESS.
                final CharSequence[] items = {"手机相册", "相机拍摄"};
                AlertDialog dlg = new AlertDialog.Builder(this)
                        .setTitle("选择图片")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                if (item == 1) {
                                    PermissionUtils.getInstance().intentToCamera(CreateKnowActivity.this);
                                } else {
                                    PermissionUtils.getInstance().intentToPhoto(CreateKnowActivity.this, PHOTO_SUCCESS,2,null);
                                }
                            }
                        }).create();
                dlg.show();
                break;
            case R.id.know_add_friends:
                Intent intent = new Intent();
                intent.setClass(this, SelectFriendActivity.class);
                startActivityForResult(intent, REQ_CODE);
                break;
            case R.id.back_button:
                // Leaving with an empty title and empty content closes without asking; otherwise
                // the user chooses to keep a draft or discard it.
                String content = getRichTextContent();
                if (TextUtils.isEmpty(mTitle.getText().toString()) && TextUtils.isEmpty(content)) {
                    finish();
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(this);
                    builder.setTitle("保存到草稿箱吗？");//返回草稿箱
                    builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // save writes the draft and sets the account's draft status to 1, so
                            // the next new post restores it.
                            save();
                            finish();
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            KnowDbHelper dbHelper = new KnowDbHelper(CreateKnowActivity.this);
                            // Declining clears the draft status to 0, so initHisData will not
                            // restore the stored draft; this handler only changes the status and
                            // deletes no row.
                            dbHelper.updataStatus(GlobalContext.getAccountId(), 0);
                            finish();
                        }
                    });

                    builder.create().show();
                }
                break;
            default:
                break;
        }
    }

    private boolean check() {
        boolean isPass = false;
        // Title and content are checked after trimming, so whitespace alone fails. The first
        // failure shows its toast and the method returns false.
        if (TextUtils.isEmpty(mTitle.getText().toString().trim())) {
            Notification.toast(this, "标题不能为空");
        } else {
            String content = getRichTextContent();
            if (TextUtils.isEmpty(content.trim())) {
                Notification.toast(this, "内容不能为空");
            } else {
                isPass = true;
            }
        }
        return isPass;
    }

    private void save() {
        KnowDbHelper dbHelper = new KnowDbHelper(this);
        KnowHisData data = new KnowHisData();
        // The post id is stored only when editing, so reopening the draft resumes editing the same
        // post.
        if (knowledgeId != 0) {
            data.setKnowledgeId(knowledgeId);
        }
        data.setAccoundId(GlobalContext.getAccountId());
        data.setSubject(mTitle.getText().toString());
        String content = getRichTextContent();
        data.setContent(content);
        // Mention JSON is built from the same content string that is saved, so the two stay
        // consistent.
        String noticeJ = Utils.toHeavyNoticeJson(noticeJson,content);
        data.setNoticeJson(noticeJ);
        dbHelper.saveKnowData(data);
        dbHelper.updataStatus(GlobalContext.getAccountId(), 1);
    }

    @Override
    public void onKnowledgeAddFailure(int errorCode, String errorMsg) {
        Notification.toast(this, errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onKnowledgeAddSuccess(KnowledgeData obj) {
        Notification.toast(this, "发布成功，等待审核");
        KnowDbHelper dbHelper = new KnowDbHelper(this);
        dbHelper.updataStatus(GlobalContext.getAccountId(), 0);
        if (knowledgeId != 0) {
            KnowledgeHelper.getInstance().modifyOneData(knowledgeId, obj);
        } else {
            KnowledgeHelper.getInstance().addNotify(obj);
        }
        finish();
    }

    @Override
    public void onKnowledgeDetailFailure(int errorCode, String errorMsg) {
    }

    @Override
    public void onKnowledgeDetailSuccess(KnowledgeData data) {
        if (data != null) {
            display(data);
        }
    }

    /**
     * Finds each image marker with a regex that takes everything from {"image": up to the first
     * closing brace, then cuts the content into alternating text (type 1) and image (type 2)
     * parts. For ab{"image":"x"}cd the marker sits at 2 and is 13 characters long, so the output
     * is text "ab", the image at index 2, and trailing text "cd" from index 15.
     */
    private List<KnowPraseData> splitImageContentByImages(String content, String noticeJson) {
        List<KnowPraseData> mContentList = new ArrayList<KnowPraseData>();
        Pattern p = Pattern.compile("\\{\"image\":[^}]*\\}");
        Matcher m = p.matcher(content);
        List<FindClass> resultList = new ArrayList<FindClass>();
        while (m.find()) {
            String tmp = m.group();
            FindClass find = new FindClass();
            // The position is found with indexOf on the matched text, searching from the start of
            // the content.
            find.index = content.indexOf(tmp);
            find.content = tmp;
            resultList.add(find);
        }
        int preIndex = 0;
        for (int i = 0; i < resultList.size(); i++) {
            FindClass find = resultList.get(i);
            // Text before an image is emitted only when the image does not open the content; it
            // runs from the end of the previous image.
            if (find.index > 0) {
                String str = content.substring(preIndex, find.index);//分割图片前面的文本内容
                KnowPraseData praseData = new KnowPraseData();
                praseData.index = 0;
                praseData.type = 1;
                praseData.content = str;
                praseData.noticeJson = noticeJson;
                mContentList.add(praseData);
            }
            KnowPraseData data = new KnowPraseData();
            data.index = find.index;
            data.content = find.content;
            data.type = 2;
            data.noticeJson = null;
            mContentList.add(data);
            // Advancing past the marker makes the next text part start right after it.
            preIndex = find.index + find.content.length();
        }
        // Text after the last image, or the whole content when there are no images, becomes a
        // final text part; empty content yields an empty list.
        if (preIndex < content.length()) {//最后一部分文本内容
            KnowPraseData data = new KnowPraseData();
            data.type = 1;
            data.index = preIndex;
            data.content = content.substring(preIndex, content.length());
            data.noticeJson = noticeJson;
            mContentList.add(data);
        }
        return mContentList;
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The toast fires whenever the title length becomes exactly 30, and not while it stays
            // at other lengths.
            if (s.length() == 30) {
                Notification.toast(CreateKnowActivity.this, "标题最多允许输入30个字符");
            }
        }
    };

    /**
     * Position and text of one regex match, used to cut the content in splitImageContentByImages.
     */
    class FindClass {
        public int index;
        public String content;
    }

    /**
     * Carries the local file path and upload name of one upload so the completion callback can
     * insert the image. Every outcome dismisses the current loading dialog.
     */
    class MyUploadListener implements UploadListener {
        private String filePath;
        private String uploadName;

        public MyUploadListener(String filePath,String uploadName){
            this.filePath = filePath;
            this.uploadName = uploadName;
        }

        @Override
        public void onUploading(UploadTask uploadTask) {
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            Notification.toast(CreateKnowActivity.this, "上传失败");
        }

        @Override
        public void onUploadComplete(UploadTask uploadTask) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // The image is shown from the local file, given the editor's measured width, and
            // tagged with the upload name that getRichTextContent later writes into the marker.
            richTextEditor.insertImage(filePath, richTextEditor.getMeasuredWidth(),uploadName);
        }

        @Override
        public void onUploadCancelled(UploadTask uploadTask) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }


}
