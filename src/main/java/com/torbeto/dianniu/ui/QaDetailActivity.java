/*
 * Shows one question or dynamic post with its paged answer list, and lets the user praise, share,
 * collect, delete and answer it. onCreate reads the post id, builds the fixed views, registers
 * this activity with every manager, and requests the post detail. A successful detail response
 * builds the two list headers and the adapter, fills them, and then loads the first answer page;
 * pull gestures load further pages. The post in resp holds the praise and answer counts. Praising,
 * answering and answer deletion change these counts and announce them through QaDataChangeManager,
 * while replyMap collects the friends mentioned in the draft comment.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.QuestAnswerAdapter;
import com.torbeto.dianniu.adapter.UserInfoHolder;
import com.torbeto.dianniu.customView.CanDoBlankGridView;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.customView.SpanTextView;
import com.torbeto.dianniu.data.Childrens;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.data.QuestAnswerCountsData;
import com.torbeto.dianniu.data.QuestAnswerListData;
import com.torbeto.dianniu.emojiUtils.EmotionMainFragment;
import com.torbeto.dianniu.http.ErrorCode;
import com.torbeto.dianniu.listener.IAddorDelCollectListener;
import com.torbeto.dianniu.listener.IAnswerDeleteListener;
import com.torbeto.dianniu.listener.IQuestAnswerListListener;
import com.torbeto.dianniu.listener.IQuestAnswerListener;
import com.torbeto.dianniu.listener.IQuestDelListener;
import com.torbeto.dianniu.listener.IQuestDetailListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.QuestAddType;
import com.torbeto.dianniu.manager.AddorDelCollectManager;
import com.torbeto.dianniu.manager.AnswerDeleteManger;
import com.torbeto.dianniu.manager.QAnswerListManger;
import com.torbeto.dianniu.manager.QuestAnswerManager;
import com.torbeto.dianniu.manager.QuestDelManager;
import com.torbeto.dianniu.manager.QuestDetailManager;
import com.torbeto.dianniu.manager.QuestGoodManager;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.QaDataChangeManager;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.update.TwoComDataChangeManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.CommentLongClickHelper;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.JsonUtil;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PictureDownloadUtils;
import com.torbeto.dianniu.utils.SerializableMap;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the callback target for every manager it uses, so results for detail, answer paging,
 * posting, deletion, collecting and cross-screen data changes all arrive as method calls on this
 * activity and are unregistered in onDestroy.
 */
