/*
 * Shows one question post with its paged list of answers, and lets the user answer it, praise it,
 * share it, delete or report it, and mention friends. Startup reads the question id from the
 * launching intent, registers this activity with several request managers, then requests the post
 * detail. When the detail arrives, the header rows are built, the post is drawn and the first page
 * of answers is requested; pull-down reloads page 0 and pull-up fetches the next page. Praise,
 * answer and delete changes are applied to the shared QaResponse at once, reported through
 * AmDataChangeManager, and undone by the failure callbacks where the shown code does so. The
 * registered listeners are dropped again in onDestroy.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.QuestAnswerAdapter;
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
import com.torbeto.dianniu.listener.IAnswerDeleteListener;
import com.torbeto.dianniu.listener.IQuestAnswerListListener;
import com.torbeto.dianniu.listener.IQuestAnswerListener;
import com.torbeto.dianniu.listener.IQuestDelListener;
import com.torbeto.dianniu.listener.IQuestDetailListener;
import com.torbeto.dianniu.listener.IQuestGoodListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.QuestAddType;
import com.torbeto.dianniu.manager.AnswerDeleteManger;
import com.torbeto.dianniu.manager.QAnswerListManger;
import com.torbeto.dianniu.manager.QuestAnswerManager;
import com.torbeto.dianniu.manager.QuestDelManager;
import com.torbeto.dianniu.manager.QuestDetailManager;
import com.torbeto.dianniu.manager.QuestGoodManager;
import com.torbeto.dianniu.update.AmDataChangeManager;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.update.TwoComDataChangeManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.CommentLongClickHelper;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.JsonUtil;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.ReportType;
import com.torbeto.dianniu.utils.SerializableMap;
import com.torbeto.dianniu.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for every request manager it creates, so all network results come back
 * through the callback methods below. The answer adapter and the header views exist only after
 * onQuestDetailSuccess has run.
 */
