/*
 * A bottom-anchored comment dialog for one question, identified by questId. It pages the comments
 * into a pull-to-refresh list and lets the user post, @-mention friends, delete, or switch to a
 * picture comment. instance() stores the ids as arguments, and initData reads them and registers
 * this fragment with the managers. setListener builds the adapter and asks for page 0. The
 * managers' callbacks then fill the adapter, and a post or delete changes count and pushes it to
 * the header and the observers. The state shared between the request paths and the callbacks is
 * currentPage, IsPullDown, replyMap, count and delId; onDestroy removes every registration.
 */
package com.torbeto.dianniu.ui.shotvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.gyf.barlibrary.ImmersionBar;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.QuestAnswerAdapter;
import com.torbeto.dianniu.customView.CanDoBlankGridView;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.Childrens;
import com.torbeto.dianniu.data.QuestAnswerCountsData;
import com.torbeto.dianniu.data.QuestAnswerListData;
import com.torbeto.dianniu.emojiUtils.EmotionMainFragment;
import com.torbeto.dianniu.http.ErrorCode;
import com.torbeto.dianniu.listener.IAnswerDeleteListener;
import com.torbeto.dianniu.listener.IAnswerPraiseListener;
import com.torbeto.dianniu.listener.IQuestAnswerListListener;
import com.torbeto.dianniu.listener.IQuestAnswerListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.AnswerDeleteManger;
import com.torbeto.dianniu.manager.QAnswerListManger;
import com.torbeto.dianniu.manager.QuestAnswerManager;
import com.torbeto.dianniu.ui.SelectFriendActivity;
import com.torbeto.dianniu.ui.WithPicCommentActivity;
import com.torbeto.dianniu.ui.shotvideo.fragment.BaseDialogFragment;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.QaDataChangeManager;
import com.torbeto.dianniu.update.TwoComDataChangeManager;
import com.torbeto.dianniu.utils.CommentLongClickHelper;
import com.torbeto.dianniu.utils.JsonUtil;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.SerializableMap;
import com.torbeto.dianniu.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the list, post, delete, long-click, praise and second-level-comment listener
 * interfaces, so each manager reports its results straight into this fragment.
 */
