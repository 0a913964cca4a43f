/*
 * Shows one answer at the top of a pull-to-refresh list, with its replies loaded in pages below
 * it. From there the user can reply, mention friends, praise the answer and delete replies.
 * initData builds the header answer from the launching intent and requests page 0.
 * QAnswerListManger then fills the adapter through the list callbacks: pull-down replaces the
 * rows, pull-up appends the next page. A sent reply goes through addAnswerComment to
 * QuestAnswerManager, and its success callback inserts the row and reports it through
 * TwoComDataChangeManager. The shared maps noticeJson and replyMap are filled by the friend picker
 * and the reply callback, and cleared once the input empties or a send succeeds.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.torbeto.dianniu.data.QuestAnswerCountsData;
import com.torbeto.dianniu.data.QuestAnswerListData;
import com.torbeto.dianniu.emojiUtils.EmotionMainFragment;
import com.torbeto.dianniu.listener.IAnswerDeleteListener;
import com.torbeto.dianniu.listener.IQuestAnswerListListener;
import com.torbeto.dianniu.listener.IQuestAnswerListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.AnswerDeleteManger;
import com.torbeto.dianniu.manager.AnswerPraiseManager;
import com.torbeto.dianniu.manager.QAnswerListManger;
import com.torbeto.dianniu.manager.QuestAnswerManager;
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

/**
 * Acts as listener for four sources: list loading, reply posting, reply deletion, and the shared
 * reply and long-click helpers; every registration made in initData is undone in onDestroy.
 */