public class AmDetailActivity extends BaseActivity implements IQuestAnswerListListener, IQuestAnswerListener, IQuestGoodListener, IAnswerDeleteListener
        , View.OnClickListener, IQuestDelListener, TwoComDataChangeManager.ITwoComDataChangerListener ,IQuestDetailListener,CommentLongClickHelper.ICommentLongListener {
    /**
     * Page size for the answer list; requestData turns a page index into an offset of index times
     * this value.
     */
    private final int PAGE_COUNTS = 10;
    private QAnswerListManger manager;
    private PullToRefreshListView pullListView;
    /**
     * Index of the last page requested. pullUpRequest raises it before the request, and the list
     * failure callback lowers it again.
     */
    private int currentPage = 0;
    private ListView myListView;
    private QuestAnswerAdapter adapter;
    private QuestAnswerManager qAnswerManager;
    private Dialog dialog;
    private TextView answerTV;
    private TextView praiseTV;
    public TextView forwardTV;
    private TextView deleteTV;
    private ImageButton backBtn;
    private FyUserHolder holder;
    private QuestDetailManager questDetailManager;
    private int questId;
    private TextView titleTV;
    private ImageButton rightImageBtn;
    /**
     * Question detail from the server, set in onQuestDetailSuccess. Praise, answer and delete
     * handlers change its counters in place, so it must be non-null before any of them run.
     */
    private QaResponse resp;
    private AnswerDeleteManger deleteManager;
    private QuestDelManager questDelManager;
    private QuestGoodManager questGoodManager;
    private Button bar_btn_send;
    private EditText bar_edit_text;
    private EmotionMainFragment emotionMainFragment;
    private ImageView bar_image_add_btn;
    private ImageView chosePicIV;
    private ImageView aFriendIV;
    private View allComment;
    private TextView commentCountsTV;
    /**
     * Friends mentioned in the current draft, keyed by account id with the display name as value.
     * Filled from the friend picker, sent as JSON with an answer, and cleared when the input
     * becomes empty or an answer is posted.
     */
    private Map<Integer, String> replyMap = new HashMap<Integer, String>();
    private CanDoBlankGridView mGridView;
    /**
     * Request code for the friend picker; onActivityResult only handles results carrying this
     * code.
     */
    private int REQ_CODE = 120;
    public SpanTextView contentTV;
    /**
     * Type tag passed with every AmDataChangeManager notification, so listeners can tell which
     * kind of post changed.
     */
    private int questType;
    private AmDataChangeManager amDataChangeManager;
    private CommentLongClickHelper commentLongClickHelper;
    private TwoComDataChangeManager twoComDataChangeManager;
    /**
     * True while a pull-down reload is pending. The list callbacks use it to replace the adapter
     * contents instead of appending, and to skip the page rollback on failure.
     */
    private boolean IsPullDown = false;

    /**
     * The order of calls matters. initBaseView must create the list before initListener and
     * initEmotionMainFragment use it. pullIntentData must set questId before reqData sends it.
     * initManager must register the detail listener before the request goes out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_am_detail);
        showDefaultWaittingView();
        initBaseView();
        pullIntentData();
        initManager();
        initEmotionMainFragment();
        reqData();

        initListener();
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

    /**
     * The list position is reduced by 3 to get the adapter index. The two header views added in
     * addHeadView are two of the rows in front of the first answer. The tapped answer is then
     * opened in its own comment screen with mode 1.
     */
    private void initListener(){
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestAnswerListData data= (QuestAnswerListData) adapter.getItem(position-3);
                ActivityUtils.intoTwoCommentActivity(AmDetailActivity.this,data.questId,data.id,1,data);
            }
        });
    }

    /**
     * Every manager gets this activity as its listener. TwoComDataChangeManager,
     * CommentLongClickHelper and QuestAnswerManager are shared instances, so onDestroy must remove
     * these listeners again. QuestGoodManager is created later, on each praise tap.
     */
    private void initManager() {
        manager = new QAnswerListManger(this);
        manager.addListener(this);

        deleteManager = new AnswerDeleteManger(this);
        deleteManager.addAnswerDeleteListener(this);

        qAnswerManager = QuestAnswerManager.getInstance(this);
        qAnswerManager.addQuestAnswerListener(this);

        questDelManager = new QuestDelManager(this);
        questDelManager.addQuestDelListener(this);

        //讨论列表数据改变监听啊
        twoComDataChangeManager = TwoComDataChangeManager.getInstance();
        twoComDataChangeManager.addCommentChangeListener(this);

        questDetailManager=new QuestDetailManager(this);
        questDetailManager.addQuestDetailListener(this);

        commentLongClickHelper = CommentLongClickHelper.getInstance();
        commentLongClickHelper.addCommentLongClickListener(this);

        amDataChangeManager = AmDataChangeManager.getInstance();
    }

    /**
     * Only the detail is requested here; the answer list is requested from onQuestDetailSuccess
     * once the header views exist.
     */
    private void reqData(){
        questDetailManager.questDetail(GlobalContext.getAccountId(),questId);
    }

    /**
     * Each removal is null-guarded because a manager field can still be null, for example
     * questGoodManager before the first praise tap. The shared singletons would otherwise keep a
     * reference to this finished activity and keep calling back into it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (commentLongClickHelper != null) {
            commentLongClickHelper.removeCommentLongClickListener(this);
        }
        if (twoComDataChangeManager != null) {
            twoComDataChangeManager.removeCommentChangeListener(this);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if(questDetailManager!=null){
            questDetailManager.removeQuestDetailListener(this);
        }
        if (manager != null) {
            manager.removeListener(AmDetailActivity.this);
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
        if (questGoodManager != null) {
            questGoodManager.removeQaListener(this);
        }
        if(emotionMainFragment!=null){
            emotionMainFragment.removeEditText();
        }
    }

    /**
     * Every case except back, report and friend picker reads resp or questId. These clicks come
     * from views that are only wired up after the detail has loaded, apart from the back and right
     * buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_head:
            case R.id.user_head_layout:
                ActivityUtils.intoHeadInfoActivity(resp.userInfo.accountId,this);
                break;
            // The praise state is flipped before the request, so the count updates at once.
            // onGoodFailure flips it back.
            case R.id.include_praise_tv:
                flipPraise();
                questGoodManager = new QuestGoodManager(this);
                questGoodManager.addQaListener(this);
                questGoodManager.good(GlobalContext.getAccountId(), questId);
                break;
            case R.id.include_forward_tv:
                // Share image URL is the CDN prefix plus the author's head picture path.
                String imageUrl = GlobalContext.cdndownUrl + resp.userInfo.headPic;
                ShareSDKManager shareSDKManager=ShareSDKManager.getInstance();
                shareSDKManager.showShare(this,resp.content,11,imageUrl,questId);
                break;
            // The question is deleted only after the user confirms; onQuestDelSuccess then
            // notifies other screens and closes this one.
            case R.id.include_delete_tv:
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle("确认删除该条问答吗？");
                builder.setPositiveButton(getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                questDelManager.deleteQuest(GlobalContext.getAccountId(),
                                        questId);
                            }
                        });

                builder.setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.am_detial_ad_iv:
                Intent intent = new Intent();
                intent.putExtra("bundle.data", resp.advertToPageUrl);
                intent.setClass(this, AdInfoActivity.class);
                startActivity(intent);
                break;
            // Hands the current draft text and mention map to the picture-comment screen, with an
            // empty image list and type 1. The keyboard and emoji panel are closed before leaving.
            case R.id.bar_image_chose_pic:
                SerializableMap map = new SerializableMap();
                map.setMap(replyMap);
                Bundle bundle = new Bundle();
                bundle.putInt("intent.comment.questId", questId);
                bundle.putString("intent.comment.content", bar_edit_text.getText().toString());
                bundle.putString("intent.comment.image.urls", "");
                bundle.putSerializable("intent.commnet.noticejson", map);
                bundle.putInt("intent.type", 1);//qa
                Intent twoIntent = new Intent();
                twoIntent.putExtras(bundle);
                twoIntent.setClass(this, WithPicCommentActivity.class);
                startActivity(twoIntent);
                hideKeyboard();
                break;
            case R.id.bar_image_a_friends:
                Intent aIntent = new Intent();
                aIntent.setClass(this, SelectFriendActivity.class);
                startActivityForResult(aIntent, REQ_CODE);
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.right_imagebutton:
                showRealase();
                break;
        }
    }

    /**
     * Returns whatever GlobalContext.getPerfectData() reports; the local flag adds nothing else.
     */
    public boolean checkLevel() {
        boolean ret = false;
        if (GlobalContext.getPerfectData()) {
            ret = true;
        }
        return ret;
    }

    /**
     * Builds two header rows: the post itself, and the total-answer bar. Both are added before
     * setAdapter, which is also where the answer adapter is created.
     */
    private void addHeadView() {
        holder = new FyUserHolder();
        View headView = LayoutInflater.from(this).inflate(R.layout.fy_list_item, null);
        holder.headIV = (ImageView) headView.findViewById(R.id.user_head);
        holder.nameTV = (TextView) headView.findViewById(R.id.user_name);
        holder.shieldIV = (ImageView) headView.findViewById(R.id.user_shield_tv);
        holder.shieldIV.setVisibility(View.GONE);
        contentTV = (SpanTextView) headView.findViewById(R.id.anonymous_content);
        forwardTV = (TextView) headView.findViewById(R.id.include_forward_tv);
        praiseTV = (TextView) headView.findViewById(R.id.include_praise_tv);
        answerTV = (TextView) headView.findViewById(R.id.include_answer_tv);
        deleteTV = (TextView) headView.findViewById(R.id.include_delete_tv);

        mGridView = (CanDoBlankGridView) headView.findViewById(R.id.anony_gridview);

        // Long posts are capped at 30 visible lines in the header.
        contentTV.setMaxLines(30);
        praiseTV.setOnClickListener(this);
        deleteTV.setOnClickListener(this);
        forwardTV.setOnClickListener(this);
        myListView.addHeaderView(headView);
        allComment = LayoutInflater.from(this).inflate(R.layout.all_comment_layout, null);
        commentCountsTV = (TextView) allComment.findViewById(R.id.all_comment_counts_tv);
        myListView.addHeaderView(allComment);
        adapter = new QuestAnswerAdapter(this, 1);
        myListView.setAdapter(adapter);
        // Setting a click listener, even a null one, marks a view clickable. Taps on these header
        // rows are then consumed by the views and never reach the list's item-click handler with
        // its position offset.
        headView.setOnClickListener(null);
        allComment.setOnClickListener(null);
    }

    /**
     * The right button starts invisible; display shows it only when the post belongs to someone
     * else.
     */
    private void initBaseView() {
        backBtn = (ImageButton) findViewById(R.id.back_button);
        backBtn.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText("查看蜂语");
        rightImageBtn = (ImageButton) findViewById(R.id.right_imagebutton);
        rightImageBtn.setVisibility(View.INVISIBLE);
        rightImageBtn.setImageResource(R.drawable.sandian);
        rightImageBtn.setOnClickListener(this);

        pullListView = (PullToRefreshListView) findViewById(R.id.am_pull_to_refresh_view);
        // BOTH turns on pull-down, which reloads from page 0, and pull-up, which loads the next
        // page.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(onRefreshListener);
        myListView = pullListView.getRefreshableView();
        myListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        registerForContextMenu(myListView);
    }

    /**
     * The send button ignores rapid repeat taps. After a successful send, onBackPress on the emoji
     * fragment closes the input panel.
     */
    private void initEmojiView() {
        bar_image_add_btn = (ImageView) findViewById(R.id.bar_image_add_btn);
        bar_btn_send = (Button) findViewById(R.id.bar_btn_send);
        bar_btn_send.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String comment = bar_edit_text.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces is rejected with a
                // toast.
                if (comment == null || "".equals(comment)) {
                    Notification.toast(AmDetailActivity.this, "请输入你的评论!");
                    return;
                }
                addAnswerComment(comment);
                emotionMainFragment.onBackPress();
            }
        });
        bar_edit_text = (EditText) findViewById(R.id.bar_edit_text);
        bar_edit_text.setOnEditorActionListener(actionListener);
        bar_edit_text.addTextChangedListener(watcher);

        chosePicIV = (ImageView) findViewById(R.id.bar_image_chose_pic);
        aFriendIV = (ImageView) findViewById(R.id.bar_image_a_friends);
        chosePicIV.setOnClickListener(this);
        aFriendIV.setOnClickListener(this);
    }

    /**
     * A scheme id string takes priority over the int extras. Without either, questId falls back to
     * 0.
     */
    private void pullIntentData() {
        String id = getIntent().getStringExtra("intent.scheme.id");
        if (id != null) {
            // A non-numeric scheme id leaves questId 0. Scheme launches always use type 100.
            try {
                questId = Integer.valueOf(id);
            } catch (NumberFormatException e) {
                questId = 0;
            }
            questType = QuestAddType.TYPE_FENGYU;
        } else {
            questId = getIntent().getIntExtra("bundle_questId", 0);
            questType = getIntent().getIntExtra("bundle_type", QuestAddType.TYPE_FENGYU);
        }

    }

    /**
     * The count is turned into a string and put into the formatted all-comments resource, for
     * example 5 gives the resource text with "5" inserted.
     */
    private void showCounts(int counts) {
        String str = String.format(getResources().getString(R.string.all_comment_counts), counts + "");
        commentCountsTV.setText(str);
    }


    /**
     * The emoji fragment is bound to the list, the add button and the input box before it is
     * committed. It is also put on the back stack, so back presses go through it first.
     */
    public void initEmotionMainFragment() {
        initEmojiView();
        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", true);
        //隐藏控件
        bundle.putBoolean("hide bar's editText and btn", false);
        //替换fragment
        //创建修改实例
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.bindToContentView(pullListView, bar_image_add_btn, bar_edit_text);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.addToBackStack(null);
        //提交修改
        transaction.commit();
    }

    /**
     * Emptying the input box, whether by hand or by setText(""), restores the default hint and
     * forgets every mention. A later answer then carries no stale mention ids.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                bar_edit_text.setHint(getResources().getString(R.string.qa_detail_hint));
                if (replyMap != null) {
                    replyMap.clear();
                }
            }
        }
    };

    /**
     * Same empty check as the send button, used for the keyboard's send action. It returns true
     * only when an answer was actually sent, so the default editor handling runs otherwise.
     */
    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                String comment = bar_edit_text.getText().toString().trim();
                if (comment == null || "".equals(comment)) {
                    Notification.toast(AmDetailActivity.this, "请输入你的评论!");
                } else {
                    addAnswerComment(comment);
                    emotionMainFragment.onBackPress();
                    return true;
                }
            }
            return false;
        }
    };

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

    /**
     * The emoji fragment gets the first chance to consume back, for example to close its panel;
     * the activity only finishes when it declines.
     */
    @Override
    public void onBackPressed() {
        // If emotion main fragment handler the back pressed,
        // here do not handle.
        // Otherwise finish current activity.
        if (!emotionMainFragment.isInterceptBackPress()) {
            finish();
        }
    }

    /**
     * The offset is page index times page size, for example page 2 asks for items 20 to 29. The
     * trailing 0 is passed through unchanged.
     */
    private void requestData(int pageIndex) {
        manager.requestAnswerList(GlobalContext.getAccountId(), questId + "", pageIndex * PAGE_COUNTS, PAGE_COUNTS,0);
    }

    /**
     * Pull-down always restarts at page 0 and marks the result to replace the current rows.
     */
    private void pullDownRequest() {
        IsPullDown = true;
        currentPage = 0;
        requestData(currentPage);
    }

    /**
     * Pull-up moves to the next page before requesting it; a failure lowers currentPage again.
     */
    private void pullUpRequest() {
        IsPullDown = false;
        currentPage++;
        requestData(currentPage);
    }

    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            showCopyDialog();
            return true;
        }
    };

    /**
     * A non-cancelable loading dialog blocks input until one of the answer callbacks dismisses it.
     * Line breaks and blanks are normalised by Utils.replaceLineBlanks, and the mention map goes
     * along as JSON. The anonymous flag is fixed at 1.
     */
    private void addAnswerComment(String comment) {
        dialog = LoadingWaitDialog.createLoadingDialog(this, "");
        dialog.setCancelable(false);
        dialog.show();
        int anonymous = 1;
        qAnswerManager.addResponse(GlobalContext.getAccountId(), questId, Utils.replaceLineBlanks(comment), JsonUtil.mapToStringJson(replyMap), null, 0, anonymous);
    }

    private void showRealase() {
        commentLongClickHelper.showReportDialog(AmDetailActivity.this, ReportType.TYPE_QA, questId);
    }

    /**
     * The refresh spinner is stopped first. On a failed pull-up, the page index is rolled back so
     * the next pull-up asks for the same page again, for example back from 3 to 2. An
     * already-deleted error also tells other screens to drop this question. Both branches show the
     * error in the waiting view.
     */
    @Override
    public void onQuestAnswerListFailure(int errorCode, String errorMsg) {
        pullListView.onRefreshComplete(false,false);
        if (!IsPullDown && currentPage > 0) {
            currentPage--;
        }
        if (errorCode == ErrorCode.QA_ALEARY_DEL) {
            showWaittingView(errorMsg);
            amDataChangeManager.notifyRemove(questType,questId);
        } else {
            showWaittingView(errorMsg);
        }
    }

    /**
     * A pull-down result replaces all rows; a pull-up result is appended. A null list leaves the
     * rows as they are, but still hides the waiting view and stops the refresh.
     */
    @Override
    public void onQuestAnswerListSuccess(List<QuestAnswerListData> objdata, QuestAnswerCountsData qacd) {
        dismissWaittingView();
        pullListView.onRefreshComplete(false,false);
        if (objdata != null) {
            if (IsPullDown) {
                adapter.clear();
            }
            adapter.addData(objdata);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only answers with pid 0 are added here; any other result only dismisses the dialog. The
     * draft and its mentions are cleared, and the new row is given the current account and zero
     * likes. The answer count goes up by one on the button, the header bar and in the change
     * notification.
     */
    @Override
    public void onQuestAnswerSuccess(QuestAnswerListData qacd) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (qacd != null && qacd.pid == 0) {
            bar_edit_text.setText("");
            bar_edit_text.setHint(getResources().getString(R.string.qa_detail_hint));
            if (replyMap != null) {
                replyMap.clear();
            }
            qacd.accountId = GlobalContext.getAccountId();
            qacd.goodCount = 0;
            adapter.addOneData(qacd);
            adapter.notifyDataSetChanged();
            resp.answerCount++;
            Utils.showPriseCounts(resp.answerCount, answerTV);
            showCounts(resp.answerCount);
            amDataChangeManager.replyNotify(questType,questId,resp.answerCount);
           // Posting defers the scroll until the current message has been handled, after the
           // adapter change has been applied; index 2 is the row after the two header rows.
           new Handler().post(new Runnable() {
                @Override
                public void run() {
                    //声明一个下标
                    int topIndex=2;
                    //把它设置为ListView的第一项（下标为2）
                    myListView.setSelection(topIndex);
                }
            });
        }
    }

    /**
     * Dismisses the loading dialog in every case, so the input unblocks even when the answer
     * failed. An already-deleted error is also broadcast.
     */
    @Override
    public void onQuestAnswerFailure(int errorCode, String errorMsg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (errorCode == ErrorCode.QA_ALEARY_DEL) {
            amDataChangeManager.notifyRemove(questType,questId);
        }
        Notification.toast(AmDetailActivity.this, errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onQuestDelSuccess() {
        amDataChangeManager.notifyRemove(questType,questId);
        finish();
    }

    @Override
    public void onQuestDelFailure(int errorCode, String errorMsg) {
        Notification.toast(AmDetailActivity.this, errorMsg == null ? "" : errorMsg);
    }

    /**
     * The header is built and filled before the first answer page is requested, because the list
     * callbacks use the adapter that addHeadView creates. A null response leaves the waiting view
     * up.
     */
    @Override
    public void onQuestDetailSuccess(QaResponse response) {
        if (response != null) {
            resp = response;
            addHeadView();
            display(response);
            requestData(currentPage);
        }
    }

    /**
     * Both branches show the error in the waiting view, so the post is never drawn. An
     * already-deleted error also tells other screens to remove the question.
     */
    @Override
    public void onQuestDetailFailure(int errorCode, String errorMsg) {
        if (errorCode == ErrorCode.QA_ALEARY_DEL) {
            showWaittingView(errorMsg);
            amDataChangeManager.notifyRemove(questType,questId);
        } else {
            showWaittingView(errorMsg);
        }
    }

    /**
     * Empty on purpose: the praise state was already flipped when the button was tapped.
     */
    @Override
    public void onGoodSuccess() {

    }

    /**
     * Undoes the early flip made on tap, by flipping a second time, and then shows the error.
     */
    @Override
    public void onGoodFailure(int errorCode, String errorMsg) {
        flipPraise();
        Notification.toast(AmDetailActivity.this, errorMsg == null ? "" : errorMsg);
    }

    /**
     * Flips the praise state and count, redraws the praise view and tells the other screens.
     */
    private void flipPraise() {
        // The flag is toggled between 0 and 1, and the count moves with it, for example isGood 0
        // with 7 likes becomes isGood 1 with 8.
        if (resp.isGood == 0) {
            resp.isGood = 1;
            resp.goodCount++;
        } else {
            resp.isGood = 0;
            resp.goodCount--;
        }
        Utils.praiseChanged(this, resp.isGood, resp.goodCount, praiseTV);
        amDataChangeManager.priseNotify(questType,questId,resp.isGood,resp.goodCount);
    }

    /**
     * Keeps the header's author views, so display can fill them once the detail has arrived.
     */
    class FyUserHolder {
        public ImageView headIV;
        public TextView nameTV;
        public ImageView shieldIV;
    }

    /**
     * Only the post's author sees the delete action; everyone else gets the report button in the
     * title bar instead. The image grid is hidden when questImgs is empty.
     */
    private void display(QaResponse response) {
        if (response != null) {
            resp = response;
            GlideLoadUtils.getInstance().displayHeadImage(this,holder.headIV,resp.userInfo.headPic);
            holder.nameTV.setText(resp.userInfo.realName == null ? "" : resp.userInfo.realName);
            if (resp.userInfo.accountId == GlobalContext.getAccountId()) {
                deleteTV.setVisibility(View.VISIBLE);
                rightImageBtn.setVisibility(View.GONE);
            } else {
                deleteTV.setVisibility(View.INVISIBLE);
                rightImageBtn.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(resp.questImgs)) {
                mGridView.setVisibility(View.GONE);
            } else {
                mGridView.setVisibility(View.VISIBLE);
                Utils.showGridView(this, resp.questImgs, mGridView, false, true);
            }

            // Web URLs in the text become tappable links; the movement method is what makes those
            // links respond to taps. A long press offers to copy the text.
            contentTV.setMovementMethod(LinkMovementMethod.getInstance());
            contentTV.setAutoLinkMask(Linkify.WEB_URLS);
            contentTV.setEmojiText(resp.content, resp.noticeJson);
            contentTV.setOnLongClickListener(longClickListener);

            Utils.showPriseCounts(resp.answerCount, answerTV);
            showCounts(resp.answerCount);

            Utils.praiseChanged(this, resp.isGood, resp.goodCount, praiseTV);

        }
    }

    @Override
    public void onAnswerDeleteSuccess() {

    }

    /**
     * Reverses the early decrement made in commentLongClick. The count goes back up everywhere it
     * is shown or broadcast, and page 0 is reloaded to bring back the removed row.
     */
    @Override
    public void onAnswerDeleteFailure(int errorCode, String errorMsg) {
        resp.answerCount++;
        Utils.showPriseCounts(resp.answerCount, answerTV);
        showCounts(resp.answerCount);
        amDataChangeManager.replyNotify(questType,questId,resp.answerCount);
        pullDownRequest();
        Notification.toast(AmDetailActivity.this, errorMsg == null ? "" : errorMsg);
    }

    private void showCopyDialog() {
        commentLongClickHelper.showCopyDialog(AmDetailActivity.this, contentTV.getText().toString());
    }

    /**
     * The analytics session is started and stopped together with the activity's resume and pause.
     */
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
     * Adds up the measured height of every row the answer adapter produces, plus one divider
     * between each pair of rows, and sets that as the list height. For example, three rows of 100
     * px with a 2 px divider give 300 + 2 × 2 = 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) { // adapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Touch tracking for dispatchTouchEvent: the press point and whether it landed above the emoji
     * add button.
     */
    float previousX = 0;
    float previousY = 0;
    float softHeight = 0;
    boolean inOutside = true;

    /**
     * A press counts as outside when it lands above the add button's top edge in the window. If
     * such a press then moves more than 30 px on either axis, the keyboard and emoji panel close.
     * For example, a press at y 400 with the button at 1500, dragged 40 px, closes them. The event
     * is always passed on, so scrolling still works.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                previousX = ev.getRawX();
                previousY = ev.getRawY();
                int[] l = {0, 0};
                bar_image_add_btn.getLocationInWindow(l);
                softHeight = l[1];
                inOutside = ev.getY() < softHeight ? true : false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = previousY - ev.getRawY();
                float dx = previousX - ev.getRawX();
                if ((Math.abs(dy) > 30 || Math.abs(dx) > 30) && inOutside) {
                    hideKeyboard();
                }
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Goes through the emoji fragment's back handling, which closes its panel.
     */
    private void hideKeyboard() {
        emotionMainFragment.onBackPress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE && resultCode == RESULT_OK) {
            String userName = data.getStringExtra("intent_nice_name");
            int friendId = data.getIntExtra("bundle_accountId", 0);
            if (userName == null || friendId == 0) {
                return;
            }
            replyMap.put(friendId, userName);
            int index = bar_edit_text.getSelectionStart();
            Editable editable = bar_edit_text.getText();
            editable.insert(index, "@" + userName);
        }
    }

    /**
     * The deletion is applied at once: the request is sent, the row is removed and the count drops
     * by one everywhere. onAnswerDeleteFailure puts the count back and reloads page 0.
     */
    @Override
    public void commentLongClick(QuestAnswerListData data) {
        deleteManager.delete(data.id);
        adapter.deleteById(data.id);
        resp.answerCount--;
        Utils.showPriseCounts(resp.answerCount, answerTV);
        showCounts(resp.answerCount);
        amDataChangeManager.replyNotify(questType,questId,resp.answerCount);
    }

    @Override
    public void addOneTwoCommentData(int id, Childrens childrens) {
        adapter.addOneTwoComment(id,childrens);
    }

    /**
     * Setting the adapter again after removing the nested reply makes the list rebuild every row.
     */
    @Override
    public void delOneTwoCommentData(int id, int childId) {
        adapter.removeOneTwoComment(id,childId);
        myListView.setAdapter(adapter);
    }

    @Override
    public void priseCommentNotify(int id, int isGood, int goodCounts) {
        adapter.priseNotify(id,isGood,goodCounts);
    }

    @Override
    public void replyCommentNotify(int id, int answerCounts) {

    }
}