public class ShortVideoDialog extends BaseDialogFragment implements
        View.OnClickListener,
        IQuestAnswerListListener,
        IQuestAnswerListener,
        IAnswerDeleteListener,
        CommentLongClickHelper.ICommentLongListener,
        IAnswerPraiseListener,
        TwoComDataChangeManager.ITwoComDataChangerListener {

    private ListView myListView;
    private QuestAnswerAdapter adapter;
    private PullToRefreshListView pullListView;
    private TextView commentCountsTV;

    /**
     * Page size, used both as the limit and to compute the offset: page 2 gives offset 2 * 10 =
     * 20.
     */
    private final int PAGE_COUNTS = 10;
    /**
     * Zero-based page index. Pull-up increments it, pull-down resets it to 0, and a failed pull-up
     * rolls it back.
     */
    private int currentPage = 0;
    private int questId;
    /**
     * Starts from the argument, rises by one on each successful post and falls by one on each
     * confirmed delete.
     */
    private int count; //评论数
    /**
     * Holds the id of the pending delete, because onAnswerDeleteSuccess receives no id. A second
     * long click before the reply arrives overwrites it.
     */
    private int delId;

    private QAnswerListManger manager;
    private QuestAnswerManager qAnswerManager;
    private AnswerDeleteManger deleteManager;

    /**
     * Maps a mentioned account id to its nickname, and a repeated id keeps only the latest name.
     * It is sent as JSON with a post and cleared when the input is emptied or a post succeeds.
     */
    private Map<Integer, String> replyMap = new HashMap<>(); //发布的时候@的人
    /**
     * Tells onQuestAnswerListSuccess whether to clear the adapter before adding the returned rows.
     */
    private boolean IsPullDown = false;
    /**
     * The blocking loading dialog shown while a post is in flight; both post callbacks dismiss it.
     */
    private Dialog dialog;

    //艾特的人
    private int REQ_CODE = 120;

    //抽屉
    private CanDoBlankGridView mGridView;
    private EmotionMainFragment emotionMainFragment;
    private Button bar_btn_send;
    private EditText bar_edit_text;
    private ImageView bar_image_add_btn, chosePicIV, aFriendIV;

    private TwoComDataChangeManager twoComDataChangeManager;


    public ShortVideoDialog() {
        // 默认构造函数
    }


    /**
     * The two values go into the arguments Bundle, which the framework keeps when it recreates the
     * fragment. The keys must match those read in initData.
     */
    public static ShortVideoDialog instance(int questId, int commentCounts) {
        ShortVideoDialog dialog = new ShortVideoDialog();
        Bundle args = new Bundle();
        args.putInt("bundle_questId", questId);
        args.putInt("bundle.recruit.count", commentCounts);
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so onDestroyView can hide the soft keyboard through this activity.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.MyDialog);
    }


    @Override
    public void onStart() {
        super.onStart();

        // Full width, pinned to the bottom, and two thirds of mWidthAndHeight[1] high. The
        // multiplication comes first, so 1920 gives 1280 and 1000 gives 666.
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.BottomAnimation);
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                mWidthAndHeight[1] * 2 / 3);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Closes the keyboard so it does not stay open over the activity after the dialog's view
        // goes away.
        hideSoftKeyBoard(mActivity);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the same two-thirds layout after a configuration change such as rotation.
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, mWidthAndHeight[1] * 2 / 3);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_comment;
    }


    @Override
    protected void initData() {
        super.initData();

        Bundle bundle = getArguments();
        // Without arguments, questId and count stay 0.
        if (bundle != null) {
            questId = bundle.getInt("bundle_questId");
            count = bundle.getInt("bundle.recruit.count");
        }

        // Listeners are registered here, before setListener sends the first list request.
        initManager();
    }

    @Override
    protected void initView() {
        super.initView();
        commentCountsTV = (TextView) mRootView.findViewById(R.id.all_comment_counts_tv);
        pullListView = (PullToRefreshListView) mRootView.findViewById(R.id.am_pull_to_refresh_view);
        // BOTH enables pull-down refresh and pull-up load-more, and both are routed through
        // onRefreshListener.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(onRefreshListener);
        myListView = pullListView.getRefreshableView();
        // In normal transcript mode, the list scrolls to the bottom on a data change only when its
        // last item is already visible.
        myListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        registerForContextMenu(myListView);
        //抽屉表情
        initEmotionMainFragment(mRootView);

        // Shows the count passed in the arguments until a post or delete changes it.
        commentCountsTV.setText(String.format(getResources().getString(R.string.all_comment_counts), "" + count));
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The adapter is created before the request so the success callback never finds it null.
        initAdapter();
        // currentPage is 0 here, so this asks for offset 0 and limit 10.
        requestData(currentPage);
    }

    public void initEmotionMainFragment(View mParentView) {
        // Looks up the input bar views first, because bindToContentView below needs
        // bar_image_add_btn and bar_edit_text.
        initEmojiView(mParentView);
        //构建传递参数
        Bundle bundle = new Bundle();
        bundle.putBoolean("bind_to_edittext", true);
        bundle.putBoolean("hide bar's editText and btn", false);
        emotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);
        emotionMainFragment.bindToContentView(pullListView, bar_image_add_btn, bar_edit_text);
        //替换fragment
        //创建修改实例
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Places the emoji panel in emotionview_fl and records the change on the child fragment
        // back stack.
        transaction.replace(R.id.emotionview_fl, emotionMainFragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    private void initEmojiView(View v) {
        bar_image_add_btn = (ImageView) v.findViewById(R.id.bar_image_add_btn);
        bar_btn_send = (Button) v.findViewById(R.id.bar_btn_send);
        bar_btn_send.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // When GlobalContext.getPerfectData() is false, the auth prompt is shown and
                // nothing is sent.
                if (!GlobalContext.getPerfectData()) {
                    ErrorDialogHelper.getInstance().showPerfectAuth(getActivity());
                    return;
                }
                // Trimmed, so input made only of spaces counts as empty and gets the toast instead
                // of a post.
                String str = bar_edit_text.getText().toString().trim();
                if (str == null || "".equals(str)) {
                    Notification.toast(getActivity(), "请输入你的评论!");
                } else {
                    addAnswerComment(str);
                    // Closes the emoji panel once the post request has started.
                    emotionMainFragment.onBackPress();
                }

            }
        });

        bar_edit_text = (EditText) v.findViewById(R.id.bar_edit_text);
        // Sending works both from this button and from the keyboard's send action; the watcher
        // resets the mention state.
        bar_edit_text.setOnEditorActionListener(actionListener);
        bar_edit_text.addTextChangedListener(watcher); //监听

        chosePicIV = (ImageView) v.findViewById(R.id.bar_image_chose_pic);
        aFriendIV = (ImageView) v.findViewById(R.id.bar_image_a_friends);
        chosePicIV.setOnClickListener(this);
        aFriendIV.setOnClickListener(this);
    }



    private void initManager() {
        // Each registration here is undone in onDestroy. Some managers come from getInstance, so
        // events raised by other screens also reach this dialog.
        manager = new QAnswerListManger(getActivity());
        manager.addListener(this);

        qAnswerManager = QuestAnswerManager.getInstance(getActivity());
        qAnswerManager.addQuestAnswerListener(this);

        deleteManager = new AnswerDeleteManger(getActivity());
        deleteManager.addAnswerDeleteListener(this);

        twoComDataChangeManager = TwoComDataChangeManager.getInstance();
        twoComDataChangeManager.addCommentChangeListener(this);

        CommentLongClickHelper.getInstance().addCommentLongClickListener(this);
    }

    private void requestData(int page) {
        // Turns the page into an offset, with PAGE_COUNTS as the limit: page 1 asks for rows 10 to
        // 19.
        manager.requestAnswerList(GlobalContext.getAccountId(), String.valueOf(questId), page * PAGE_COUNTS, PAGE_COUNTS, 0);
    }

    private void initAdapter() {
        // Type 2 is the same value this dialog passes as intent.type and to QaDataChangeManager.
        adapter = new QuestAnswerAdapter(getContext(), 2);
        myListView.setAdapter(adapter);
    }


    //下拉监听
    private void pullDownRequest() {
        // Pull-down reloads from the first page and marks the reply to replace the list rather
        // than append to it.
        IsPullDown = true;
        currentPage = 0;
        requestData(currentPage);
    }

    //上啦监听
    private void pullUpRequest() {
        // Pull-up asks for the next page: from currentPage 1 it requests page 2, which is offset
        // 20.
        IsPullDown = false;
        currentPage++;
        requestData(currentPage);
    }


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


    private void showCounts(int counts) {
        // Fills the all_comment_counts format string with the given number as text.
        String str = String.format(getResources().getString(R.string.all_comment_counts), "" + counts);
        commentCountsTV.setText(str);
    }


    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

            // The auth check comes before the actionId test, so every editor action from a user
            // without complete data shows the prompt and is consumed.
            if (!GlobalContext.getPerfectData()) {
                ErrorDialogHelper.getInstance().showPerfectAuth(getActivity());
                return true;
            }
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                String str = bar_edit_text.getText().toString().trim();
                if (str == null || "".equals(str)) {
                    Notification.toast(getActivity(), "请输入你的评论!");
                    // Returning false on empty input leaves the action to the default handling
                    // after the toast.
                    return false;
                } else {
                    addAnswerComment(str.trim());
                }
                emotionMainFragment.onBackPress();

                return true;
            }
            return false;
        }
    };


    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Once the text is cleared, the @names it held are gone too, so the mention map is
            // emptied and the hint restored.
            if (s.length() == 0) {
                bar_edit_text.setHint(getResources().getString(R.string.qa_detail_hint));
                if (replyMap != null) {
                    replyMap.clear();
                }
            }
        }
    };


    //评论回答的时候得通知服务器人员
    private void addAnswerComment(String content) {
        // Not cancelable, so it stays until onQuestAnswerSuccess or onQuestAnswerFailure dismisses
        // it.
        dialog = LoadingWaitDialog.createLoadingDialog(getActivity(), "");
        dialog.setCancelable(false);
        dialog.show();
        String picIds = null;
        int isAnonymous = 0; //0表示不是匿名  1是匿名的
        // Sends the text through Utils.replaceLineBlanks with the mentions as JSON, with no
        // picture ids and as not anonymous.
        qAnswerManager.addResponse(GlobalContext.getAccountId(), questId,
                Utils.replaceLineBlanks(content), JsonUtil.mapToStringJson(replyMap), picIds, 0, isAnonymous);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_image_chose_pic:
                // Hands the current text, questId and mentions to WithPicCommentActivity with type
                // 2 and an empty image-url string, then closes the panel.
                SerializableMap serializableMap = new SerializableMap();
                serializableMap.setMap(replyMap);
                Bundle bundle = new Bundle();
                bundle.putInt("intent.comment.questId", questId);
                bundle.putString("intent.comment.content", bar_edit_text.getText().toString());
                bundle.putString("intent.comment.image.urls", "");
                bundle.putSerializable("intent.commnet.noticejson", serializableMap);
                bundle.putInt("intent.type", 2);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(getActivity(), WithPicCommentActivity.class);
                startActivity(intent);
                hideKeyboard();
                break;
            case R.id.bar_image_a_friends:
                Intent aIntent = new Intent();
                aIntent.setClass(getActivity(), SelectFriendActivity.class);
                // The chosen friend comes back through onActivityResult under REQ_CODE.
                startActivityForResult(aIntent, REQ_CODE);
                break;
        }
    }

    //点击发送回复的时候，关闭动画键盘，不响应键盘的点击事件
    private void hideKeyboard() {
        emotionMainFragment.onBackPress();
    }

    private void dismissDialog() {
        // dismiss() is only called while the fragment is attached to an activity.
        if (isAdded()) {
            dismiss();
        }

    }


    @Override
    public void onQuestAnswerListFailure(int errorCode, String errorMsg) {
        // Stops the refresh indicator whatever the cause of the failure.
        pullListView.onRefreshComplete(false, false);
        // Rolls back a failed pull-up so the next pull asks for the same page again: page 3 fails,
        // currentPage returns to 2, and the next pull-up retries 3.
        if (!IsPullDown && currentPage > 0) {
            currentPage--;
        }
    }

    @Override
    public void onQuestAnswerListSuccess(List<QuestAnswerListData> objdata, QuestAnswerCountsData qacd) {
        pullListView.onRefreshComplete(false, false);

        // A null list only ends the refresh and leaves the rows as they were.
        if (objdata != null) {
            // Pull-down replaces the rows; pull-up appends them after the existing ones.
            if (IsPullDown) {
                adapter.clear();
            }
            adapter.addData(objdata);
            adapter.notifyDataSetChanged();

            // Posted so the jump to the top runs after the list has taken the new data. It runs
            // only for the first page, so paging keeps the scroll position.
            if (currentPage == 0) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        myListView.setSelection(0);
                    }
                });
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover a fragment destroyed before initData ran. The long-click helper is
        // removed unconditionally.
        if (manager != null) {
            manager.removeListener(this);
        }

        if (qAnswerManager != null) {
            qAnswerManager.removeQuestAnswerListener(this);
        }

        if (deleteManager != null) {
            deleteManager.removeAnswerDeleteListener(this);
        }

        if (twoComDataChangeManager != null) {
            twoComDataChangeManager.removeCommentChangeListener(this);
        }

        CommentLongClickHelper.getInstance().removeCommentLongClickListener(this);
    }


    //新添加评论的时候 评论的数量会发生变动。
    @Override
    public void onQuestAnswerFailure(int errorCode, String errorMsg) {
        // Dismisses the loading dialog before any notice, so the user is not left blocked.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();

        // For ErrorCode.QA_ALEARY_DEL, QaDataChangeManager.notifyRemove is called with type 2 and
        // this questId before the toast.
        if (errorCode == ErrorCode.QA_ALEARY_DEL) {
            QaDataChangeManager.getInstance().notifyRemove(2, questId);
        }
        // A null message is shown as an empty toast.
        Notification.toast(getContext(), errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onQuestAnswerSuccess(QuestAnswerListData qacd) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();

        // Only a result with pid 0 is added to this list; any other leaves the input, the mentions
        // and the rows unchanged.
        if (qacd != null && qacd.pid == 0) {
            bar_edit_text.setText("");
            bar_edit_text.setHint(getResources().getString(R.string.qa_detail_hint));

            if (replyMap != null) {
                replyMap.clear();
            }


            // The new row gets the current account id and zero praises locally before it goes into
            // the adapter.
            qacd.accountId = GlobalContext.getAccountId();
            qacd.goodCount = 0;
            adapter.addOneData(qacd);
            adapter.notifyDataSetChanged();

            // Raises the total by one and spreads it through updateAnswerCounts.
            count++;
            updateAnswerCounts();

            // Posted so the scroll to position 0 runs after the list has taken the new row.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    myListView.setSelection(0);
                }
            });

        }
    }


    /**
     * 获取当前设备屏幕的高度与宽度
     */
    public static Integer[] getWidthAndHeight(Window window) {
        // Returns null for a null window; otherwise index 0 holds the width in pixels and index 1
        // the height.
        if (window == null) {
            return null;
        }
        Integer[] widthAndHeight = new Integer[2];
        DisplayMetrics metrics = new DisplayMetrics();
        // From KitKat on, getRealMetrics gives the full display, including areas such as the
        // navigation bar; older versions use getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        } else {
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        widthAndHeight[0] = metrics.widthPixels;
        widthAndHeight[1] = metrics.heightPixels;
        return widthAndHeight;
    }

    /**
     * 隐藏虚拟键盘
     */
    @Override
    public void hideSoftKeyBoard(Activity mActivity) {
        // A window token is needed to hide the keyboard, so nothing happens when no view has
        // focus.
        View localView = mActivity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (localView != null && imm != null) {
            imm.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful friend-picker result is handled. A missing account id arrives as the
        // default 0 and is rejected below.
        if (requestCode == REQ_CODE && resultCode == Activity.RESULT_OK) {

            String name = data.getStringExtra("intent_nice_name");
            int accountId = data.getIntExtra("bundle_accountId", 0);
            if (name != null && accountId != 0) {
                replyMap.put(accountId, name);
                // Inserts "@name" at the cursor: with the cursor after "Hello", picking Ann gives
                // "Hello@Ann". The id goes into replyMap for the post.
                int index = bar_edit_text.getSelectionStart();
                Editable editable = bar_edit_text.getText();
                editable.insert(index, "@" + name);
            }
        }
    }


    @Override
    public void onAnswerDeleteFailure(int errorCode, String errorMsg) {
        // A failed delete only shows the message; the row and count stay as they were.
        Notification.toast(getContext(), errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onAnswerDeleteSuccess() {
        // Removes the row recorded in delId by commentLongClick, then lowers the total.
        adapter.deleteById(delId);

        count--;
        updateAnswerCounts();
    }

    /**
     * The row is removed and the count lowered once the server confirms the delete.
     */
    @Override
    public void commentLongClick(QuestAnswerListData t) {
        // Stored before the request so onAnswerDeleteSuccess knows which row to remove.
        delId = t.id;
        deleteManager.delete(t.id);
    }


    private void updateAnswerCounts() {
        // The new total goes to three places: the header text, ShortCommentObserver, and
        // QaDataChangeManager.replyNotify with type 2 and questId.
        commentCountsTV.setText(String.format(getResources().getString(R.string.all_comment_counts), "" + count));
        ShortCommentObserver.getInstance().notifyCommentCounts(count);
        QaDataChangeManager.getInstance().replyNotify(2, questId, count);
    }

    /**
     * Praise results cause no change in this dialog.
     */
    @Override
    public void onAnswerPraiseFailure(int errorCode, String errorMsg) {

    }

    @Override
    public void onAnswerPraiseSuccess() {

    }


    @Override
    public void addOneTwoCommentData(int pid, Childrens childrens) {
        // Adds a second-level comment under the row whose id is pid.
        adapter.addOneTwoComment(pid, childrens);
    }

    @Override
    public void delOneTwoCommentData(int pid, int childId) {
        // After the child is removed, setting the adapter again makes the list rebuild its rows.
        adapter.removeOneTwoComment(pid, childId);
        myListView.setAdapter(adapter);
    }

    @Override
    public void priseCommentNotify(int pid, int goodId, int type) {
        // Passes the praise change for pid to the adapter, which updates the matching row.
        adapter.priseNotify(pid, goodId, type);
    }

    /**
     * Reply notifications cause no change in this dialog.
     */
    @Override
    public void replyCommentNotify(int pid, int type) {
    }
}