public class TwoCommentQaActivity extends BaseActivity implements IQuestAnswerListListener, IQuestAnswerListener, ReplyHelper.ReplyListener,View.OnClickListener
        ,CommentLongClickHelper.ITwoCommentListener,IAnswerDeleteListener{

    private ImageButton backBtn;
    private TextView titleTV;
    private PullToRefreshListView pullListView;

   /**
    * Request code for the friend picker, compared against the result in onActivityResult.
    */
   private int REQ_CODE=600;

    private ListView mListView;
    /**
     * Page size; together with page it gives the server offset page * ROWS.
     */
    private final int ROWS=10;
    private int page=0;

    private TwoCommentAdapter adapter;
    private int questId;
    /**
     * Parent id read from the intent; it is passed to the list request, to new replies and to the
     * delete notification.
     */
    private int pid;

    private View allComment;
    private TextView commentCountsTV;
    /**
     * Account id to display name of everyone the next reply should notify; as a HashMap,
     * mentioning the same account twice keeps one entry holding the last name.
     */
    private Map<Integer,String> noticeJson=new HashMap<>();
    /**
     * Account id to name of the reply target set by reply(); addAnswerComment turns each entry
     * into a prefix on the text.
     */
    private Map<Integer,String> replyMap=new HashMap<>();

    private Dialog pDialog;

    /**
     * Mode from the intent: 1 hides the author's identity and sends replies as anonymous, 2
     * requires completed profile data before the send button posts.
     */
    private int type;

    /**
     * The answer shown in the header, built in initData and updated in place by praise toggles and
     * updateTitle.
     */
    private QuestAnswerListData data=null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_two_comment);
        showDefaultWaittingView();
        // Order matters: initView creates mListView, which addHeadView attaches headers to;
        // displayHeadView needs the holder and count view that addHeadView creates.
        initData();
        initView();
        addHeadView();
        initEmotionMainFragment();
        displayHeadView();

    }

    protected void initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(
                R.color.title_bg).keyboardEnable(true).navigationBarColor(R.color.white).init();
    }

    /**
     * Set by the pull direction so the success callback knows whether to replace or append, and
     * the failure callback knows whether to roll back page.
     */
    private boolean IsPullDown=false;
    private void initView(){


        titleTV=(TextView)findViewById(R.id.title);

        backBtn=(ImageButton)findViewById(R.id.back_button);
        backBtn.setOnClickListener(this);

        pullListView=(PullToRefreshListView)findViewById(R.id.two_comment_listview);
        // BOTH enables pull-down to reload from page 0 and pull-up to load the next page.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(onRefreshListener2);
        mListView=pullListView.getRefreshableView();

        // In normal transcript mode the list scrolls to new rows only when its last row is already
        // visible.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        registerForContextMenu(mListView);

    }

    private void initData(){
        // Missing extras fall back to 0 for the ids and the mode.
        questId=getIntent().getIntExtra("bundle_questId",0);

        pid=getIntent().getIntExtra("intent.id",0);
        type=getIntent().getIntExtra("bundle.advert",0);

        Bundle bundle=getIntent().getBundleExtra("bundle.data");

        data=new QuestAnswerListData();

        // Without the bundle the header data keeps a null userInfo, so displayHeadView leaves the
        // header unfilled.
        if(bundle!=null){
            data.id=bundle.getInt("bundle.id");

            data.userInfo=new AnswerUserInfo();
            data.userInfo.headPic=bundle.getString("bundle_headPic");
            data.userInfo.accountId=bundle.getInt("bundle_accountId");
            data.userInfo.realName=bundle.getString("bundle_realName");
            data.userInfo.label=bundle.getString("bundle_label");
            data.userInfo.sex=bundle.getInt("intent_sex");
            data.userInfo.partner=bundle.getInt("bundle_partner");
            data.userInfo.isIndustryAuthority=bundle.getBoolean("bundle_isIndustryAuthority");

            data.content=bundle.getString("bundle_content");
            data.answerImgs=bundle.getString("bundle_questImgs");
            data.noticeJson=bundle.getString("bundle_noticeJson");
            data.goodCount=bundle.getInt("bundle_goodCount");
            data.isGood=bundle.getInt("bundle_isGood");
            data.childrensCount=bundle.getInt("bundle_answerCount");

            data.anonymous=bundle.getInt("bundle.type");

        }

        manger=new QAnswerListManger(this);
        manger.addListener(this);

        qAnswerManager = QuestAnswerManager.getInstance(this);
        qAnswerManager.addQuestAnswerListener(this);

        // First load: page is 0 and IsPullDown is still false, so the result is appended to the
        // empty adapter.
        reqData(page);
        answerDelManger=new AnswerDeleteManger(this);
        answerDelManger.addAnswerDeleteListener(this);
        ReplyHelper.getInstance().addReplyListener(this);
        CommentLongClickHelper.getInstance().addTwoCommentListener(this);

    }
    private CanDoBlankGridView mGridView;
    private ImageView aFriendIV,chosePicIV;

    private TextView deleteTV,forwardTV,praiseTV,answerTV;

    private UserInfoHolder holder;
    private void addHeadView(){

        View headView=LayoutInflater.from(this).inflate(R.layout.qa_list_item, null);

        holder=new UserInfoHolder();
        holder.headIV=(ImageView) headView.findViewById(R.id.user_head);
        holder.nameTV=(TextView)headView.findViewById(R.id.user_name);
        holder.labelTV=(TextView)headView.findViewById(R.id.user_label);
        holder.sexIV=(ImageView)headView.findViewById(R.id.user_sex);
        holder.partnerIV=(ImageView)headView.findViewById(R.id.user_partner);
        holder.addV=(ImageView)headView.findViewById(R.id.add_v_iv);
        holder.headInfoLayout=(LinearLayout)headView.findViewById(R.id.user_head_layout);
        holder.labelRelative=(RelativeLayout)headView.findViewById(R.id.user_small_relative);

        contentTV=(SpanTextView)headView.findViewById(R.id.qa_content_tv);
        mGridView=(CanDoBlankGridView)headView.findViewById(R.id.noScroollGridView);

        deleteTV=(TextView)headView.findViewById(R.id.include_delete_tv);
        forwardTV=(TextView)headView.findViewById(R.id.include_forward_tv);
        praiseTV=(TextView)headView.findViewById(R.id.include_praise_tv);
        answerTV=(TextView)headView.findViewById(R.id.include_answer_tv);

        contentTV.setMaxLines(30);
        forwardTV.setVisibility(View.GONE);
        deleteTV.setVisibility(View.GONE);
        // The identity parts of the header are hidden, and no profile click listener is attached,
        // only when the screen mode and the answer are both anonymous.
        if(type==1&&data.anonymous==1){//匿名
            holder.labelRelative.setVisibility(View.GONE);
            holder.sexIV.setVisibility(View.GONE);
            holder.partnerIV.setVisibility(View.GONE);
        }else{
            holder.labelRelative.setVisibility(View.VISIBLE);
            holder.headIV.setOnClickListener(this);
            holder.headInfoLayout.setOnClickListener(this);
        }
        praiseTV.setOnClickListener(this);

        // Two header views are added, so the adapter's first row sits at list position 2.
        mListView.addHeaderView(headView);

        allComment= LayoutInflater.from(this).inflate(R.layout.all_comment_layout, null);
        commentCountsTV=(TextView)allComment.findViewById(R.id.all_comment_counts_tv);
        mListView.addHeaderView(allComment);


        adapter=new TwoCommentAdapter(this,type);
        mListView.setAdapter(adapter);

    }
    public SpanTextView contentTV;

    private void displayHeadView(){
        if(data!=null&&data.userInfo!=null) {

            GlideLoadUtils.getInstance().displayHeadImage(this,holder.headIV,data.userInfo.headPic);
            holder.nameTV.setText((data.userInfo.realName==null?"":data.userInfo.realName));
            // Name and avatar are always shown; label, sex, partner and authority marks only for a
            // non-anonymous answer.
            if(1!=data.anonymous){
                holder.labelTV.setText((data.userInfo.label == null ? "" : data.userInfo.label));
                Utils.showSex(this, data.userInfo.sex, holder.sexIV);
                Utils.showPartner(this, data.userInfo.partner, holder.partnerIV);
                Utils.showAuth(data.userInfo, holder.addV);
            }

            contentTV.setEmojiText(data.content,data.noticeJson);
            contentTV.setOnLongClickListener(longClickListener);

            Utils.showPriseCounts(data.childrensCount,answerTV);

            showCounts(data.childrensCount);
            Utils.praiseChanged(this,data.isGood,data.goodCount,praiseTV);

            // With no images the grid is shrunk to a tiny fixed size and made invisible rather
            // than gone.
            if(TextUtils.isEmpty(data.answerImgs)){
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(10,5);
                mGridView.setLayoutParams(lp);
                mGridView.setVisibility(View.INVISIBLE);
            }else{
                mGridView.setVisibility(View.VISIBLE);
                Utils.showGridView(this,data.answerImgs,mGridView,false,true);
            }
        }
    }
    View.OnLongClickListener longClickListener=new View.OnLongClickListener(){

        @Override
        public boolean onLongClick(View view) {
            showCopyDialog();
            return true;
        }
    };

    private void showCopyDialog(){
        CommentLongClickHelper.getInstance().showCopyDialog(this,contentTV.getText().toString());
    }
    private void showCounts(int counts){
        // Formats the count into the string resource; 12 becomes the resource text with "12"
        // filled in.
        String str=String.format(getResources().getString(R.string.all_comment_counts),""+counts);
        commentCountsTV.setText(str);
    }

    private QAnswerListManger manger;

    private InputMethodManager mInputManager;
    private void pullUpRequest(){

        IsPullDown=false;
        // Pull-up advances one page: from page 1 the request asks for offset 20 and 10 rows.
        page+=1;
        reqData(page);

    }

    private void pullDownRequest(){

        IsPullDown=true;
        page=0;
        reqData(page);

    }

    private void reqData(int page){
        // Offset and row count come from the page index, e.g. page 3 gives offset 30, count 10.
        manger.requestAnswerList(GlobalContext.getAccountId(),""+questId,page * ROWS, ROWS,  pid);
    }

    PullToRefreshBase.OnRefreshListener2 onRefreshListener2=new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh() {
            pullDownRequest();
        }

        @Override
        public void onPullUpToRefresh() {
            pullUpRequest();
        }

    };
    @Override
    public void onQuestAnswerListFailure(int errorCode, String errorMsg) {
        pullListView.onRefreshComplete(false,false);
        // A failed pull-up undoes the page advance: if loading page 3 fails, page returns to 2 so
        // the next pull-up asks for page 3 again; a failed pull-down or first load leaves page at
        // 0.
        if(!IsPullDown&&page>0){
            page-=1;
        }

        showWaittingView(errorMsg);
    }

    @Override
    public void onQuestAnswerListSuccess(List<QuestAnswerListData> objdata,QuestAnswerCountsData qacd) {
        pullListView.onRefreshComplete(false,false);

        dismissWaittingView();
        // An empty or null result leaves the current rows untouched, even on pull-down, but the
        // title is still refreshed.
        if(objdata!=null&&objdata.size()>0){
            if(IsPullDown){
                adapter.clear();
            }
            adapter.addData(objdata);
            adapter.notifyDataSetChanged();
        }
        updateTitle();
    }

    private void updateTitle(){
        // The reply count is taken from the rows loaded so far, not from the server counts object,
        // and is written back into the header data.
        data.childrensCount=adapter.getList().size();

        String title=String.format(this.getResources().getString(R.string.all_comment_title),""+adapter.getList().size());
        titleTV.setText(title);
        Utils.showPriseCounts(data.childrensCount,answerTV);
        showCounts(data.childrensCount);
    }
    @Override
    public void onClick(View view) {
        // Profile clicks are only wired for non-anonymous headers, so the first two cases only
        // fire then.
        switch (view.getId()){
            case R.id.user_head:
            case R.id.user_head_layout:
                ActivityUtils.intoHeadInfoActivity(data.userInfo.accountId,this);
                break;
            case R.id.include_praise_tv:
                // The count changes locally before the request: liked with 5 becomes 4 and
                // unliked; unliked with 5 becomes 6 and liked.
                if(1==data.isGood){//取消点赞--减一
                    data.goodCount=data.goodCount-1;
                    data.isGood=0;
                }else{//点赞counts++
                    data.goodCount=data.goodCount+1;
                    data.isGood=1;
                }
                Utils.praiseChanged(this,data.isGood,data.goodCount,praiseTV);

                AnswerPraiseManager manager=new AnswerPraiseManager(this);
                manager.answerPraise(GlobalContext.getAccountId(),data.id);

                // Other screens holding this answer receive the new like state and count through
                // the shared change manager.
                TwoComDataChangeManager.getInstance().priseCommentNotify(data.id,data.isGood,data.goodCount);

                break;
            case R.id.bar_image_a_friends:
                Intent aIntent=new Intent();
                aIntent.setClass(this, SelectFriendActivity.class);
                startActivityForResult(aIntent,REQ_CODE);
                break;
            case R.id.back_button:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Inside this method data is the result Intent, which shadows the header answer field.
        if(requestCode==REQ_CODE&&resultCode==RESULT_OK){
            String userName=data.getStringExtra("intent_nice_name");
            int friendId=data.getIntExtra("bundle_accountId",0);

            if(userName!=null&&friendId!=0){

                // The friend's id goes into noticeJson so the reply will notify them.
                noticeJson.put(friendId,userName);
                // 获取当前光标所在位置
                int index = bar_edit_text.getSelectionStart();
                Editable editable = bar_edit_text.getText();
                // The mention is inserted at the cursor, not appended, so it lands where the user
                // was typing.
                editable.insert(index, "@"+userName);

            }
        }

    }
    @Override
    public void onQuestAnswerFailure(int errorCode, String errorMsg) {

        if (pDialog != null && pDialog.isShowing()){
            pDialog.dismiss();
        }
        Notification.toast(this, (errorMsg != null ? errorMsg : ""));
    }

    @Override
    public void onQuestAnswerSuccess(QuestAnswerListData qacd) {

        if (pDialog != null && pDialog.isShowing()){
            pDialog.dismiss();
        }
        if(qacd!=null){
            // Clearing the text also fires the watcher, which resets the hint and both maps; the
            // explicit calls below repeat that reset.
            bar_edit_text.setText("");
            bar_edit_text.setHint(getResources().getString(R.string.qa_detail_hint));
            if(noticeJson!=null){
                noticeJson.clear();
            }
            if(replyMap!=null){
                replyMap.clear();
            }
            // The new row is stamped with the current account and zero likes before it enters the
            // adapter.
            qacd.accountId=GlobalContext.getAccountId();
            qacd.goodCount=0;
            adapter.addOneData(qacd);
            adapter.notifyDataSetChanged();
            updateTitle();

            // A compact copy of the new reply is sent to other screens, keyed by the reply's own
            // pid.
            Childrens childrens=new Childrens();
            childrens.id=qacd.id;
            childrens.accountId=qacd.userInfo.accountId;
            childrens.name=qacd.userInfo.realName;
            childrens.content=qacd.content;
            childrens.noticeJson=qacd.noticeJson;

            TwoComDataChangeManager.getInstance().addOneCommentNotify(qacd.pid, childrens);

            // Posting defers the jump to a later pass of the main message queue; position 2 is the
            // first row after the two headers.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    mListView.setSelection(2);
                }
            });
        }

    }
    private EmotionMainFragment emotionMainFragment;
    public void initEmotionMainFragment() {
        initEmojiView();
        mInputManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        Bundle bundle = new Bundle();
        bundle.putBoolean("bind_to_edittext", true);
        bundle.putBoolean("hide bar's editText and btn", false);
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        // Binds the emoji panel to the list, the add button and the input field so it can manage
        // them together.
        emotionMainFragment.bindToContentView(pullListView, bar_image_add_btn, bar_edit_text);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }
    private ImageView bar_image_add_btn;
    private Button bar_btn_send;
    private EditText bar_edit_text;
    private void initEmojiView() {


        bar_image_add_btn = (ImageView) findViewById(R.id.bar_image_add_btn);
        bar_btn_send = (Button) findViewById(R.id.bar_btn_send);

        bar_btn_send.setOnClickListener(clickListener);
        bar_edit_text = (EditText) findViewById(R.id.bar_edit_text);

        bar_edit_text.setOnEditorActionListener(actionListener);
        bar_edit_text.addTextChangedListener(watcher);

        chosePicIV=(ImageView) findViewById(R.id.bar_image_chose_pic);
        // Image picking is disabled on this screen: the icon is not clickable and shows a disabled
        // image.
        chosePicIV.setClickable(false);
        chosePicIV.setImageResource(R.drawable.no_click_pic);

        aFriendIV=(ImageView) findViewById(R.id.bar_image_a_friends);
        aFriendIV.setOnClickListener(this);
    }
    NoDoubleClickListener clickListener=new NoDoubleClickListener(){

        @Override
        public void onNoDoubleClick(View view) {
            // Only mode 2 checks for completed profile data on the send button; the keyboard
            // action listener checks it in every mode.
            if (type == 2 && !GlobalContext.getPerfectData()) {
                ErrorDialogHelper.getInstance().showPerfectAuth(TwoCommentQaActivity.this);
            }else {
                String comment = bar_edit_text.getText().toString().trim();
                // The text is trimmed, so input of only spaces counts as empty and shows a toast
                // instead of posting.
                if (comment != null && !"".equals(comment)) {
                    addAnswerComment(comment);
                    emotionMainFragment.onBackPress();
                } else {
                    Notification.toast(TwoCommentQaActivity.this, "请输入你的评论!");
                }
            }
        }
    };
    TextWatcher watcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Emptying the field drops any pending reply target and mentions, so deleting all text
            // cancels a reply.
            if(editable.length()==0){

                bar_edit_text.setHint(getResources().getString(R.string.qa_detail_hint));
                if(noticeJson!=null){
                    noticeJson.clear();
                }
                if(replyMap!=null){
                    replyMap.clear();
                }
            }
        }
    };
    TextView.OnEditorActionListener actionListener=new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            boolean result = false;
            // Returns true when the action is consumed (profile prompt or a sent reply); other
            // actions and an empty send return false so default handling runs.
            if (!GlobalContext.getPerfectData()) {
                ErrorDialogHelper.getInstance().showPerfectAuth(TwoCommentQaActivity.this);
                result = true;
            } else if (i == EditorInfo.IME_ACTION_SEND ) {
                String comment = bar_edit_text.getText().toString().trim();
                if (comment != null && !"".equals(comment)) {
                    addAnswerComment(comment);
                    emotionMainFragment.onBackPress();
                    result = true;
                } else {
                    Notification.toast(TwoCommentQaActivity.this, "请输入你的评论!");
                }
            }
            return result;

        }
    };
    private QuestAnswerManager qAnswerManager;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing this activity from the singleton helpers and managers stops their callbacks
        // from reaching a destroyed screen.
        ReplyHelper.getInstance().removeReplyListener(this);
        if (pDialog != null && pDialog.isShowing()){
            pDialog.dismiss();
        }
        CommentLongClickHelper.getInstance().removeTwoCommentListener();
        if(manger!=null){
            manger.removeListener(this);
        }
        if(qAnswerManager!=null){
            qAnswerManager.removeQuestAnswerListener(this);
        }
        if(answerDelManger!=null){
            answerDelManger.removeAnswerDeleteListener(this);
        }

        if(emotionMainFragment!=null){
            emotionMainFragment.removeEditText();
        }
    }

    private void addAnswerComment(String comment){
        // Each reply target becomes a prefix: with replyMap {7:"A"} the text "ok" becomes
        // "回复A:ok", and account 7 is added to the notice map.
        if(replyMap!=null&&replyMap.size()>0){
            for(Map.Entry<Integer,String> entry:replyMap.entrySet()){

                String adviseName = "回复"+entry.getValue() + ":";
                comment=adviseName + comment;

                noticeJson.put(entry.getKey(),entry.getValue());
            }
        }
        // The answer's author is always notified, on top of any mentions or reply target.
        noticeJson.put(data.userInfo.accountId,data.userInfo.realName);
        pDialog = LoadingWaitDialog.createLoadingDialog(this, "");
        pDialog.setCancelable(true);
        pDialog.show();

        // Only mode 1 posts replies as anonymous.
        int anonymous=0;
        if(type==1){
            anonymous=1;
        }

        // Line breaks and blanks are normalised by Utils.replaceLineBlanks, and the notice map is
        // sent as a JSON string.
        qAnswerManager.addResponse(GlobalContext.getAccountId(),questId, Utils.replaceLineBlanks(comment), JsonUtil.mapToStringJson(noticeJson), null,pid, anonymous);

    }
    @Override
    public void reply(String userName, int accountId, int pid) {
        // setText("") triggers the watcher, which clears replyMap and noticeJson; the put at the
        // end must stay after it or the new target would be wiped.
        bar_edit_text.setText("");
        bar_edit_text.setHint("回复:" + userName);

        bar_edit_text.requestFocus();
        // Showing the keyboard is posted so it runs after the field has requested focus.
        bar_edit_text.post(new Runnable() {
            @Override
            public void run() {
                Log.d("jianpan", "bar_edit_text post");
                mInputManager.showSoftInput(bar_edit_text,0);
            }
        });
        Log.d("jianpan", "reply userId:" + accountId + " userName:" + userName);
        replyMap.put(accountId,userName);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when the emoji fragment does not claim the press.
        if (!emotionMainFragment.isInterceptBackPress()){
            finish();
        }
    }
    private void hideKeyboard(){
        emotionMainFragment.onBackPress();
    }
    private AnswerDeleteManger answerDelManger;
    /**
     * Id of the reply awaiting delete confirmation, kept because the success callback has no
     * argument; starting a second delete before the first answers overwrites it.
     */
    private int delId;
    @Override
    public void onAnswerDeleteFailure(int errorCode, String errorMsg) {
        Notification.toast(this, (errorMsg != null ? errorMsg : ""));
    }

    @Override
    public void onAnswerDeleteSuccess() {
        // The row is removed by id, then the counts are recomputed from the remaining rows.
        adapter.deleteById(delId);
        updateTitle();
        TwoComDataChangeManager.getInstance().delOneCommentData(pid,delId);
    }

    @Override
    public void twoCommentDel(QuestAnswerListData data) {
        // The row is removed and other screens are told once the server confirms the delete.
        delId=data.id;
        answerDelManger.delete(data.id);
    }
}
