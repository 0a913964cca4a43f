/*
 * Shows one answer, taken from the launching Intent, as a list header above a paged list of its
 * replies, and lets the user reply, @-mention friends, like the answer and delete replies.
 * onCreate first runs initData, which reads the extras, registers this activity with the list, add
 * and delete managers and with the reply and long-click helpers, and sends the page 0 request. It
 * then builds the views, the two header rows and the emoji fragment. Pull gestures change `page`
 * and call reqData; the list callbacks fill or replace the adapter rows and recount them through
 * updateTitle. Posts, likes and deletes are also reported to TwoComDataChangeManager, keyed by the
 * answer id or `pid`.
 */
package com.torbeto.dianniu.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.gyf.barlibrary.ImmersionBar;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.TwoCommentAdapter;
import com.torbeto.dianniu.adapter.UserInfoHolder;
import com.torbeto.dianniu.customView.CanDoBlankGridView;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.customView.SpanTextView;
import com.torbeto.dianniu.data.AnswerUserInfo;
import com.torbeto.dianniu.data.Childrens;
import com.torbeto.dianniu.data.QuestAnswerListData;
import com.torbeto.dianniu.emojiUtils.EmotionMainFragment;
import com.torbeto.dianniu.listener.IKnowAnswerAddListener;
import com.torbeto.dianniu.listener.IKnowAnswerDelListener;
import com.torbeto.dianniu.listener.IKnowAnswerListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.KnowAnswerAddManger;
import com.torbeto.dianniu.manager.KnowAnswerDelManger;
import com.torbeto.dianniu.manager.KnowAnswerGoodManger;
import com.torbeto.dianniu.manager.KnowAnswerListManger;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.TwoComDataChangeManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.CommentLongClickHelper;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.JsonUtil;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.ReplyHelper;
import com.torbeto.dianniu.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TwoCommentKnowActivity extends BaseActivity  implements ReplyHelper.ReplyListener ,
        View.OnClickListener ,IKnowAnswerListListener , IKnowAnswerAddListener ,  CommentLongClickHelper.ITwoCommentListener ,IKnowAnswerDelListener{

    /**
     * Request code for the SelectFriendActivity launch; onActivityResult acts only on results that
     * carry this code.
     */
    private int REQ_CODE = 600;

    /**
     * Holds the header's user views; addHeadView fills it, and displayHeadView and the anonymity
     * check read it.
     */
    private UserInfoHolder holder ;
    private ListView mListView ;
    public TextView answerTV ;
    public TextView praiseTV ;
    private CanDoBlankGridView  mGridView ;
    public SpanTextView contentTV ;
    private TextView titleTV , commentCountsTV;
    private View allComment ;

    private PullToRefreshListView pullListView ;
    private TwoCommentAdapter adapter;

    private KnowAnswerListManger manger ;
    private KnowAnswerAddManger knowAnswerAddManager ;

    private ImageView bar_image_add_btn ;
    private Button bar_btn_send ;
    private EditText  bar_edit_text ;
    private InputMethodManager mInputManager ;
    private EmotionMainFragment emotionMainFragment ;

    private ImageView  chosePicIV ;
    private ImageView  aFriendIV  ;
    private ImageButton backBtn ;
    /**
     * Page size. reqData sends the offset page * ROWS, so page 2 asks for 10 rows starting at 20.
     */
    private final int ROWS = 10 ;
    /**
     * Zero-based page index. Pull-down resets it to 0, pull-up increments it, and a failed pull-up
     * decrements it again.
     */
    private int page = 0 ;

    /**
     * Both ids come from Intent extras and default to 0. Each list and add request sends both, and
     * `pid` also keys the TwoComDataChangeManager notifications.
     */
    private int knowledgeId ;
    private int pid ;

    /**
     * Maps account id to display name for everyone mentioned in the pending reply.
     * addAnswerComment sends it as JSON. Putting the same id twice keeps only the latest name. It
     * is cleared when the input becomes empty and after a successful post.
     */
    private Map<Integer, String> noticeJson = new HashMap<Integer, String>() ;
    /**
     * Users the pending reply answers, filled by reply(). addAnswerComment puts a "回复name:" prefix
     * in front of the content for each entry.
     */
    private Map<Integer, String> replyMap = new HashMap<Integer, String>() ;

    /**
     * The parent answer shown in the header. initData always creates it, but its userInfo stays
     * null when no "bundle.data" extra was passed, and displayHeadView then fills nothing.
     */
    private QuestAnswerListData data  = null  ;
    /**
     * Set by the pull helpers. On success it decides whether rows are replaced or appended; on
     * failure it decides whether the page is rolled back.
     */
    private boolean  IsPullDown = false ;
    /**
     * Loading dialog shown while a reply is posted. It is dismissed by both add callbacks and by
     * onDestroy.
     */
    private Dialog pDialog;

    /**
     * Read from the "bundle.advert" extra. Only type 1 combined with data.anonymous == 1 hides the
     * author's identity views in the header.
     */
    private int type ;
    private KnowAnswerDelManger answerDelManger ;
    private TextView  deleteTV ;
    private TextView  forwardTV ;
    /**
     * Id of the reply whose delete request is in flight. onKnowAnswerDelSuccess reads it to know
     * which row to remove.
     */
    private int delId ;

    /**
     * Long-pressing the header content opens the copy dialog. Returning true consumes the event.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            showCopyDialog() ;
            return  true ;
        }
    };


    PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener(){
        @Override
        public void onRefresh(){
            page++ ;
            pullUpRequest() ;
        }
    };

    /**
     * Registered in initView, where Mode.BOTH enables both gestures. Pull-down reloads from page 0
     * and pull-up loads the next page.
     */
    PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh() {
            pullDownRequest();
        }
        @Override
        public void onPullUpToRefresh() {
            pullUpRequest();
        }};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order here matters. initView must run before addHeadView, which adds headers to
        // mListView, and before initEmotionMainFragment, which binds to pullListView. addHeadView
        // must run before displayHeadView, which writes into holder.
        super.onCreate(savedInstanceState);
        setContentLayoutAll( R.layout.activity_two_comment ) ;
        // The waiting view stays until the first list callback either dismisses it or replaces it
        // with the error message.
        showDefaultWaittingView() ;

        initData() ;
        initView() ;
        addHeadView() ;
        initEmotionMainFragment() ;
        displayHeadView() ;

    }

    @Override
    protected void initImmersionBar() {
        // keyboardEnable lets ImmersionBar adjust the layout for the soft keyboard, so the input
        // bar stays visible while typing.
        ImmersionBar.with(this) .fitsSystemWindows(true).statusBarColor(R.color.title_bg)
                .keyboardEnable(true) .navigationBarColor(R.color.white)
                .init();
    }

    /**
     * 初始化表情管理器
     */
    public void initEmotionMainFragment() {
        // This must come first because bindToContentView below uses bar_image_add_btn and
        // bar_edit_text, which initEmojiView looks up.
        initEmojiView() ;

        mInputManager =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        Bundle bundle = new Bundle();
        //绑定主内容编辑框*
        bundle.putBoolean("bind_to_edittext",true);
        //隐藏控件*
        bundle.putBoolean("hide bar's editText and btn",false);

        //创建修改实例*
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // The fragment toggles the emoji panel and keyboard between the list, the emoji button and
        // the edit box. onBackPressed asks it first whether it consumes Back.
        emotionMainFragment.bindToContentView(pullListView, bar_image_add_btn, bar_edit_text);
        //替换fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void initEmojiView() {
        // Looks up the input-bar widgets. The send button uses a NoDoubleClickListener, so rapid
        // repeat taps do not post the same reply twice.
        bar_image_add_btn = (ImageView)findViewById(R.id.bar_image_add_btn);

        bar_btn_send = (Button)findViewById(R.id.bar_btn_send);
        bar_btn_send.setOnClickListener(clickListener);

        bar_edit_text = (EditText)findViewById(R.id.bar_edit_text);
        bar_edit_text.setOnClickListener(this);
        bar_edit_text.setOnEditorActionListener(actionListener);
        // The watcher resets the hint and drops pending mentions and reply targets whenever the
        // text becomes empty.
        bar_edit_text.addTextChangedListener(watcher) ;

        chosePicIV = (ImageView)findViewById(R.id.bar_image_chose_pic);
        chosePicIV.setClickable(false);
        chosePicIV.setImageResource(R.drawable.no_click_pic);

        aFriendIV = (ImageView)findViewById(R.id.bar_image_a_friends);
        aFriendIV.setOnClickListener(this);

        // setOnClickListener makes a view clickable again, so taps on the picture icon reach
        // onClick, whose default branch ignores them.
        chosePicIV.setOnClickListener(this);
        aFriendIV.setOnClickListener(this);
    }

    private void initView() {

        titleTV = (TextView)findViewById(R.id.title);
        backBtn = (ImageButton )findViewById(R.id.back_button) ;
        backBtn.setOnClickListener(this);

        pullListView = (PullToRefreshListView )findViewById(R.id.two_comment_listview);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(onRefreshListener2);
        mListView = pullListView.getRefreshableView();
        // With NORMAL transcript mode the list scrolls to the new last row on a data change only
        // when it was already showing the bottom.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        registerForContextMenu(mListView);
    }

    private void initData() {

        // Missing extras leave these ids at 0.
        knowledgeId = getIntent().getIntExtra( "bundle_questId" , 0 ) ;
        pid = getIntent().getIntExtra( "intent.id" , 0 ) ;
        type = getIntent().getIntExtra( "bundle.advert" , 0 ) ;

        // Bundle getters return 0, null or false for absent keys, so a partial bundle still yields
        // a usable object.
        Bundle bundle = getIntent().getBundleExtra( "bundle.data" ) ;
        data  = new QuestAnswerListData()  ;
        if(bundle != null){
            data.id = bundle.getInt("bundle.id") ;
            data.userInfo = new AnswerUserInfo() ;
            data.userInfo.headPic = bundle.getString("bundle_headPic") ;
            data.userInfo.accountId = bundle.getInt("bundle_accountId") ;
            data.userInfo.realName = bundle.getString("bundle_realName") ;
            data.userInfo.label = bundle.getString("bundle_label") ;
            data.userInfo.sex = bundle.getInt("intent_sex") ;
            data.userInfo.partner = bundle.getInt("bundle_partner") ;
            data.userInfo.isIndustryAuthority = bundle.getBoolean("bundle_isIndustryAuthority") ;
            data.content = bundle.getString("bundle_content") ;
            data.answerImgs = bundle.getString("bundle_questImgs") ;
            data.noticeJson = bundle.getString("bundle_noticeJson") ;
            data.goodCount = bundle.getInt("bundle_goodCount") ;
            data.isGood = bundle.getInt("bundle_isGood") ;
            data.childrensCount = bundle.getInt("bundle_answerCount") ;
            data.anonymous = bundle.getInt("bundle.type") ;
        }
        manger = new KnowAnswerListManger(this) ;
        manger.addknowAnswerListListener(this);
        // The add manager is a shared instance, so onDestroy must remove this listener or the
        // finished activity would keep receiving callbacks.
        knowAnswerAddManager = KnowAnswerAddManger.getInstance(this);
        knowAnswerAddManager.addknowAnswerAddListener(this);

        // The first page is requested here, before any view exists. Its callbacks update
        // pullListView and the adapter.
        reqData(page) ;

        answerDelManger = new KnowAnswerDelManger(this) ;
        answerDelManger.addknowAnswerDelListener(this);

        // After this, the singleton helpers call reply() and twoCommentDel() on this activity
        // until onDestroy unregisters it.
        ReplyHelper.getInstance().addReplyListener(this);
        CommentLongClickHelper.getInstance().addTwoCommentListener(this) ;
    }

    private void addHeadView() {
        // The answer is shown in the same row layout as a list item, added as the first header.
        // The "all comments" count is the second header, so adapter rows start at list position 2.
        View headView = LayoutInflater.from(this).inflate(R.layout.qa_list_item , null) ;
        holder = new UserInfoHolder() ;
        holder.headIV = (ImageView)headView.findViewById(R.id.user_head) ;
        holder.nameTV = (TextView)headView.findViewById(R.id.user_name) ;
        holder.labelTV = (TextView)headView.findViewById(R.id.user_label) ;
        holder.sexIV = (ImageView)headView.findViewById(R.id.user_sex) ;
        holder.partnerIV = (ImageView)headView.findViewById(R.id.user_partner) ;
        holder.addV = (ImageView)headView.findViewById(R.id.add_v_iv) ;
        holder.headInfoLayout = (LinearLayout)headView.findViewById(R.id.user_head_layout) ;
        holder.labelRelative = (RelativeLayout)headView.findViewById(R.id.user_small_relative) ;

        contentTV = (SpanTextView)headView.findViewById(R.id.qa_content_tv) ;
        mGridView = (CanDoBlankGridView)headView.findViewById(R.id.noScroollGridView) ;

        deleteTV = (TextView)headView.findViewById(R.id.include_delete_tv) ;
        forwardTV = (TextView)headView.findViewById(R.id.include_forward_tv) ;
        praiseTV  = (TextView) headView.findViewById(R.id.include_praise_tv) ;
        answerTV= (TextView)headView.findViewById(R.id.include_answer_tv) ;

        contentTV.setMaxLines(30);

        // Forward and delete actions are not offered on the header answer.
        forwardTV.setVisibility(View.GONE);
        deleteTV.setVisibility(View.GONE);

        //匿名提问
        if(type == 1 && data.anonymous == 1){
            holder.labelRelative.setVisibility(View.GONE);
            holder.sexIV.setVisibility(View.GONE);
            holder.partnerIV.setVisibility(View.GONE);
        } else {
            holder.labelRelative.setVisibility(View.VISIBLE);

            holder.headIV.setOnClickListener(this);
            holder.headInfoLayout.setOnClickListener(this);
        }
        praiseTV.setOnClickListener(this);

        mListView.addHeaderView(headView) ;
        allComment = LayoutInflater.from(this).inflate(R.layout.all_comment_layout , null) ;
        commentCountsTV = (TextView) allComment.findViewById(R.id.all_comment_counts_tv) ;
        mListView.addHeaderView(allComment);
        adapter = new TwoCommentAdapter(this,3) ;
        mListView.setAdapter(adapter);
    }

    private void displayHeadView() {
        if(data != null && data.userInfo != null) {

            GlideLoadUtils.getInstance().displayHeadImage(this, holder.headIV, data.userInfo.headPic);
            holder.nameTV.setText(data.userInfo.realName == null ? "" : data.userInfo.realName);

            // This checks `anonymous` alone, not `type`, so an anonymous answer never shows label,
            // sex, partner or verification badges, whatever `type` is.
            if (1 != data.anonymous) {
                holder.labelTV.setText(data.userInfo.label == null ? "" : data.userInfo.label);
                Utils.showSex(this, data.userInfo.sex, holder.sexIV);
                Utils.showPartner(this, data.userInfo.partner, holder.partnerIV);
                Utils.showAuth(data.userInfo, holder.addV);
            }
            contentTV.setEmojiText(data.content, data.noticeJson);
            contentTV.setOnLongClickListener(longClickListener);

            // The same count feeds the answer counter and the "all comments" header; updateTitle
            // later replaces it with the loaded row count.
            Utils.showPriseCounts(data.childrensCount, answerTV);
            showCounts(data.childrensCount);
            Utils.praiseChanged(this, data.isGood, data.goodCount, praiseTV);

            // With no images the grid is shrunk to a 10 by 5 pixel box and made INVISIBLE, so it
            // still occupies that small space in the layout.
            if (TextUtils.isEmpty(data.answerImgs)) {
                LinearLayout.LayoutParams lp = null;
                lp = new LinearLayout.LayoutParams(10, 5);
                mGridView.setLayoutParams(lp);
                mGridView.setVisibility(View.INVISIBLE);

            } else {

                mGridView.setVisibility(View.VISIBLE);
                Utils.showGridView(this, data.answerImgs, mGridView, false, true);
            }
        }
    }

    private void showCopyDialog() {
        CommentLongClickHelper.getInstance().showCopyDialog(this ,  contentTV.getText().toString() );
    }

    private void showCounts(int counts) {
        // The count is passed as a string to fit the resource's format.
        String text = String.format(getResources().getString(R.string.all_comment_counts) , counts+"");
        commentCountsTV.setText(text);
    }

    private void pullUpRequest() {
        // The flag is cleared before the request so the callbacks treat the response as an
        // appended page.
        IsPullDown = false ;
        page++ ;
        reqData(page);
    }

    private void pullDownRequest() {
        // Resetting to 0 makes the success callback clear the adapter before adding the fresh
        // first page.
        IsPullDown = true ;
        page = 0 ;
        reqData(page) ;
    }

    private void reqData( int page) {
        // The offset is in rows, not pages. For example, page 1 sends offset 10 and count 10.
        manger.knowAnswerList(GlobalContext.getAccountId() , knowledgeId ,page * ROWS , ROWS ,pid ) ;
    }

    private void updateTitle() {
        // The count is the number of rows loaded so far, not a server total. After two full pages
        // it shows 20, and it overwrites the count that came from the Intent.
        data.childrensCount = adapter.getList().size() ;
        String title = String.format(getResources().getString(R.string.all_comment_title) , adapter.getList().size()+"") ;
        titleTV.setText(title);
        Utils.showPriseCounts(data.childrensCount, answerTV);
        showCounts(data.childrensCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.user_head :
            case R.id.user_head_layout :
                ActivityUtils.intoHeadInfoActivity(data.userInfo.accountId , this) ;
                break ;

            case R.id.include_praise_tv :
                // The like is toggled optimistically. For example, isGood 0 with count 5 becomes 1
                // with 6, and the view updates before the request is sent; nothing here reverts
                // it.
                if(1 == data.isGood){
                    data.goodCount -- ;
                    data.isGood = 0 ;
                } else {
                    data.goodCount ++ ;
                    data.isGood = 1 ;
                }
                Utils.praiseChanged(this , data.isGood , data.goodCount ,praiseTV);
                KnowAnswerGoodManger manager = new KnowAnswerGoodManger(this) ;
                manager.knowAnswerGood(GlobalContext.getAccountId() , data.id);

                // The new like state and count are broadcast so other holders of this answer can
                // match it.
                TwoComDataChangeManager.getInstance().priseCommentNotify( data.id ,  data.isGood , data.goodCount );
                break ;

            case R.id.bar_image_a_friends :
                Intent aIntent = new Intent() ;
                aIntent.setClass(this , SelectFriendActivity.class) ;

                // The chosen friend comes back through onActivityResult.
                startActivityForResult( aIntent , REQ_CODE);
                break ;

            case R.id.back_button :
                finish();
                break ;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( requestCode == REQ_CODE  && resultCode == Activity.RESULT_OK){
            String userName = data.getStringExtra("intent_nice_name") ;
            int friendId = data.getIntExtra("bundle_accountId" , 0 ) ;

            // A friend id of 0 is the extra's default, treated as no selection.
            if( userName != null && friendId != 0){
                noticeJson.put(friendId ,userName ) ;
                int index = bar_edit_text.getSelectionStart();//获取光标所在位置
                Editable editable = bar_edit_text.getText();
                editable.insert(index, "@"+userName );
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from every singleton and manager, and dismisses any open dialog so it is not
        // left attached to a finished window.
        super.onDestroy();
        ReplyHelper.getInstance().removeReplyListener(this);
        CommentLongClickHelper.getInstance().removeTwoCommentListener();

        if ( pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if (manger != null) {
            manger.removeknowAnswerListListener(this) ;
        }
        if (knowAnswerAddManager != null) {
            knowAnswerAddManager.removeknowAnswerAddListener(this) ;
        }
        if(emotionMainFragment != null){
            emotionMainFragment.removeEditText() ;
        }
        if(answerDelManger != null){
            answerDelManger.removeknowAnswerDelListener(this);
        }
    }



    /**
     * Each reply target wraps the content. With {7:"A"} and content "hi" the result is "回复A:hi";
     * with several targets the prefixes stack in map iteration order. The answer's author is
     * always added to the mentions, which requires data.userInfo to be set.
     */
    private void addAnswerComment(String content ) {
        // 回复  {user}:{content}
        if(replyMap != null && replyMap.size() >0 ){
            for (Map.Entry<Integer , String> entry : replyMap.entrySet()) {
                content = "回复" + entry.getValue() + ":" + content;

                noticeJson.put( entry.getKey() , entry.getValue()) ;
            }
        }

        noticeJson.put(data.userInfo.accountId ,data.userInfo.realName) ;

        // Shown until onKnowAnswerAddSuccess or onKnowAnswerAddFailure dismisses it.
        pDialog = LoadingWaitDialog.createLoadingDialog(TwoCommentKnowActivity.this, "");
        pDialog.setCancelable(true);
        pDialog.show();

        // The mention map goes as a JSON string, and pid identifies the parent.
        knowAnswerAddManager.knowAnswerAdd(GlobalContext.getAccountId() , knowledgeId ,content ,
                JsonUtil.mapToStringJson(noticeJson) ,null , pid ,0) ;
    }


    NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // Posting is blocked until GlobalContext reports a completed profile; otherwise the
            // profile dialog is shown. Whitespace-only text is rejected by trim. After sending,
            // the emoji fragment hides the keyboard and panel.
            if(!GlobalContext.getPerfectData()){
                ErrorDialogHelper.getInstance().showPerfectAuth(TwoCommentKnowActivity.this);
            } else {
                String content = bar_edit_text.getText().toString().trim();
                if (content == null || "".equals(content)) {
                    Notification.toast(TwoCommentKnowActivity.this, "请输入你的评论!");
                } else {
                    addAnswerComment(content);
                    emotionMainFragment.onBackPress();
                }
            }
        }
    };

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box cancels any reply target and its mentions, so the next post is a
            // plain comment.
            if( s.length() == 0){
                bar_edit_text.setHint( getResources().getString(R.string.qa_detail_hint) );
                if(noticeJson != null){
                    noticeJson.clear() ;
                }
                if(replyMap != null){
                    replyMap.clear() ;
                }
            }
        }
    } ;

    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean  b = false ;
            // An incomplete profile consumes any editor action. Otherwise only action 4,
            // EditorInfo.IME_ACTION_SEND, posts. Blank text returns false, leaving the event to
            // the default handling.
            if(!GlobalContext.getPerfectData()){
                ErrorDialogHelper.getInstance().showPerfectAuth(TwoCommentKnowActivity.this);
                b = true ;
            } else {
                if (actionId == 4) {
                    String content = bar_edit_text.getText().toString().trim();
                    if (content == null || "".equals(content)) {
                        Notification.toast(TwoCommentKnowActivity.this, "请输入你的评论!");
                    } else {
                        addAnswerComment(content);
                        emotionMainFragment.onBackPress();
                        b = true;
                    }
                }
            }
            return  b ;
        }
    } ;

    @Override
    public void reply(String userName, int userId ,int rid) {
        // Clearing the text first fires the watcher, which resets the hint and empties both maps.
        // The reply hint and replyMap entry set afterwards therefore survive, and only one fresh
        // target is kept.
        bar_edit_text.setText("") ;
        bar_edit_text.setHint("回复:"+userName) ;
        bar_edit_text.requestFocus();

        // The keyboard request is posted so it runs after the focus change has been processed.
        bar_edit_text.post(new Runnable() {
            @Override
            public void run() {
                // 调用系统输入法
                mInputManager.showSoftInput(bar_edit_text, 0);
            }
        } );
        replyMap.put( userId , userName ) ;
    }

    @Override
    public void onBackPressed() {
        //拦截back按键，交给表情fragment处理。
        if (!emotionMainFragment.isInterceptBackPress() ){
            // 退出activity
            finish() ;
        }
    }

    private void hideKeyboard() {
        //将表情和主内容都隐藏*
        emotionMainFragment.onBackPress() ;
    }

    @Override
    public void onKnowAnswerListFailure(int errorCode, String errorMsg) {
        pullListView.onRefreshComplete(false, false) ;
        // A failed pull-up steps the page back so the next pull-up asks for the same page again.
        // For example, a failed page 3 returns to 2, and the next pull-up retries 3.
        if(!IsPullDown && page > 0){
            page-- ;
        }
        showWaittingView(errorMsg) ;
    }

    @Override
    public void onKnowAnswerListSuccess(List<QuestAnswerListData> list) {
        pullListView.onRefreshComplete(false, false) ;
        dismissWaittingView() ;

        // An empty result leaves existing rows untouched, even on a pull-down, but the count is
        // still recomputed below.
        if( list != null && list.size() > 0 ){

            if(IsPullDown){
                adapter.clear() ;
            }

            adapter.addData( list);
            adapter.notifyDataSetChanged() ;
        }
        updateTitle() ;

    }


    @Override
    public void onKnowAnswerAddFailure(int errorCode, String errorMsg) {
        // The typed text and maps are kept on failure, so the user can send again unchanged.
        if ( pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        Notification.toast(this ,errorMsg == null ? "" : errorMsg) ;
    }

    @Override
    public void onKnowAnswerAddSuccess(QuestAnswerListData obj) {
        if ( pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if(obj != null){
            // Resets the input and mention state only when the server returned the new reply.
            bar_edit_text.setText("");
            bar_edit_text.setHint(getResources().getString(R.string.qa_detail_hint));

            if (noticeJson != null) {
                noticeJson.clear();
            }
            if (replyMap != null) {
                replyMap.clear() ;
            }

            // Stamps the current user's id and a zero like count onto the new reply before it is
            // added.
            obj.accountId = GlobalContext.getAccountId() ;
            obj.goodCount = 0 ;
            adapter.addOneData(obj);
            adapter.notifyDataSetChanged() ;

            updateTitle() ;
            // A summary of the new reply is pushed under obj.pid; this reads obj.userInfo, which
            // the response must carry.
            Childrens childrens = new Childrens() ;
            childrens.id = obj.id ;
            childrens.accountId = obj.userInfo.accountId ;
            childrens.name = obj.userInfo.realName ;
            childrens.content = obj.content ;
            childrens.noticeJson = obj.noticeJson ;
            TwoComDataChangeManager.getInstance().addOneCommentNotify( obj.pid , childrens);

            // Posted so the jump runs after the list has processed the data change. Position 2 is
            // the first adapter row, after the two headers.
            new Handler() .post(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection( 2 );
                }
            }) ;
        }

    }


    @Override
    public void twoCommentDel(QuestAnswerListData data) {

        // The row is removed and the title updated once the server confirms the delete.
        delId = data.id ;
        // The id is kept in delId because the success callback carries no argument.
        answerDelManger.knowAnswerDel( GlobalContext.getAccountId() ,  data.id );
    }

    @Override
    public void onKnowAnswerDelFailure(int errorCode, String errorMsg) {
        // On failure the row stays in the list.
        Notification.toast(this ,errorMsg == null ? "" : errorMsg) ;
    }

    @Override
    public void onKnowAnswerDelSuccess() {
        // Removes the row saved by twoCommentDel, recounts, and tells listeners keyed by pid which
        // reply is gone.
        adapter.deleteById( delId );
        updateTitle();

        TwoComDataChangeManager.getInstance().delOneCommentData( pid , delId );
    }
}