public class QaDetailActivity extends BaseActivity implements
        IQuestAnswerListListener, IQuestAnswerListener,
        IAddorDelCollectListener, IAnswerDeleteListener,
        View.OnClickListener, IQuestDelListener, IQuestDetailListener,
        CommentLongClickHelper.ICommentLongListener,
        QaDataChangeManager.IQaDataListener,TwoComDataChangeManager.ITwoComDataChangerListener {
    private UserInfoHolder holder;

    private TextView commentCountsTV;
    private TextView deleteTV;
    private TextView forwardTV;
    private CanDoBlankGridView mGridView;
    private ListView myListView;
    private ImageButton backBtn;
    private ImageButton rightImageBtn;
    private TextView titleTV;
    private Dialog dialog;
    /**
     * Holds 0 or 1: taken from each answer page response, flipped by onAddorDelCollectSuccess, and
     * passed to the collect/report dialog.
     */
    private int isCollect = 0;
    private int questId;
    private int questType;
    private View allComment;
    /**
     * Page size used both as the request count and as the offset multiplier in requestData.
     */
    private final int PAGE_COUNTS = 10;
    /**
     * Zero-based page index of the last answer page requested; pull-up raises it before the
     * request and a failed pull-up rolls it back.
     */
    private int currentPage = 0;
    private QuestAnswerAdapter adapter;
    private AddorDelCollectManager collectManager;
    private QAnswerListManger manager;
    private AnswerDeleteManger deleteManager;
    private QuestDetailManager questDetailManager;
    private QuestGoodManager questGoodManager;
    private QuestDelManager questDelManager;
    private QaDataChangeManager qaDataChangeManager;
    private TwoComDataChangeManager twoComDataChangeManager;
    private CommentLongClickHelper commentLongClickHelper;
    /**
     * Friend account id mapped to display name for each mention inserted into the draft; a
     * repeated friend id overwrites its name, and the map is cleared whenever the draft becomes
     * empty or an answer is posted.
     */
    private Map<Integer, String> replyMap = new HashMap<Integer, String>();
    /**
     * Request code that ties the friend picker result in onActivityResult back to the mention
     * button.
     */
    private int REQ_CODE = 120;
    /**
     * Set only when the detail request succeeds; the click handlers and count updates read it, so
     * they rely on the detail having loaded.
     */
    private QaResponse resp;
    private QuestAnswerManager qAnswerManager;
    private PullToRefreshListView pullListView;
    /**
     * True after a pull-down until the next pull-up, so a successful page load replaces the list
     * instead of appending to it.
     */
    private boolean IsPullDown = false;
    private Button bar_btn_send;
    private ImageView bar_image_add_btn;
    private EditText bar_edit_text;
    private ImageView chosePicIV;
    private ImageView aFriendIV;
    private EmotionMainFragment emotionMainFragment;

    public TextView answerTV;
    public SpanTextView contentTV;
    public TextView praiseTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_qa_detail);
        showDefaultWaittingView();
        // Must run before initBaseView, which picks the title from questType.
        pullIntentData();
        initBaseView();
        initManager();
        // Runs after initBaseView because the emotion fragment binds to pullListView, and it also
        // looks up the input bar views that later handlers use.
        initEmotionMainFragment();
        // Needs questDetailManager from initManager; the list itself is only built once this
        // request succeeds.
        reqData();
        initListener();

    }

    @Override
    protected void initImmersionBar() {
        // Colors the status and navigation bars and enables the bar library's keyboard handling,
        // so the bottom input bar is not left under the soft keyboard.
        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarColor(R.color.title_bg)
                .keyboardEnable(true)
                .navigationBarColor(R.color.white)
                .init();
    }


    private void initListener() {
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts 3 from the list position to get the adapter index, treating the first
                // three list positions as rows ahead of the answers; addHeadView adds two header
                // views. For example, a tap at position 3 opens adapter item 0.
                QuestAnswerListData data = (QuestAnswerListData)adapter.getItem(position-3);
                ActivityUtils.intoTwoCommentActivity(QaDetailActivity.this, data.questId, data.id, 2, data);
            }
        });
    }

    private void initManager() {
        manager = new QAnswerListManger(this);
        manager.addListener(this);
        collectManager = new AddorDelCollectManager(this);
        collectManager.addAddorDelCollectListener(this);
        deleteManager = new AnswerDeleteManger(this);
        deleteManager.addAnswerDeleteListener(this);
        // Obtained through getInstance, so it is shared beyond this screen; onQuestAnswerSuccess
        // filters its results by questId for that reason.
        qAnswerManager = QuestAnswerManager.getInstance(this);
        qAnswerManager.addQuestAnswerListener(this);
        questDelManager = new QuestDelManager(this);
        questDelManager.addQuestDelListener(this);
        questDetailManager = new QuestDetailManager(this);
        questDetailManager.addQuestDetailListener(this);
        // Shared change channels: this activity both broadcasts count changes through them and
        // receives changes made elsewhere, including its own broadcasts.
        qaDataChangeManager = QaDataChangeManager.getInstance();
        qaDataChangeManager.addQaChangeListener(this);
        commentLongClickHelper = CommentLongClickHelper.getInstance();
        commentLongClickHelper.addCommentLongClickListener(this);
        twoComDataChangeManager = TwoComDataChangeManager.getInstance();
        twoComDataChangeManager.addCommentChangeListener(this);
    }

    public void initEmotionMainFragment() {
        // Binds the input bar views first, since bindToContentView below needs bar_image_add_btn
        // and bar_edit_text to be set.
        initEmojiView();
        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", true);
        //隐藏控件
        bundle.putBoolean("hide bar's editText and btn", false);
        //创建修改实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.bindToContentView(pullListView,bar_image_add_btn,bar_edit_text);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        // Adding the fragment to the back stack keeps the transaction reversible, while
        // onBackPressed below lets the fragment close its panel first.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void pullIntentData() {
        // A scheme link passes the id as a string; non-numeric text leaves questId 0. Without a
        // link, the id comes as an int extra that defaults to 0.
        String id = getIntent().getStringExtra("intent.scheme.id");
        if (id != null) {
            try {
                questId = Integer.valueOf(id);
            } catch (NumberFormatException e) {
                questId = 0;
            }
            // Both branches fall back to the dynamic type when no "bundle_type" extra is given.
            questType = getIntent().getIntExtra("bundle_type", QuestAddType.TYPE_DYNAMIC);
        } else {
            questId = getIntent().getIntExtra("bundle_questId", 0);
            questType = getIntent().getIntExtra("bundle_type", QuestAddType.TYPE_DYNAMIC);
        }

    }

    private void reqData() {
        // The answer list is not requested here; onQuestDetailSuccess chains that request after
        // the header is filled.
        questDetailManager.questDetail(GlobalContext.getAccountId(), questId);
    }

    private void initBaseView() {
        backBtn = (ImageButton) findViewById(R.id.back_button);
        backBtn.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.title);
        if (questType == QuestAddType.TYPE_DYNAMIC) {
            titleTV.setText(getResources().getString(R.string.check_dynamic));
        } else {
            titleTV.setText(getResources().getString(R.string.check_qa));
        }
        rightImageBtn = (ImageButton) findViewById(R.id.right_imagebutton);
        // Stays hidden until display knows whether the viewer owns the post.
        rightImageBtn.setVisibility(View.INVISIBLE);
        rightImageBtn.setImageResource(R.drawable.sandian);
        rightImageBtn.setOnClickListener(this);
        pullListView = (PullToRefreshListView) findViewById(R.id.qa_pull_to_refresh_view);
        // BOTH enables pull-down to reload from page 0 and pull-up to fetch the next page, both
        // routed through onRefreshListener.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(onRefreshListener);
        myListView = pullListView.getRefreshableView();
        // In normal transcript mode the list follows newly added rows only when it is already
        // scrolled to the bottom.
        myListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        registerForContextMenu(myListView);
    }

    private void addHeadView() {
        holder = new UserInfoHolder();
        // Reuses the list item layout to show the post itself as the first header; it is inflated
        // without a parent because addHeaderView attaches it.
        View headView = LayoutInflater.from(this).inflate(R.layout.qa_list_item, null);
        holder.headIV = (ImageView) headView.findViewById(R.id.user_head);
        holder.nameTV = (TextView) headView.findViewById(R.id.user_name);
        holder.labelTV = (TextView) headView.findViewById(R.id.user_label);
        holder.sexIV = (ImageView) headView.findViewById(R.id.user_sex);
        holder.partnerIV = (ImageView) headView.findViewById(R.id.user_partner);
        holder.addV = (ImageView) headView.findViewById(R.id.add_v_iv);
        contentTV = (SpanTextView) headView.findViewById(R.id.qa_content_tv);
        holder.headInfoLayout = (LinearLayout) headView.findViewById(R.id.user_head_layout);
        mGridView = (CanDoBlankGridView) headView.findViewById(R.id.noScroollGridView);
        deleteTV = (TextView) headView.findViewById(R.id.include_delete_tv);
        forwardTV = (TextView) headView.findViewById(R.id.include_forward_tv);
        praiseTV = (TextView) headView.findViewById(R.id.include_praise_tv);
        answerTV = (TextView) headView.findViewById(R.id.include_answer_tv);
        contentTV.setMaxLines(30);
        forwardTV.setOnClickListener(this);
        deleteTV.setOnClickListener(this);
        praiseTV.setOnClickListener(this);
        holder.headIV.setOnClickListener(this);
        holder.headInfoLayout.setOnClickListener(this);
        // Both headers are added before setAdapter below, so the list counts them ahead of the
        // answer rows.
        myListView.addHeaderView(headView);
        allComment = LayoutInflater.from(this).inflate(R.layout.all_comment_layout, null);
        commentCountsTV = (TextView) allComment.findViewById(R.id.all_comment_counts_tv);
        myListView.addHeaderView(allComment);
        // The adapter exists only from this point, after the detail response; item clicks and
        // comment callbacks use it.
        adapter = new QuestAnswerAdapter(this,2);
        myListView.setAdapter(adapter);
        // Setting a click listener, even null, makes an Android view clickable, so taps on the two
        // headers are consumed by them instead of reaching the list's item click handler.
        headView.setOnClickListener(null);
        allComment.setOnClickListener(null);
    }

    private void initEmojiView() {
        bar_image_add_btn = (ImageView) findViewById(R.id.bar_image_add_btn);
        bar_btn_send = (Button) findViewById(R.id.bar_btn_send);
        bar_btn_send.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Users whose profile is incomplete get a prompt instead of posting; the same
                // check guards the keyboard action below.
                if (!GlobalContext.getPerfectData()) {
                    ErrorDialogHelper.getInstance().showPerfectAuth(QaDetailActivity.this);
                } else {
                    String comment = bar_edit_text.getText().toString().trim();
                    // Text is trimmed first, so a draft of only spaces or newlines counts as empty
                    // and only shows the toast.
                    if (comment != null && !"".equals(comment)) {
                        addAnswerComment(comment);
                        emotionMainFragment.onBackPress();
                    } else {
                        Notification.toast(QaDetailActivity.this, "请输入你的评论!");
                    }
                }
            }
        });
        bar_edit_text = (EditText) findViewById(R.id.bar_edit_text);
        bar_edit_text.setOnEditorActionListener(actionListener);
        bar_edit_text.addTextChangedListener(watcher);
        chosePicIV = (ImageView) findViewById(R.id.bar_image_chose_pic);
        aFriendIV = (ImageView) findViewById(R.id.bar_image_a_friends);
        bar_edit_text.setFocusable(true);
        aFriendIV.setOnClickListener(this);
        chosePicIV.setOnClickListener(this);
    }

    public void onBackPressed() {
        // 如果emotionMainFragment拦截
        if (!emotionMainFragment.isInterceptBackPress()) {
            finish();
        }
    }

    /**
     * Bridges the pull-to-refresh gestures to the paging methods below; each path ends in
     * onRefreshComplete inside the list success or failure callback.
     */
    PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh() {
            pullDownRequest();
        }

        @Override
        public void onPullUpToRefresh() {
            pullUpRequest();
        }

    };

    private void requestData(int page) {
        // Converts the page index into an offset. For example, page 2 asks for 10 answers starting
        // at offset 20.
        manager.requestAnswerList(GlobalContext.getAccountId(), String.valueOf(questId), page * PAGE_COUNTS, PAGE_COUNTS, 0);
    }

    private void pullUpRequest() {
        // Advancing the page before the request is what onQuestAnswerListFailure undoes when the
        // load fails.
        IsPullDown = false;
        currentPage++;
        requestData(currentPage);
    }

    private void pullDownRequest() {
        // Resetting to page 0 with IsPullDown set makes the success callback clear the adapter
        // before adding the fresh first page.
        IsPullDown = true;
        currentPage = 0;
        requestData(currentPage);
    }

    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press so no other long-click handling runs on the
            // content text.
            showCopyDialog();
            return true;
        }
    };


    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // An incomplete profile consumes every editor action, so the keyboard action never
            // falls through to the default handling.
            if (!GlobalContext.getPerfectData()) {
                ErrorDialogHelper.getInstance().showPerfectAuth(QaDetailActivity.this);
                handled = true;
            } else {
                // Only editor action id 4 submits; any other action returns false and is left to
                // the system.
                if (actionId == 4) {
                    String comment = bar_edit_text.getText().toString().trim();
                    if (comment != null && !"".equals(comment)) {
                        addAnswerComment(comment);
                        emotionMainFragment.onBackPress();
                        handled = true;
                    } else {
                        Notification.toast(QaDetailActivity.this, "请输入你的评论!");
                    }
                }

            }
            return handled;
        }
    };

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Emptying the field, whether by hand or through setText("") after posting, drops
            // every recorded mention, so an "@name" that is typed back in by hand is sent without
            // its friend id.
            if (s.length() == 0) {
                bar_edit_text.setHint(getResources().getString(R.string.qa_detail_hint));
                if (replyMap != null) {
                    replyMap.clear();
                }
            }
        }
    };

    private void addAnswerComment(String comment) {
        // The non-cancelable loading dialog blocks input until onQuestAnswerSuccess or
        // onQuestAnswerFailure dismisses it.
        dialog = LoadingWaitDialog.createLoadingDialog(this, "");
        dialog.setCancelable(false);
        dialog.show();
        // Sends the comment with its line breaks and blanks processed by Utils, and the mention
        // map serialized to JSON as the notice list.
        qAnswerManager.addResponse(GlobalContext.getAccountId(), questId,
                Utils.replaceLineBlanks(comment), JsonUtil.mapToStringJson(replyMap),
                null, 0, 0);
    }

    @Override
    public void onQuestDelFailure(int errorCode, String errorMsg) {

    }

    @Override
    public void onQuestDelSuccess() {
        // Tells other screens to drop the post before this one closes.
        qaDataChangeManager.notifyRemove(questType, questId);
        finish();
    }


    @Override
    public void onQuestDetailFailure(int errorCode, String errorMsg) {
        // Both branches show the error in the waiting view; only a post that is already deleted is
        // also announced for removal elsewhere.
        if (errorCode == ErrorCode.QA_ALEARY_DEL) {
            showWaittingView(errorMsg);
            qaDataChangeManager.notifyRemove(questType, questId);
        } else {
            showWaittingView(errorMsg);
        }
    }

    @Override
    public void onQuestDetailSuccess(QaResponse response) {
        // A null response leaves the default waiting view from onCreate in place and builds no
        // list.
        if (response != null) {
            resp = response;
            addHeadView();
            display(response);
            requestData(currentPage);
        }
    }

    @Override
    public void commentLongClick(QuestAnswerListData data) {
        // The row and the counts change at once; a failed delete restores them.
        deleteManager.delete(data.id);
        adapter.deleteById(data.id);
        // For example, with 5 answers the header and the "all comments" line both show 4 at once,
        // and onAnswerDeleteFailure raises it back to 5.
        resp.answerCount--;
        Utils.showPriseCounts(resp.answerCount, answerTV);
        showCounts(resp.answerCount);
        qaDataChangeManager.replyNotify(questType, questId, resp.answerCount);
    }

    @Override
    public void onQuestAnswerListFailure(int errorCode, String errorMsg) {
        // The refresh indicator is stopped before anything else, so a failed load does not leave
        // the spinner running.
        pullListView.onRefreshComplete(false, false);
        // Undoes the increment from pullUpRequest, so the next pull-up asks for the same page
        // again; for example, a failed request for page 3 leaves currentPage at 2.
        if (!IsPullDown && currentPage > 0) {
            currentPage--;
        }
        if (errorCode == ErrorCode.QA_ALEARY_DEL) {
            showWaittingView(errorMsg);
            qaDataChangeManager.notifyRemove(questType, questId);
        } else {
            showWaittingView(errorMsg);
        }
    }

    @Override
    public void onQuestAnswerListSuccess(List<QuestAnswerListData> objdata, QuestAnswerCountsData qacd) {
        dismissWaittingView();
        pullListView.onRefreshComplete(false, false);
        // The collection state comes with every answer page, not with the detail, so the menu
        // dialog sees the value from the latest page.
        isCollect = qacd.isCollect;
        if (objdata != null) {
            // A pull-down replaces the list, while the first load and every pull-up append to it.
            if (IsPullDown) {
                adapter.clear();
            }
            adapter.addData(objdata);
            adapter.notifyDataSetChanged();
        }
    }


    private void display(QaResponse response) {
        if (response != null) {
            resp = response;
            // Fills the header from the author info in resp; a null name or label shows as empty
            // text rather than "null".
            GlideLoadUtils.getInstance().displayHeadImage(this, holder.headIV, resp.userInfo.headPic);
            holder.nameTV.setText(resp.userInfo.realName == null ? "" : resp.userInfo.realName);
            holder.labelTV.setText(resp.userInfo.label == null ? "" : resp.userInfo.label);
            Utils.showSex(this, resp.userInfo.sex, holder.sexIV);
            // The author sees the delete action and no menu button; everyone else gets the
            // collect/report menu and no delete.
            if (resp.userInfo.accountId == GlobalContext.getAccountId()) {
                deleteTV.setVisibility(View.VISIBLE);
                rightImageBtn.setVisibility(View.GONE);
            } else {
                deleteTV.setVisibility(View.INVISIBLE);
                rightImageBtn.setVisibility(View.VISIBLE);
            }
            Utils.showAuth(resp.userInfo, holder.addV);

            contentTV.setEmojiText(resp.content, resp.noticeJson);
            contentTV.setOnLongClickListener(longClickListener);
            Utils.showPriseCounts(resp.answerCount, answerTV);
            showCounts(resp.answerCount);
            Utils.praiseChanged(this, resp.isGood, resp.goodCount, praiseTV);
            // With no images, the grid is shrunk to a 10 by 5 pixel box as well as hidden, so the
            // INVISIBLE grid takes up almost no space in the header.
            if (TextUtils.isEmpty(resp.questImgs)) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        10, 5);
                mGridView.setLayoutParams(lp);
                mGridView.setVisibility(View.INVISIBLE);
            } else {
                mGridView.setVisibility(View.VISIBLE);
                Utils.showGridView(this, resp.questImgs, mGridView, false, true);
            }
        }
    }

    private void showCounts(int counts) {
        // The count is concatenated to a string before formatting, so the format resource must
        // take a string argument.
        String str = String.format(getResources().getString(R.string.all_comment_counts), ""
                + counts);
        commentCountsTV.setText(str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.user_head:
            case R.id.user_head_layout:
                ActivityUtils.intoHeadInfoActivity(resp.userInfo.accountId, this);
                break;
            case R.id.include_praise_tv:
                // Praise toggles locally first: a post at 3 praises that the user has not praised
                // becomes 4 and praised, and a second tap returns it to 3.
                if (resp.isGood == 0) {
                    resp.isGood = 1;
                    resp.goodCount++;
                } else {
                    resp.isGood = 0;
                    resp.goodCount--;
                }
                // No listener is registered on this manager, so the praise request's result is not
                // handled here; praiseTV is redrawn by this activity's own priseNotify when the
                // broadcast below reaches it.
                questGoodManager = new QuestGoodManager(this);
                questGoodManager.good(GlobalContext.getAccountId(), questId);
                qaDataChangeManager.priseNotify(questType, questId, resp.isGood, resp.goodCount);
                break;
            case R.id.include_forward_tv:
                String imageUrl;
                // The share image is the first post image, or the author's head picture joined to
                // the CDN prefix when the post has no images.
                if (TextUtils.isEmpty(resp.questImgs)) {
                    imageUrl = GlobalContext.cdndownUrl + resp.userInfo.headPic;
                } else {
                    ArrayList<String> imageUrls = PictureDownloadUtils.getInstance().stringToList(resp.questImgs);
                    imageUrl = imageUrls.get(0);
                }
                // Questions and dynamic posts map to different share type codes; any other
                // questType keeps the starting value 1.
                int type = 1;
                if (questType == QuestAddType.TYPE_QUEST) {
                    type = 1;
                } else if (questType == QuestAddType.TYPE_DYNAMIC) {
                    type = 7;
                }
                ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
                shareSDKManager.showShare(this, resp.content, type, imageUrl, questId);
                break;
            case R.id.include_delete_tv:
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle("确认删除该条问答吗？");
                builder.setPositiveButton(getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only a confirmed delete is sent; onQuestDelSuccess then
                                // broadcasts the removal and closes the screen, while a failure
                                // does nothing.
                                questDelManager.deleteQuest(
                                        GlobalContext.getAccountId(), questId);
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.bar_image_chose_pic:
                // Hands the current draft text and its mention map to the picture comment screen,
                // so the mentions made here go along with the text.
                SerializableMap map = new SerializableMap();
                map.setMap(replyMap);
                Bundle bundle = new Bundle();
                bundle.putInt("intent.comment.questId", questId);
                bundle.putString("intent.comment.content", bar_edit_text.getText().toString());
                bundle.putString("intent.comment.image.urls", "");
                bundle.putSerializable("intent.commnet.noticejson", map);
                bundle.putInt("intent.type", 2);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this, WithPicCommentActivity.class);
                startActivity(intent);
                hideKeyboard();
                break;
            case R.id.bar_image_a_friends:
                Intent aIntent = new Intent();
                aIntent.setClass(this, SelectFriendActivity.class);
                // The picked friend comes back in onActivityResult under REQ_CODE.
                startActivityForResult(aIntent, REQ_CODE);
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.right_imagebutton:
                showDialog();
                break;
            default:
                break;
        }

    }

    @Override
    public void onQuestAnswerFailure(int errorCode, String errorMsg) {
        // Dismissing the loading dialog first keeps the screen usable whatever the failure is.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // When the post is already gone on the server, other screens are told to drop it; the
        // error message is still shown as a toast.
        if (errorCode == ErrorCode.QA_ALEARY_DEL) {
            qaDataChangeManager.notifyRemove(questType, questId);
        }
        Notification.toast(this, errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onQuestAnswerSuccess(QuestAnswerListData qacd) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Because the answer manager is shared, results for other posts are ignored here.
        if (qacd != null && qacd.questId == questId) {
            // Only top-level answers (pid 0) reset the draft and update this list; others are
            // skipped here.
            if (qacd.pid == 0) {
                bar_edit_text.setText("");
                bar_edit_text.setHint(getResources().getString(R.string.qa_detail_hint));
                if (replyMap != null) {
                    replyMap.clear();
                }
                // The new row is stamped as the current user's with no praises before the adapter
                // shows it.
                qacd.accountId = GlobalContext.getAccountId();
                qacd.goodCount = 0;
                adapter.addOneData(qacd);
                adapter.notifyDataSetChanged();
                resp.answerCount++;
                Utils.showPriseCounts(resp.answerCount, answerTV);
                showCounts(resp.answerCount);
                qaDataChangeManager.replyNotify(questType, questId, resp.answerCount);
                // Posting the selection defers it until the list has handled the data change
                // above, then scrolls to list position 2.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        myListView.setSelection(2);
                    }
                });
            }
        }
    }

    /**
     * Returns true only when the global profile check passes, the same condition that guards
     * sending.
     */
    public boolean checkLevel() {
        boolean ret = false;
        if (GlobalContext.getPerfectData()) {
            ret = true;
        }
        return ret;
    }

    private void showCopyDialog() {
        commentLongClickHelper.showCopyDialog(this, contentTV.getText().toString());
    }

    private void showDialog() {
        // Passes the current isCollect value so the dialog offers add or remove to match it.
        commentLongClickHelper.showCollectReportDialog(this, collectManager, isCollect, questId);
    }

    @Override
    public void onAddorDelCollectFailure(int errorCode, String errorMsg) {

    }

    @Override
    public void onAddorDelCollectSuccess() {
        // The result callback carries no state, so the local flag is flipped: 1 becomes 0 with the
        // "removed" toast, and 0 becomes 1 with the "added" toast.
        if (1 == isCollect) {
            isCollect = 0;
            Notification.toast(this, "取消收藏成功");
        } else {
            isCollect = 1;
            Notification.toast(this, "收藏成功");
        }
    }

    @Override
    public void onAnswerDeleteFailure(int errorCode, String errorMsg) {
        // Reverts the early decrement from commentLongClick and announces the restored count.
        resp.answerCount++;
        Utils.showPriseCounts(resp.answerCount, answerTV);
        showCounts(resp.answerCount);
        qaDataChangeManager.replyNotify(questType, questId, resp.answerCount);
        // Reloads from page 0 so the row that commentLongClick removed early reappears.
        pullDownRequest();
        Notification.toast(this, errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onAnswerDeleteSuccess() {

    }


    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Several of these managers are shared instances, so each listener is removed here to stop
        // callbacks reaching this destroyed activity.
        if(qaDataChangeManager != null){
            qaDataChangeManager.removeQaChangeListener(this);
        }
        if(twoComDataChangeManager != null){
            twoComDataChangeManager.removeCommentChangeListener(this);
        }
        if(commentLongClickHelper != null){
            commentLongClickHelper.removeCommentLongClickListener(this);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (questDetailManager != null) {
            questDetailManager.removeQuestDetailListener(this);
        }
        if (manager != null) {
            manager.removeListener(this);
        }
        if (collectManager != null) {
            collectManager.removeAddorDelCollectListener(this);
        }
        if (deleteManager != null) {
            deleteManager.removeAnswerDeleteListener(this);
        }
        if (qAnswerManager != null) {
            qAnswerManager.removeQuestAnswerListener(this);
        }
        if (questDelManager != null) {
            questDelManager.removeQuestDelListener(this);
        }
        if (emotionMainFragment != null) {
            emotionMainFragment.removeEditText();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

    }


    /**
     * Touch tracking for dispatchTouchEvent: the start point of the gesture and whether it began
     * above the input field.
     */
    float previousX = 0;
    float previousY = 0;
    float softHeight = 0;
    boolean inOutside = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stores the down point in raw screen coordinates and the input field's top edge
                // from its window location, for the move check below.
                previousX = ev.getRawX();
                previousY = ev.getRawY();
                int[] location = {0, 0};
                bar_edit_text.getLocationInWindow(location);
                softHeight = location[1];
                // A gesture counts as outside only when it starts above the input field's top
                // edge; touches on the bar itself never close the keyboard.
                if (ev.getY() < softHeight) {
                    inOutside = true;
                } else {
                    inOutside = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = previousY - ev.getRawY();
                float dx = previousX - ev.getRawX();
                // A drag of more than 30 pixels on either axis closes the keyboard or emoji panel.
                // For example, starting at y 500 with the field at 1600 and moving to y 460 gives
                // dy 40, so it closes.
                if (Math.abs(dy) > 30 || Math.abs(dx) > 30) {
                    if (inOutside) {
                        hideKeyboard();
                    }

                }
                break;

        }
        // The event is always passed on, so the list still scrolls while the keyboard closes.
        return super.dispatchTouchEvent(ev);
    }

    private void hideKeyboard() {
        // Closing goes through the emotion fragment so the soft keyboard and the emoji panel are
        // handled together.
        emotionMainFragment.onBackPress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result data is read only for the picker's request code with RESULT_OK.
        if (requestCode == REQ_CODE) {
            if (resultCode == RESULT_OK) {
                String userName = data.getStringExtra("intent_nice_name");
                int friendId = data.getIntExtra("bundle_accountId", 0);
                // A missing name or a friend id of 0 is ignored, so nothing is recorded or
                // inserted.
                if (userName != null && friendId != 0) {
                    replyMap.put(friendId, userName);
                    // Inserts "@name" at the cursor instead of appending it, so a mention can go
                    // in the middle of the draft.
                    int index = bar_edit_text.getSelectionStart();
                    Editable editable = bar_edit_text.getText();
                    editable.insert(index, "@" + userName);
                }
            }
        }
    }

    @Override
    public void addOneData(int type, QaResponse addData) {

    }

    @Override
    public void removeOneData(int type, int questId) {

    }

    @Override
    public void priseNotify(int type, int questId, int isGood, int goodCounts) {
        // Change broadcasts cover every post, including this activity's own praise toggles, so
        // only those for the shown questId update praiseTV.
        if (questId == this.questId) {
            Utils.praiseChanged(this,isGood,goodCounts,praiseTV);
        }
    }

    @Override
    public void replyNotify(int type, int questId, int answerCounts) {

    }

    @Override
    public void visitorUpdate(int type, int questId, int visitorCounts) {

    }

    @Override
    public void followStatus(int type, int accountId, int isFollow) {

    }


    /*评论评论数据通知*/
    @Override
    public void addOneTwoCommentData(int id, Childrens childrens) {
        // Passes a new second-level comment to the answer row with that id.
        adapter.addOneTwoComment(id,childrens);
    }

    @Override
    public void delOneTwoCommentData(int id, int childId) {
        adapter.removeOneTwoComment(id, childId);
        // Setting the adapter again makes the list rebuild all of its rows from the adapter after
        // the removal.
        myListView.setAdapter(adapter);
    }

    @Override
    public void priseCommentNotify(int id, int isGood, int goodCounts) {
        adapter.priseNotify(id, isGood, goodCounts);
    }

    @Override
    public void replyCommentNotify(int id, int answerCounts) {

    }

}
