/*
 * Shows a paged, pull-to-refresh list of comments for one knowledge item, identified by the
 * "intent.id" extra, and lets the user post, reply to and delete comments. A list manager fills
 * the adapter page by page, an add manager posts text from the input bar, and a delete manager
 * removes comments chosen by long-click; each reports back through listener callbacks this
 * activity implements. A reply target arrives through ReplyHelper and is kept in replyMap until
 * the comment is posted or the input is cleared. An EmotionMainFragment is bound to the input bar,
 * and touch handling collapses it when the user drags outside that bar.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.KnowAnswerAdapter;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.QuestAnswerListData;
import com.torbeto.dianniu.emojiUtils.EmotionMainFragment;
import com.torbeto.dianniu.listener.IKnowAnswerAddListener;
import com.torbeto.dianniu.listener.IKnowAnswerDelListener;
import com.torbeto.dianniu.listener.IKnowAnswerListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.KnowAnswerAddManger;
import com.torbeto.dianniu.manager.KnowAnswerDelManger;
import com.torbeto.dianniu.manager.KnowAnswerListManger;
import com.torbeto.dianniu.update.KnowledgeHelper;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.CommentLongClickHelper;
import com.torbeto.dianniu.utils.JsonUtil;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.ReplyHelper;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowAnswerActivity extends AppCompatActivity implements IKnowAnswerListListener
        , IKnowAnswerAddListener, ReplyHelper.ReplyListener, IKnowAnswerDelListener,View.OnClickListener, CommentLongClickHelper.ICommentLongListener {

    private ListView mListView;
    private KnowAnswerAdapter adapter;
    private KnowAnswerListManger manager;
    private KnowAnswerAddManger addManger;
    private KnowAnswerDelManger deleteManager;
    private RelativeLayout mInfoRL;
    /**
     * Page size: page n starts at offset n * 10, so page 2 asks for items 20 to 29.
     */
    private final int PAGE_COUNTS = 10;
    private int knowledgeId;
    /**
     * Index of the last requested page; it is raised before a pull-up request and lowered again on
     * failure, so a retry asks for the same page.
     */
    private int currentPage = 0;
    /**
     * Stays null until the first reply; maps the replied user's id to their nickname, which is
     * used to prefix the comment and is also sent as JSON.
     */
    private Map<Integer, String> replyMap = null;
    private ImageButton backBtn;
    private TextView titleTV;
    private PullToRefreshListView mPullToRefreshView;


    private ImageView bar_image_add_btn;//加号

    private Button bar_btn_send;//发送
    private EditText bar_edit_text;//输入框
    private Dialog dialog;
    /**
     * Handed to the adapter at start and reassigned to adapter.getList() after each successful
     * load.
     */
    private List<QuestAnswerListData> mList = new ArrayList<>();
    private CommentLongClickHelper commentLongClickHelper;
    /**
     * FIFO of comments whose delete request is in flight; each delete callback consumes the head,
     * which assumes callbacks arrive in request order.
     */
    private List<QuestAnswerListData> pendingDels = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setStatusBarColor(this);
        setContentView(R.layout.activity_know_answer);
        // Falls back to 0 when the extra is absent.
        knowledgeId = getIntent().getIntExtra("intent.id", 0);
        initView();
        initData();
        // Must run after initView, because the fragment is bound to mInfoRL, bar_image_add_btn and
        // bar_edit_text, which are null until then.
        initEmotionMainFragment();
    }

    private EmotionMainFragment emotionMainFragment;
    private InputMethodManager mInputManager;//软键盘管理类
    public void initEmotionMainFragment() {
        //获取软键盘管理
        mInputManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", true);
        //隐藏控件
        bundle.putBoolean("hide bar's editText and btn", false);
        //替换fragment
        emotionMainFragment=(EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        //绑定内容
        emotionMainFragment.bindToContentView(mInfoRL,bar_image_add_btn,bar_edit_text);
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        //用EmotionMainFragment 替换FrameLayout	布局
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.back_button);
        backBtn.setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.title);
        titleTV.setText("知识评论");
        mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.know_answer_listview);
        // BOTH enables pull-down, which reloads page 0, and pull-up, which loads the next page.
        mPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshView.setOnRefreshListener(onRefreshListener2);
        mListView = mPullToRefreshView.getRefreshableView();
        registerForContextMenu(mListView);
        adapter = new KnowAnswerAdapter(this);
        adapter.addData(mList);
        mListView.setAdapter(adapter);
        mInfoRL = (RelativeLayout) this.findViewById(R.id.content_relayout);

        bar_image_add_btn = (ImageView)findViewById(R.id.bar_image_add_btn);
        bar_btn_send = (Button) findViewById(R.id.bar_btn_send);

        // bar_edit_text is assigned further down, which is fine because it is read only when the
        // button is clicked. The click trims the input, shows a toast if it is empty, and
        // otherwise posts it and collapses the emoji panel.
        bar_btn_send.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String strComment = bar_edit_text.getText().toString().trim();
                if(strComment!=null && !"".equals(strComment)){

                    addAnswerComment(strComment);
                    emotionMainFragment.onBackPress();
                }else{
                    Notification.toast(KnowAnswerActivity.this,"请输入你的评论!");
                }
            }
        });
        bar_edit_text = (EditText) this.findViewById(R.id.bar_edit_text);
        bar_edit_text.setOnClickListener(this);
        bar_edit_text.setOnEditorActionListener(actionListener);
        bar_edit_text.addTextChangedListener(watcher);
        // When getPerfectData() is false, the input and send button cannot take focus and the add
        // button is hidden, so the user cannot type a comment.
        if (!GlobalContext.getPerfectData()) {
            bar_edit_text.setFocusable(false);
            bar_btn_send.setFocusable(false);
            bar_image_add_btn.setVisibility(View.GONE);
        }else{
            bar_edit_text.setFocusable(true);
        }
    }

    private void initData() {
        manager = new KnowAnswerListManger(this);
        manager.addknowAnswerListListener(this);
        requestData(currentPage);
        addManger = KnowAnswerAddManger.getInstance(this);
        addManger.addknowAnswerAddListener(this);
        deleteManager = new KnowAnswerDelManger(this);
        deleteManager.addknowAnswerDelListener(this);
        ReplyHelper.getInstance().addReplyListener(this);
        commentLongClickHelper = CommentLongClickHelper.getInstance();
        commentLongClickHelper.addCommentLongClickListener(this);
    }
    @Override
    public void onBackPressed() {
        // super is not called, so the activity closes only when the emoji fragment reports that it
        // did not intercept the press.
        if(!emotionMainFragment.isInterceptBackPress()){
            finish();
        }
    }
    PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh() {
            // Resetting to page 0 makes the success callback replace the adapter data instead of
            // appending to it.
            currentPage = 0;
            requestData(currentPage);
        }

        @Override
        public void onPullUpToRefresh() {
            pullUpRequest();
        }
    };

    private void pullUpRequest() {
        currentPage++;
        reqData(currentPage);
    }

    private void reqData(int page) {
        // Same request as requestData: offset page * PAGE_COUNTS with PAGE_COUNTS items, so page 1
        // asks for 10 items starting at 10.
        manager.knowAnswerList(GlobalContext.getAccountId(), knowledgeId, page * PAGE_COUNTS, PAGE_COUNTS, 0);
    }

    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {

        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            boolean handled;
            handled = false;

            // Only the IME send action is handled. It returns true only when a comment was posted,
            // so in every other case the default editor handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                String strComment = bar_edit_text.getText().toString().trim();
                if(strComment!=null && !"".equals(strComment)){

                    addAnswerComment(strComment);
                    Utils.hideSoftInput(KnowAnswerActivity.this,bar_edit_text);
                    handled = true;
                }else{
                    Notification.toast(KnowAnswerActivity.this,"请输入你的评论!");
                }
            }
            return handled;

        }
    };
    /**
     * Each replyMap entry adds a "回复<nickname>:" prefix, and reply() stores exactly one entry, so
     * replying to "nick" with "ok" sends "回复nick:ok". With no reply target, replyMap is null or
     * empty and the text is sent unchanged.
     */
    private void addAnswerComment(String comment) {
        if (replyMap != null) {
            for (Map.Entry<Integer, String> entry : replyMap.entrySet()) {
                comment = "回复" + entry.getValue() + ":" + comment;
            }
        }
        // A non-cancelable wait dialog blocks the screen until an add callback dismisses it.
        dialog = LoadingWaitDialog.createLoadingDialog(this, "");
        dialog.setCancelable(false);
        dialog.show();
        addManger.knowAnswerAdd(GlobalContext.getAccountId(), knowledgeId, comment, JsonUtil.mapToStringJson(replyMap), null, 0, 0);
    }


    private void requestData(int page) {
        manager.knowAnswerList(GlobalContext.getAccountId(), knowledgeId, page * PAGE_COUNTS, PAGE_COUNTS, 0);
    }

    @Override
    public void onKnowAnswerListFailure(int errorCode, String errorMsg) {
        mPullToRefreshView.onRefreshComplete(false,false);
        // Rolls back the pull-up increment so the next pull-up asks for the same page again; page
        // 0 stays at 0.
        if (currentPage > 0) {
            currentPage--;
        }
    }

    @Override
    public void onKnowAnswerListSuccess(List<QuestAnswerListData> list) {
        mPullToRefreshView.onRefreshComplete(false,false);
        // A null list only ends the refresh animation; the data shown is left unchanged.
        if(list!=null){
            // A success on page 0 replaces the list, and any later page is appended.
            if(currentPage!=0){
                adapter.addData(list);
            }else{
                adapter.setData(list);
            }
            mList = adapter.getList();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onKnowAnswerAddFailure(int errorCode, String errorMsg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onKnowAnswerAddSuccess(QuestAnswerListData obj) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Only a result whose pid is 0 clears the input, resets the hint and reply target, and is
        // inserted into the list; any other result only closes the dialog.
        if(obj!=null && obj.pid==0){
            bar_edit_text.setText("");
            bar_edit_text.setHint(getResources().getString(R.string.qa_detail_hint));
            if (replyMap != null) {
                replyMap.clear();
            }
            adapter.addOneData(obj);
            KnowledgeHelper.getInstance().replyNotify(knowledgeId,mList.size());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void reply(String nickname, int replyUserId, int replyPid) {
        // Clearing the text first lets the watcher restore the default hint and clear the old
        // replyMap. The reply hint and the new map are set afterward, so that reset does not wipe
        // them.
        bar_edit_text.setText("");
        bar_edit_text.setHint("回复:" + nickname);
        bar_edit_text.requestFocus();
        // Posting defers showing the keyboard until after the focus request has been handled.
        bar_edit_text.post(new Runnable() {
            public void run() {
                mInputManager.showSoftInput(bar_edit_text, 0);
            }
        });
        replyMap = new HashMap<Integer, String>();
        replyMap.put(replyUserId, nickname);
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
            // An empty input cancels any reply target: the default hint comes back and replyMap is
            // emptied.
            if (s.length() == 0) {
                bar_edit_text.setHint(getResources().getString(R.string.qa_detail_hint));
                if (replyMap != null) {
                    replyMap.clear();
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ReplyHelper, CommentLongClickHelper and the add manager are shared instances obtained
        // through getInstance, so the listeners are removed here to stop callbacks into a
        // destroyed activity.
        ReplyHelper.getInstance().removeReplyListener(this);
        if(commentLongClickHelper!=null){
            commentLongClickHelper.removeCommentLongClickListener(this);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (manager != null) {
            manager.removeknowAnswerListListener(this);
        }
        if (addManger != null) {
            addManger.removeknowAnswerAddListener(this);
        }
        if(deleteManager!=null){
            deleteManager.removeknowAnswerDelListener(this);
        }
        if(emotionMainFragment!=null){
            emotionMainFragment.removeEditText();
        }
    }

    @Override
    public void onKnowAnswerDelFailure(int errorCode, String errorMsg) {
        // Drops the head so that the next callback is matched with the next pending request.
        if (!pendingDels.isEmpty()) {
            pendingDels.remove(0);
        }
    }

    @Override
    public void onKnowAnswerDelSuccess() {
        if (!pendingDels.isEmpty()) {
            // Removes the deleted item by its id and reports the adapter's remaining item count as
            // the new reply count.
            QuestAnswerListData data = pendingDels.remove(0);
            adapter.deleteById(data.id);
            KnowledgeHelper.getInstance().replyNotify(knowledgeId,adapter.getList().size());
        }
    }

    @Override
    public void commentLongClick(QuestAnswerListData data) {

        // The item is removed locally once the delete callback reports success, and the count is
        // reported from the adapter.
        pendingDels.add(data);
        // The item is queued before the request is sent, so the callback always finds its entry.
        deleteManager.knowAnswerDel(GlobalContext.getAccountId(), data.id);
    }

    float previousX = 0;
    float previousY = 0;
    float softHeight=0;
    boolean inOutside = true;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                previousX = event.getRawX(); // 获取相对于屏幕左上角的x坐标
                previousY = event.getRawY(); // 获取相对于屏幕左上角的y坐标
                int[] location = { 0, 0 };
                bar_image_add_btn.getLocationInWindow(location);//获取加号按钮位置
                softHeight = location[1];
                if (event.getY() < softHeight) {//判断是否在键盘外部
                    inOutside = true;
                } else {
                    inOutside = false;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                float currentX = event.getRawX();//移动时相对于屏幕左上角的x坐标 原点
                float currentY = event.getRawY();//移动时相对于屏幕左上角的y坐标 原点
                // previousX and previousY are set only on ACTION_DOWN, so these differences are
                // measured from the touch-down point, not from the previous move event.
                float dy = previousY - currentY; // 移动中判断跟前一次位移的差值
                float dx = previousX - currentX; // 移动中判断跟前一次位移的差值
                //在输入区外部滑动超过阈值时收起键盘
                if ((Math.abs(dy) > 30 || Math.abs(dx) > 30) && inOutside) {
                    hideKeyboard();
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so the list still scrolls while the panel collapses.
        return super.dispatchTouchEvent(event);
    }

    private void hideKeyboard() {
        // Collapses the emoji panel through the fragment, in the same way as after a comment is
        // sent.
        emotionMainFragment.onBackPress();
    }

}
