/*
 * Shows one knowledge post chosen by id, with its author header, text-and-image body, praise and
 * share counters and a paged list of answers that the viewer can extend with text, emoji or
 * @mentions. onCreate reads the id, builds the list with two header views and the emoji input bar,
 * registers the activity with each request manager and shared notifier, and requests the detail. A
 * successful detail renders the body and, for a passed post, loads answer page 0. Later pull
 * gestures page through the answers. knowledgeData is changed locally and then broadcast through
 * KnowledgeHelper, whose callbacks refresh the counters here and on other screens. replyMap keeps
 * the mentions typed into the input box until that text is sent or cleared.
 */
package com.torbeto.dianniu.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.barlibrary.ImmersionBar;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.QuestAnswerAdapter;
import com.torbeto.dianniu.adapter.UserInfoHolder;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.customView.SpanTextView;
import com.torbeto.dianniu.data.Childrens;
import com.torbeto.dianniu.data.KnowImageData;
import com.torbeto.dianniu.data.KnowPraseData;
import com.torbeto.dianniu.data.KnowledgeData;
import com.torbeto.dianniu.data.QuestAnswerListData;
import com.torbeto.dianniu.emojiUtils.DisplayUtils;
import com.torbeto.dianniu.emojiUtils.EmotionMainFragment;
import com.torbeto.dianniu.http.ErrorCode;
import com.torbeto.dianniu.listener.IKnowAnswerAddListener;
import com.torbeto.dianniu.listener.IKnowAnswerDelListener;
import com.torbeto.dianniu.listener.IKnowAnswerListListener;
import com.torbeto.dianniu.listener.IKnowGoodListener;
import com.torbeto.dianniu.listener.IKnowledgeCollectListener;
import com.torbeto.dianniu.listener.IKnowledgeDelListener;
import com.torbeto.dianniu.listener.IKnowledgeDetailListener;
import com.torbeto.dianniu.listener.IScoreReduceListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.manager.KnowAnswerAddManger;
import com.torbeto.dianniu.manager.KnowAnswerDelManger;
import com.torbeto.dianniu.manager.KnowAnswerListManger;
import com.torbeto.dianniu.manager.KnowDelManager;
import com.torbeto.dianniu.manager.KnowDetailManager;
import com.torbeto.dianniu.manager.KnowGoodManager;
import com.torbeto.dianniu.manager.KnowledgeCollectManager;
import com.torbeto.dianniu.manager.ScoreReduceManager;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.KnowledgeHelper;
import com.torbeto.dianniu.update.ScoreChangeManager;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each listener interface is served by a manager or shared helper created in initData, and every
 * registration made there is removed again in onDestroy.
 */
public class KnowDetailActivity extends BaseActivity implements View.OnClickListener,
												IKnowledgeDetailListener,
												IKnowGoodListener, 
												IKnowledgeDelListener,
												KnowledgeHelper.IKnowledgeChangedListener,
                                                IScoreReduceListener,
                                                IKnowAnswerListListener,
                                                IKnowAnswerAddListener,
                                                CommentLongClickHelper.ICommentLongListener,
                                                IKnowAnswerDelListener,
                                                TwoComDataChangeManager.ITwoComDataChangerListener,
                                                IKnowledgeCollectListener{

	private ImageButton backImageBtn;
	private TextView titleTV;
	private ImageButton rightImageBtn;
	private ImageView aFriendIV;
	private TextView deleteTV;
	private TextView forwardTV;
	private TextView praiseTV;
	private TextView answerTV;
	private TextView mTitleTV;
	private LinearLayout conentLayout;
	
	private KnowledgeData knowledgeData;
	private KnowGoodManager goodManger;
	private KnowDetailManager manager;
	private KnowDelManager delManager;
	private KnowledgeHelper knowledgeHelper;
	private KnowAnswerAddManger answerAddManger;
	private KnowAnswerDelManger answerDelManger;
	/**
	 * Answer id from the most recent delete request, read back in onKnowAnswerDelSuccess to know
	 * which row to drop.
	 */
	private int delId;
	private PullToRefreshListView pullListView;
	private ListView myListView;
	/**
	 * Set once in getData, then used for every request and to filter the shared notifications down
	 * to this post.
	 */
	private int knowledgeId;
	private UserInfoHolder holder;
	private ScoreReduceManager scoreReduceManager;
	private KnowAnswerListManger answerListManager;
	private TextView scoreCountTV;
	private Button readKnowBtn;
	private QuestAnswerAdapter adapter;
	private View allComment;
	private TextView commentCountsTV;
	private TwoComDataChangeManager twoComDataChangeManager;
	private SpanTextView mSpanTextView;
	private final String imageStart = "<img src=\"";
	private final String imageEnd = "\">";

    /**
     * Answer page size; a page number p becomes the offset p * 10, so page 2 asks for rows 20 to
     * 29.
     */
    private final int PAGE_COUNTS = 10;
    private int currentPage = 0;
    private Map<Integer,String> replyMap = new HashMap<>();
    /**
     * Records the direction of the last answer request, so the response either replaces the rows
     * (down) or appends them (up), and a failed pull up can step currentPage back.
     */
    private boolean IsPullDown = false;
    private int REQ_CODE = 120;
    private KnowledgeCollectManager knowledgeCollectManager;

    private LinearLayout commentLayout;
    private EmotionMainFragment emotionMainFragment;
    private InputMethodManager mInputManager;
    private Button bar_btn_send;
    private ImageView bar_image_add_btn;
    private EditText bar_edit_text;
    private ImageView chosePicIV;
    /**
     * Loading dialog shown while an answer is being posted; both answer-add callbacks dismiss it.
     */
    private Dialog dialog;

    /**
     * Pull down reloads answers from page 0; pull up asks for the page after currentPage.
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

    /**
     * Returning true consumes the editor action. An incomplete profile is always consumed with a
     * prompt, whatever the action. An empty comment returns false so the keyboard keeps its
     * default behaviour, and actions other than send also fall through unhandled.
     */
    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (!GlobalContext.getPerfectData()) {
                ErrorDialogHelper.getInstance().showPerfectAuth(KnowDetailActivity.this);
                handled = true;
            } else {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String comment = bar_edit_text.getText().toString().trim();
                    if (comment == null || "".equals(comment)) {
                        Notification.toast(KnowDetailActivity.this, "请输入你的评论!");
                        handled = false;
                    } else {
                        // The trimmed text only decides emptiness; addAnswerComment reads the edit
                        // box again and sends it untrimmed.
                        addAnswerComment(comment);
                        emotionMainFragment.onBackPress();
                        handled = true;
                    }
                }
            }
            return handled;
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
            if (s.length() == 0) {
                bar_edit_text.setHint(getResources().getString(R.string.qa_detail_hint));
                if (replyMap != null) {
                    replyMap.clear();
                }
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_know_detail);
		// The order matters: getData sets knowledgeId before initData requests with it, initView
		// finds myListView before addHeadView attaches headers to it, initEmojiView (inside
		// initView) finds the bar views that initEmotionMainFragment binds, and initData comes
		// last so every listener is registered before a response can arrive.
		getData();
		showDefaultWaittingView();
		initView();
		addHeadView();
        initEmotionMainFragment();
		initData();
        initListener();
	}

    /**
     * Colours the status and navigation bars; keyboardEnable lets the bar library adjust the
     * layout when the soft keyboard opens.
     */
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.title_bg)
                .keyboardEnable(true)
                .navigationBarColor(R.color.white)
                .init();
    }

    private void initListener() {
        // Row positions count the header rows ahead of the adapter's own rows. addHeadView adds
        // two headers and the offset of 3 counts one row more, so it must change whenever the
        // header rows change.
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // 减去列表头部视图的数量
               QuestAnswerListData data = (QuestAnswerListData) adapter.getItem(position - 3);
                // Opens the second-level comment screen for the tapped answer, passing the post
                // id, the answer id, the constant 3 and the answer itself.
                ActivityUtils.intoTwoCommentActivity(KnowDetailActivity.this,data.knowledgeId,data.id,3,data);
            }
        });
    }

    private void getData() {
		Intent intent = getIntent();
		// The scheme extra wins when both extras are present; for example "42" gives id 42 even if
		// "intent.id" holds another value.
		String id = intent.getStringExtra("intent.scheme.id");
		if (id != null) {
			// A non-numeric scheme id leaves knowledgeId 0, as does the lack of both extras.
			try {
				knowledgeId = Integer.valueOf(id);
			} catch (NumberFormatException e) {
				knowledgeId = 0;
			}
		} else {
			knowledgeId = intent.getIntExtra("intent.id", 0);
		}
		// Gives knowledgeData a non-null object holding only the id until the detail response
		// replaces it.
		knowledgeData = new KnowledgeData();
		knowledgeData.setId(knowledgeId);
	}
	
	/**
	 * Builds the post header and the "all comments" header and attaches them to the list before
	 * the adapter is set; on older Android versions ListView accepts header views only before
	 * setAdapter.
	 */
	private void addHeadView() {
		holder = new UserInfoHolder();
		View headView = LayoutInflater.from(this).inflate(R.layout.know_headview, null);
		
		holder.headIV = (ImageView) headView.findViewById(R.id.user_head);
		holder.nameTV = (TextView) headView.findViewById(R.id.user_name);
		holder.labelTV = (TextView) headView.findViewById(R.id.user_label);
		holder.sexIV = (ImageView) headView.findViewById(R.id.user_sex);
		holder.partnerIV = (ImageView) headView.findViewById(R.id.user_partner);
		holder.addV = (ImageView) headView.findViewById(R.id.add_v_iv);
		holder.headInfoLayout = (LinearLayout) headView.findViewById(R.id.user_head_layout);
		
		deleteTV = (TextView) headView.findViewById(R.id.include_delete_tv);
		forwardTV = (TextView) headView.findViewById(R.id.include_forward_tv);
		praiseTV = (TextView) headView.findViewById(R.id.include_praise_tv);
		answerTV = (TextView) headView.findViewById(R.id.include_answer_tv);
		
		mTitleTV = (TextView) headView.findViewById(R.id.know_detail_title);
		conentLayout = (LinearLayout) headView.findViewById(R.id.know_detail_contentLayout);
		scoreCountTV = (TextView) headView.findViewById(R.id.score_count);
		readKnowBtn = (Button) headView.findViewById(R.id.read_knowledge_btn);
		
		// The delete view is not wired here; display gives it a listener only when the viewer owns
		// the post.
		praiseTV.setOnClickListener(this);
		forwardTV.setOnClickListener(this);
		holder.headInfoLayout.setOnClickListener(this);
		holder.headIV.setOnClickListener(this);
		readKnowBtn.setOnClickListener(this);

        // Header order fixes the row layout: the post header comes first and the comment-count
        // header second, ahead of all answer rows.
        myListView.addHeaderView(headView);

		allComment = LayoutInflater.from(this).inflate(R.layout.all_comment_layout, null);
		commentCountsTV = (TextView) allComment.findViewById(R.id.all_comment_counts_tv);
		
        myListView.addHeaderView(allComment);
		
		adapter = new QuestAnswerAdapter(this,3);
		myListView.setAdapter(adapter);
		
		// A null listener still marks these views clickable, so taps on them are consumed by the
		// view and do not reach the list's item handler, which expects positions past the headers.
		headView.setOnClickListener(null);
		allComment.setOnClickListener(null);
	}
	
	private void initView() {
		backImageBtn = (ImageButton) findViewById(R.id.back_button);
		titleTV = (TextView) findViewById(R.id.title);
		rightImageBtn = (ImageButton) findViewById(R.id.right_imagebutton);
		titleTV.setText("查看干货");
		backImageBtn.setOnClickListener(this);
		rightImageBtn.setVisibility(View.VISIBLE);
		rightImageBtn.setImageResource(R.drawable.sandian);
		rightImageBtn.setOnClickListener(this);
		
		pullListView = (PullToRefreshListView) findViewById(R.id.know_detail_refresh_view);
		
		// BOTH lets one widget serve as the refresh at the top and the next-page load at the
		// bottom.
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullListView.setOnRefreshListener(onRefreshListener);
		myListView = pullListView.getRefreshableView();
		// With TRANSCRIPT_MODE_NORMAL the list follows new rows only when it is already scrolled
		// to the bottom.
		myListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		registerForContextMenu(myListView);

        initEmojiView();
	}

    private void initEmojiView() {
        commentLayout = (LinearLayout) findViewById(R.id.know_detail_comment_layout);
        bar_image_add_btn = (ImageView) findViewById(R.id.bar_image_add_btn);
        bar_btn_send = (Button) findViewById(R.id.bar_btn_send);
        // Runs the same checks as the keyboard send action: an incomplete profile gets the prompt,
        // empty text gets a toast, and otherwise the answer is posted and the emoji panel or
        // keyboard is closed. The double-click guard keeps one tap from posting twice.
        bar_btn_send.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (!GlobalContext.getPerfectData()) {
                    ErrorDialogHelper.getInstance().showPerfectAuth(KnowDetailActivity.this);
                } else {
                    String comment = bar_edit_text.getText().toString().trim();
                    if (comment == null || "".equals(comment)) {
                        Notification.toast(KnowDetailActivity.this, "请输入你的评论!");
                    } else {
                        addAnswerComment(comment);
                        emotionMainFragment.onBackPress();
                    }
                }
            }
        });
        bar_edit_text = (EditText) findViewById(R.id.bar_edit_text);
        bar_edit_text.setOnClickListener(this);
        bar_edit_text.setOnEditorActionListener(actionListener);
        bar_edit_text.addTextChangedListener(watcher);

        chosePicIV = (ImageView) findViewById(R.id.bar_image_chose_pic);
        aFriendIV = (ImageView) findViewById(R.id.bar_image_a_friends);
        chosePicIV.setOnClickListener(this);
        aFriendIV.setOnClickListener(this);
    }

    /**
     * Creates the emoji fragment that switches the input bar between the soft keyboard and the
     * emoji panel, bound to the list, the add button and the edit box found in initEmojiView.
     */
    private void initEmotionMainFragment() {
        //构建传递参数
        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", true);
        bundle.putBoolean("hide bar's editText and btn", false);
        emotionMainFragment =  ((EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle));
        emotionMainFragment.bindToContentView(pullListView, bar_image_add_btn, bar_edit_text);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        // The transaction goes on the back stack, but onBackPressed below finishes the activity
        // directly instead of calling super, so a back press never pops this entry.
        transaction.addToBackStack(null);
        transaction.commit();
    }
	
	private void initData() {
		manager = new KnowDetailManager(this);
		manager.addKnowledgeDetailListener(this);
		goodManger = new KnowGoodManager(this);
		goodManger.addKnowGoodListener(this);
		delManager = new KnowDelManager(this);
		delManager.addKnowledgeDelListener(this);
        scoreReduceManager = new ScoreReduceManager(this);
        scoreReduceManager.addScoreReduceListener(this);
        answerListManager = new KnowAnswerListManger(this);
        answerListManager.addknowAnswerListListener(this);
        // The answer-add manager, KnowledgeHelper, CommentLongClickHelper and
        // TwoComDataChangeManager come from getInstance, so their registrations outlive this
        // activity unless onDestroy removes them.
        answerAddManger = KnowAnswerAddManger.getInstance(this);
        answerAddManger.addknowAnswerAddListener(this);
		knowledgeHelper = KnowledgeHelper.getInstance();
		knowledgeHelper.addListener(this);
        answerDelManger = new KnowAnswerDelManger(this);
        answerDelManger.addknowAnswerDelListener(this);
        knowledgeCollectManager = new KnowledgeCollectManager(this);
        knowledgeCollectManager.addknowCollectListener(this);
        CommentLongClickHelper.getInstance().addCommentLongClickListener(this);
        twoComDataChangeManager = TwoComDataChangeManager.getInstance();
        twoComDataChangeManager.addCommentChangeListener(this);
		// The detail request goes out last so that every callback above is already registered.
		reqData();
	}
	
	/**
	 * Also called after a successful score payment, so the post is fetched and rendered again.
	 */
	private void reqData() {
		manager.knowledgeDetail(GlobalContext.getAccountId(),knowledgeId);
	}

    private void reqAnswerList(int page) {
        // Asks for PAGE_COUNTS answers from offset page * PAGE_COUNTS, for example offset 30 for
        // page 3; the trailing 0 is passed as-is.
        answerListManager.knowAnswerList(GlobalContext.getAccountId(),knowledgeId,page * PAGE_COUNTS,PAGE_COUNTS,0);
    }

    private void pullUpRequest() {
        IsPullDown = false;
        // The page counter advances before the request, and a failed request steps it back. A
        // later pull down resets it to 0.
        currentPage ++;
        reqAnswerList(currentPage);
    }

    /**
     * Also called from onKnowledgeDetailSuccess to load the first page once a passed post is
     * shown.
     */
    private void pullDownRequest() {
        IsPullDown = true;
        currentPage = 0;
        reqAnswerList(currentPage);
    }

	/**
	 * Both branches put the server message into the waiting view. The already-deleted code also
	 * broadcasts the deletion, so other screens holding this post can drop it.
	 */
	@Override
	public void onKnowledgeDetailFailure(int errorCode, String errorMsg) {
		if (errorCode == ErrorCode.QA_ALEARY_DEL) {
			showWaittingView(errorMsg);
			knowledgeHelper.deleteNotify(knowledgeId);
		} else {
			showWaittingView(errorMsg);
		}
		
	}

	/**
	 * The content layout is emptied before display because a second detail response, such as the
	 * one after a score payment, would otherwise append the body twice. Only a passed post loads
	 * answers and rebroadcasts its answer and praise counts. Any other status removes the
	 * comment-count header and hides the input bar. The whole block is skipped when data is null.
	 */
	@Override
	public void onKnowledgeDetailSuccess(KnowledgeData data) {
		dismissWaittingView();
		knowledgeData = data;
		if (data != null) {
		    conentLayout.removeAllViews();
			display(knowledgeData);
			if (KnowledgeData.STATUS_PASS == data.getStatus()) {
                pullDownRequest();
                knowledgeHelper.replyNotify(data.getId(),data.getAnswerCount());
                knowledgeHelper.goodNotify(data.getId(),data.getIsGood(),data.getGoodCount());
            } else {
                myListView.removeHeaderView(allComment);
                commentLayout.setVisibility(View.GONE);
            }
		}
	}

	/**
	 * Fills the header from the detail. data.getUserInfo() must be non-null, since its fields are
	 * read without a check.
	 */
	@SuppressWarnings("deprecation")
	private void display(KnowledgeData data) {
		mTitleTV.setText(data.getSubject() == null ? "" : data.getSubject());
		GlideLoadUtils.getInstance().displayHeadImage(this, holder.headIV, data.getUserInfo().headPic);
		
		holder.nameTV.setText(data.getUserInfo().realName);
		holder.labelTV.setText(data.getUserInfo().label);
		Utils.showSex(this, data.getUserInfo().sex, holder.sexIV);
		Utils.showPartner(this, data.getUserInfo().partner,holder.partnerIV);
	    Utils.showAuth(data.getUserInfo(),holder.addV);
	    Utils.showPriseCounts(data.getAnswerCount(),answerTV);
	    showCounts(data.getAnswerCount());
	    
	    Utils.praiseChanged(this, data.getIsGood(), data.getGoodCount(), praiseTV);
	    
	    // Only the author of the post sees the delete action.
	    if (GlobalContext.getAccountId() == data.getUserInfo().accountId) {
	    	deleteTV.setVisibility(View.VISIBLE);
	        deleteTV.setOnClickListener(this);
	    } else {
	    	deleteTV.setVisibility(View.GONE);
	    } 
	    
	    // Pending and refused posts hide the answer, praise and share counters; nothing in display
	    // makes them visible again.
	    if (data.getStatus() == KnowledgeData.STATUS_INIT || data.getStatus() == KnowledgeData.STATUS_REFUSE) {
	    	answerTV.setVisibility(View.INVISIBLE);
	    	praiseTV.setVisibility(View.INVISIBLE);
	    	forwardTV.setVisibility(View.INVISIBLE);
	    }

        GlobalUserData userData = new GlobalUserData();
        userData.setScore(data.getLookAccountScore());
        ScoreChangeManager scoreChangeManager = ScoreChangeManager.getInstance();
        scoreChangeManager.updateScore();
        // Shows the viewer's current score, taken from the detail, in the score label.
        String my_score = String.format(getResources().getString(R.string.my_score_detail), ""+data.getLookAccountScore());
        scoreCountTV.setText(my_score);

        // The pay button shows when the post is not yet bought and costs more than zero, for
        // example isScoreBuy 0 with score 5 shows a button priced at 5. A bought post or a price
        // of 0 hides both views. Any other combination leaves their visibility as it was.
        if (data.getIsScoreBuy() == 0 && data.getScore() > 0) {
            readKnowBtn.setVisibility(View.VISIBLE);
            scoreCountTV.setVisibility(View.VISIBLE);
            if (data.getUserInfo() != null) {

            }
            String reduce_score = String.format(getResources().getString(R.string.reduce_score),""+data.getScore());
            readKnowBtn.setText(reduce_score);
        } else if (1 == data.getIsScoreBuy() || data.getScore() == 0) {
            readKnowBtn.setVisibility(View.GONE);
            scoreCountTV.setVisibility(View.GONE);
        }

	    String content = data.getContent();
	    List<KnowPraseData> praseList = splitImageContentByImages(content,data.getNoticeJson());

	    // Rendering starts at segment 0 and continues one segment at a time, so the order of the
	    // views matches the order of the text.
	    insertContent(praseList, 0);
	}
	
	private void showCounts(int counts) {
		String str = String.format(getResources().getString(R.string.all_comment_counts),""+counts);
		commentCountsTV.setText(str);
	}

	/**
	 * Dispatches clicks from the title bar, the header, the input bar and the pay button by view
	 * id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_head:
		case R.id.user_head_layout:
			ActivityUtils.intoHeadInfoActivity(knowledgeData.getUserInfo().accountId,this);
			break;
		case R.id.include_praise_tv:
			flipPraise();
			// Praise is optimistic: local state flips first, the request goes out, and the
			// broadcast also reaches goodNotify here, which redraws praiseTV. onKnowGoodFailure
			// flips the state back.
			goodManger.knowGood(GlobalContext.getAccountId(),knowledgeData.getId());
			knowledgeHelper.goodNotify(knowledgeId, knowledgeData.getIsGood(), knowledgeData.getGoodCount());
			break;
		case R.id.include_forward_tv:  //转发
			// Every share uses the fixed logo under the CDN base as its image.
			String imageUrl = GlobalContext.cdndownUrl + "logo.png";
			
			ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
			shareSDKManager.showShare(this, knowledgeData.getShortContent(), 8, imageUrl, knowledgeData.getId());
			break;
		case R.id.include_delete_tv:  // 删除
			showDeleteDialog();
			break;
        case R.id.bar_image_chose_pic:
            // Hands the current text, the mentions and the post id to the picture-comment screen,
            // then closes this screen's keyboard or emoji panel.
            SerializableMap map = new SerializableMap();
            map.setMap(replyMap);

            Bundle bundle = new Bundle();
            bundle.putInt("intent.comment.questId",knowledgeId);
            bundle.putString("intent.comment.content",bar_edit_text.getText().toString());
            bundle.putString("intent.comment.image.urls","");
            bundle.putSerializable("intent.commnet.noticejson",map);
            bundle.putInt("intent.type",3);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this,WithPicCommentActivity.class);
            startActivity(intent);
            //在知道详情界面跳转到带照片评论界面时，应该把知道详情界面的键盘关闭
            hideKeyboard();
            break;
        case R.id.bar_image_a_friends:
            Intent aIntent = new Intent();
            aIntent.setClass(this,SelectFriendActivity.class);
            // The picked friend comes back through onActivityResult with REQ_CODE.
            startActivityForResult(aIntent,REQ_CODE);
            break;
		case R.id.back_button:
			finish();
			break;
		case R.id.right_imagebutton:
            showCollectDialog();
			break;
		case R.id.read_knowledge_btn://减去知道分数
            // The constant 6 and the post id are passed as-is; success reloads the detail and a
            // failure shows a dialog or toast.
            scoreReduceManager.scoreReduce(GlobalContext.getAccountId(), 6, knowledgeId);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Flips the praise state and moves the count by one with it.
	 */
	private void flipPraise() {
		// For example isGood 0 with count 4 becomes isGood 1 with count 5; a second call returns
		// it to 0 and 4.
		int goodCounts = knowledgeData.getGoodCount();
		if (knowledgeData.getIsGood() == 0) {
			knowledgeData.setIsGood(1);
			goodCounts++;
		} else {
			knowledgeData.setIsGood(0);
			goodCounts--;
		}
		knowledgeData.setGoodCount(goodCounts);
	}

	/**
	 * A second flip undoes the optimistic change made in onClick, and the broadcast redraws the
	 * restored count everywhere.
	 */
	@Override
	public void onKnowGoodFailure(int errorCode, String errorMsg) {
		flipPraise();
		knowledgeHelper.goodNotify(knowledgeId, knowledgeData.getIsGood(), knowledgeData.getGoodCount());
	}

	@Override
	public void onKnowGoodSuccess() {
		
		
	}
	
	private void showDialog() {
		CommentLongClickHelper.getInstance().showReportDialog(this, ReportType.TYPE_KNOW, knowledgeId);
	}

    /**
     * Reuses the shared bottom-sheet layout with only the report button visible, relabelled as
     * collect or cancel collect from isCollect(). This local dialog is separate from the
     * loading-dialog field of the same name. Window setup is wrapped so a failure there still lets
     * the sheet show.
     */
    private void showCollectDialog() {
        final Dialog dialog = new Dialog(this,R.style.custom_Dialog);

        try {
            Window win = dialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0 ,0);
            win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
            win.setWindowAnimations(R.style.buttom_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View view = LayoutInflater.from(this).inflate(R.layout.custom_bottom_dialog, null);

        Button replyBtn = (Button) view.findViewById(R.id.custom_bottom_reply);
        View replyLine = view.findViewById(R.id.custom_bottom_reply_line);
        Button copyBtn = (Button) view.findViewById(R.id.custom_bottom_copy);
        View copyLine = view.findViewById(R.id.custom_bottom_copy_line);
        Button reportBtn = (Button) view.findViewById(R.id.custom_bottom_report);
        View reportLine = view.findViewById(R.id.custom_bottom_report_line);
        Button deleteBtn = (Button) view.findViewById(R.id.custom_bottom_delete);
        Button cancelBtn = (Button) view.findViewById(R.id.custom_bottom_cancel);

        reportBtn.setText(knowledgeData.isCollect() == 1 ? getResources().getString(R.string.cancel_collect) : getResources().getString(R.string.collect));
        replyBtn.setVisibility(View.GONE);
        replyLine.setVisibility(View.GONE);
        copyBtn.setVisibility(View.GONE);
        copyLine.setVisibility(View.GONE);

        reportBtn.setVisibility(View.VISIBLE);
        reportLine.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.GONE);

        dialog.setCanceledOnTouchOutside(true);

        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Sends the toggle request; the local collect flag changes only when
                // onKnowCollectSuccess arrives.
                knowledgeCollectManager.knowledgeCollect(knowledgeId);
            }
        });


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();
    }
	
	/**
	 * A confirmation dialog comes first; only its confirm button sends the delete request, and the
	 * success callback closes the screen.
	 */
	private void showDeleteDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.delete_know_notice));
		builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				delManager.knowledgeDel(GlobalContext.getAccountId(), knowledgeId);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
		builder.create().show();
	}

	/**
	 * Unregisters from every manager and shared notifier so that late responses and broadcasts
	 * stop calling into the destroyed activity. The null checks cover managers that were never
	 * created.
	 */
	@Override
	protected void onDestroy() {
        super.onDestroy();
        CommentLongClickHelper.getInstance().removeCommentLongClickListener(this);
        if (twoComDataChangeManager != null) {
            twoComDataChangeManager.removeCommentChangeListener(this);
        }
		if (manager != null) {
			manager.removeKnowledgeDetailListener(this);
		}
		if (goodManger != null) {
			goodManger.removeKnowGoodListener(this);
		}
		if (delManager != null) {
			delManager.removeKnowledgeDelListener(this);
		}
		if (knowledgeHelper != null) {
			knowledgeHelper.removeListener(this);
		}
        if (scoreReduceManager != null) {
            scoreReduceManager.removeScoreReduceListener(this);
        }
        if (answerDelManger != null) {
            answerDelManger.removeknowAnswerDelListener(this);
        }

        if (emotionMainFragment != null) {
            emotionMainFragment.removeEditText();
        }

        if (answerAddManger != null) {
            answerAddManger.removeknowAnswerAddListener(this);
        }

        if (answerListManager != null) {
            answerListManager.removeknowAnswerListListener(this);
        }

        if (knowledgeCollectManager != null) {
            knowledgeCollectManager.removeknowCollectListener(this);
        }

	}
	@Override
	public void onKnowledgeDelFailure(int errorCode, String errorMsg) {
		Notification.toast(this,errorMsg == null ? "" : errorMsg);
		
	}

	/**
	 * The deletion is broadcast before finishing so other lists can remove the post.
	 */
	@Override
	public void onKnowledgeDelSuccess() {
		knowledgeHelper.deleteNotify(knowledgeId);
		finish();
	}

	@Override
	public void addOneKnowledge(KnowledgeData data) {
		
	}

	@Override
	public void removeOneKnowledge(int knowledgeId) {
		
	}

	/**
	 * Runs for praise changes from any screen, this one included, but acts only on this post's id.
	 */
	@Override
	public void goodNotify(int knowledgeId, int isGood, int goodCount) {
		if (this.knowledgeId == knowledgeId) {
			knowledgeData.setIsGood(isGood);
			knowledgeData.setGoodCount(goodCount);
			Utils.praiseChanged(this, isGood, goodCount, praiseTV);
		}
	}

    /**
     * Keeps the stored answer count, the counter under the post and the comment-count header in
     * step.
     */
    @Override
	public void replyNotify(int knowledgeId, int answerCounts) {
		if (this.knowledgeId == knowledgeId) {
			knowledgeData.setAnswerCount(answerCounts);
			Utils.showPriseCounts(answerCounts,answerTV);
            showCounts(answerCounts);
		}
	}

	@Override
	public void visitorNotify(int knowledgeId, int visitorCounts) {
		if (this.knowledgeId == knowledgeId) {
			knowledgeData.setVisitorCount(visitorCounts);
		}
	}
	@Override
	public void modifyOneData(int knowledgeId, KnowledgeData data) {
		
	}

    /**
     * Error code 110 gets a dedicated dialog from ErrorDialogHelper; any other code shows the
     * server message as a toast.
     */
    @Override
    public void onScoreReduceFailure(int errorCode, String errorMsg) {
        if (errorCode == 110) {
            ErrorDialogHelper.getInstance().showNoScore(this);
        } else {
            Notification.toast(this, errorMsg == null ? "" : errorMsg);
        }
    }

    @Override
    public void onScoreReduceSuccess() {
        reqData();
    }

    /**
     * A failed pull up steps the page back so the next pull up asks again for the same offset; for
     * example 1 becomes 2 for the request and returns to 1. A failed pull down leaves the page at
     * 0.
     */
    @Override
    public void onKnowAnswerListFailure(int errorCode, String errorMsg) {
        dismissWaittingView();
        pullListView.onRefreshComplete(false, false);
        if (!IsPullDown && currentPage > 0) {
            currentPage --;
        }
    }

    /**
     * An empty or null list leaves the current rows in place, even on a pull down.
     */
    @Override
    public void onKnowAnswerListSuccess(List<QuestAnswerListData> list) {
        dismissWaittingView();
        pullListView.onRefreshComplete(false, false);
        if (list != null && list.size() > 0) {
            if (IsPullDown) {
                adapter.clear();
            }
            adapter.addData(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sums the measured heights of all adapter rows plus the dividers between them; three rows of
     * 100 px with a 2 px divider give 2 * 2 + 300 = 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        int totalHeight = 0;
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight(); // listItem.getMeasuredHeight() 获取子项的高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        params.height = (listView.getDividerHeight() * (adapter.getCount() - 1)) + totalHeight;
        listView.setLayoutParams(params);
    }

    @Override
    public void onKnowAnswerAddFailure(int errorCode, String errorMsg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Notification.toast(this,errorMsg == null ? "" :errorMsg);
    }

    /**
     * Only a top-level answer, with pid 0, resets the input and is added to the list; any other
     * answer only closes the loading dialog. Clearing the text also fires the watcher, which
     * repeats the hint and mention reset.
     */
    @Override
    public void onKnowAnswerAddSuccess(QuestAnswerListData obj) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (obj != null && obj.pid == 0) {
            bar_edit_text.setText("");
            bar_edit_text.setHint(getResources().getString(R.string.qa_detail_hint));
            if (replyMap != null) {
                replyMap.clear();
            }
            adapter.addOneData(obj);
            adapter.notifyDataSetChanged();
            int answerCount = knowledgeData.getAnswerCount();
            answerCount ++;
            // The local count is not changed directly; the broadcast reaches replyNotify here,
            // which stores the new value, for example 7 becomes 8.
            knowledgeHelper.replyNotify(knowledgeId, answerCount);
            // The post waits until the list has handled notifyDataSetChanged before moving the
            // selection.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    myListView.setSelection(2);
                }
            });
        }
    }

    @Override
    public void commentLongClick(QuestAnswerListData data) {
        // The row is removed and the count lowered once the server confirms the delete.
        delId = data.id;
        // The delete request is sent at once; no confirmation is shown on this screen.
        answerDelManger.knowAnswerDel(GlobalContext.getAccountId(),data.id);
    }

    @Override
    public void onKnowAnswerDelFailure(int errorCode, String errorMsg) {
        Notification.toast(this,errorMsg == null ? "" :errorMsg);
    }

    /**
     * Removes the row recorded in delId and broadcasts the lowered count, for example 5 becomes 4,
     * which replyNotify applies here.
     */
    @Override
    public void onKnowAnswerDelSuccess() {
        adapter.deleteById(delId);
        int counts = knowledgeData.getAnswerCount();
        counts --;
        knowledgeHelper.replyNotify(knowledgeId, counts);
    }

    @Override
    public void onKnowCollectFailure(int errorCode, String errorMsg) {

    }

    /**
     * Toggles the local flag so the next bottom sheet shows the opposite label.
     */
    @Override
    public void onKnowCollectSuccess() {
        if (1 == knowledgeData.isCollect()) {
            knowledgeData.setCollect(0);
            Notification.toast(this,"取消收藏成功");
        } else {
            knowledgeData.setCollect(1);
            Notification.toast(this,"收藏成功");
        }
    }

    /**
     * Splits the body into text segments (type 1) and image segments (type 2) in source order. An
     * image is a span starting with {"image": and ending at the first closing brace. For example
     * ab{"image":"x.png"}cd gives text "ab", an image at index 2 of length 17, and text "cd" from
     * index 19. content must not be null, since Pattern.matcher throws on null.
     */
    private List<KnowPraseData> splitImageContentByImages(String content, String noticeJson) {
        List<KnowPraseData> mContentList = new ArrayList<KnowPraseData>();
        Pattern pattern = Pattern.compile("\\{\"image\":[^}]*\\}");
        Matcher matcher = pattern.matcher(content);
        List<FindClass> resultList = new ArrayList<FindClass>();
        while(matcher.find()) {
            String tmp = matcher.group();
            FindClass find = new FindClass();
            find.index = matcher.start();
            find.content = tmp;
            resultList.add(find);
        }
        int preIndex = 0;
        for (int i = 0;i < resultList.size(); i++) {
            FindClass find = resultList.get(i);
            // The index test skips leading text only for a match at position 0. Two adjacent
            // images still produce an empty text segment between them.
            if (find.index > 0) {
                String str = content.substring(preIndex,find.index);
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
            // Only text segments carry noticeJson, which Utils.showSpanContent uses when it draws
            // that text.
            data.noticeJson = null;
            mContentList.add(data);

            preIndex = find.index + find.content.length();
        }

        if (preIndex < content.length()) {
            KnowPraseData data = new KnowPraseData();
            data.type = 1;
            data.index = preIndex;
            data.content = content.substring(preIndex,content.length());
            data.noticeJson = noticeJson;
            mContentList.add(data);
        }

        return mContentList;
    }

    /**
     * Adds one view per call and recurses to the next segment. Text continues at once, while an
     * image continues only from Glide's ready callback, so the views keep the segment order. Load
     * failure is not overridden on this target, so the later segments are added only after the
     * image before them is ready.
     */
    public void insertContent(final List<KnowPraseData> urls, final int index) {
        if (index < urls.size()) {
            final String url = urls.get(index).content;
            // This test is stricter than the split pattern: a span such as {"image":123} is split
            // out as an image but is drawn here as text.
            if (url.indexOf("{\"image\":\"") != -1) {    //为图片
                final KnowImageData imageData = praseUrl(url);
                String picUrl;
                // A path without "http" anywhere in it is prefixed with the CDN base, so "a/b.png"
                // becomes cdndownUrl + "a/b.png".
                int httpIndex = imageData.image.toLowerCase().indexOf("http");
                if (-1 == httpIndex) {
                    picUrl = GlobalContext.cdndownUrl + imageData.image;
                } else {
                    picUrl = imageData.image;
                }

                Glide.with(this).asBitmap()
                        .load(picUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                ImageView iv = new ImageView(KnowDetailActivity.this);

                                // Takes the decor view's width, even though the variable is named
                                // window_height.
                                int window_height = KnowDetailActivity.this.getWindow().getDecorView().getWidth();

                                float ver_padding = KnowDetailActivity.this.getResources().getDimension(R.dimen.dp10);

                                int d_width = window_height - (int) ver_padding - (int) ver_padding;
                                // Keeps the aspect ratio at the padded width; with width 1080 and
                                // padding 30, d_width is 1020 and a 500x250 bitmap becomes
                                // 1020x510. Multiplying before dividing avoids integer truncation
                                // of the ratio.
                                int d_height = bitmap.getHeight() * d_width / bitmap.getWidth();

                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, d_width, d_height, true);

                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                lp.setMargins(0, 0, 0, 0);
                                iv.setLayoutParams(lp);
                                iv.setImageBitmap(scaledBitmap);

                                conentLayout.addView(iv);

                                iv.setOnClickListener(new PicViewListener(index,urls));

                                insertContent(urls,index + 1);
                            }
                        });
            } else {
                // Each text segment gets its own view; the field keeps only the last one created.
                mSpanTextView = new SpanTextView(this);
                mSpanTextView.setGravity(Gravity.CENTER_VERTICAL);
                mSpanTextView.setTextColor(getResources().getColor(R.color.gray_text));
                mSpanTextView.setTextSize(16);
                mSpanTextView.setLineSpacing(DisplayUtils.dp2px(this, 6), 1);
                Utils.showSpanContent(this, urls.get(index).content, urls.get(index).noticeJson, mSpanTextView);
                conentLayout.addView(mSpanTextView);

                insertContent(urls,index + 1);
            }

        }
    }

    /**
     * Opens the image viewer over all images of the body, starting at the tapped one. Its segment
     * index is converted to an image-only position: with segments text, image, text, image, a tap
     * on segment 3 gives position 1.
     */
    class PicViewListener implements View.OnClickListener {

        private List<KnowPraseData> urls;
        private int index;

        public PicViewListener(int index,List<KnowPraseData> urls) {
            this.urls = urls;
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            int position = 0;
            ArrayList<String> resultList = new ArrayList<>();
            for (int i = 0; i < urls.size(); i ++) {
                if (index == i) {
                    position = resultList.size();
                }
                if (urls.get(i).type == 2) {
                    KnowImageData data = praseUrl(urls.get(i).content);
                    // Applies the same URL rule as insertContent, so the viewer loads the same
                    // addresses that were displayed.
                    if (data.image.toLowerCase().indexOf("http") != -1) {
                        resultList.add(data.image);
                    } else {
                        resultList.add(GlobalContext.cdndownUrl + data.image);
                    }
                }
            }
            Utils.imageBrower(KnowDetailActivity.this, position, resultList);
        }

        private List<String> getUrls(int index, List<KnowPraseData> list) {
            List<String> resultList = new ArrayList<>();
            for (KnowPraseData praseData : list) {
                if (praseData.type == 2) {
                    KnowImageData data = praseUrl(praseData.content);
                    resultList.add(data.image);
                }
            }
            return resultList;
        }
    }

    /**
     * Turns an image segment into KnowImageData. A failed parse returns an empty object with no
     * content or type; a successful one also records the raw segment and type 2.
     */
    private KnowImageData praseUrl(String url) {
        KnowImageData imageData = JsonUtil.toObject(url,KnowImageData.class);

        if (imageData == null) {
            imageData = new KnowImageData();
        } else {
            imageData.content = url;
            imageData.type = 2;
        }
        return imageData;
    }

    private void addAnswerComment(String comment) {
        // The dialog cannot be cancelled, so it stays until one of the answer-add callbacks
        // dismisses it.
        dialog = LoadingWaitDialog.createLoadingDialog(this, "");
        dialog.setCancelable(false);
        dialog.show();
        // Sends the full, untrimmed edit text with the mentions as JSON; the null and the two
        // zeros are passed as-is.
        answerAddManger.knowAnswerAdd(GlobalContext.getAccountId(),knowledgeId,bar_edit_text.getText().toString(),
                JsonUtil.mapToStringJson(replyMap),null,0,0);
    }

    // 隐藏输入法的判断
    float previousX = 0;
    float previousY = 0;
    float softHeight = 0;
    boolean inOutside = true;

    /**
     * On down, records the raw touch point and the window y of the emoji add button. A later move
     * of more than 30 px on either axis closes the keyboard or emoji panel when the down was above
     * that y; for example a down at 400 with the button at 1500, dragged 40 px, closes it. Every
     * event still goes on to super, so scrolling and taps work as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                previousX = ev.getRawX();
                previousY = ev.getRawY();

                int[] location = {0,0};
                bar_image_add_btn.getLocationInWindow(location);
                softHeight = location[1];

                inOutside = ev.getY() < softHeight ? true : false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = previousY - ev.getRawY();
                float dx = previousX - ev.getRawX();
                if ((Math.abs(dy) > 30 || Math.abs(dx) > 30) && inOutside) {
                    hideKeyboard();
                }
                break;
            case MotionEvent.ACTION_UP:
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * The emoji fragment handles the first back press while its panel or the keyboard is open;
     * otherwise the activity finishes.
     */
    @Override
    public void onBackPressed() {
        // 如果处于显示表情状态，则隐藏表情并且隐藏软件盘
        if (!emotionMainFragment.isInterceptBackPress()) {
            finish();
        }
    }

    private void hideKeyboard() {
        // The fragment's back handling closes both the soft keyboard and the emoji panel.
        emotionMainFragment.onBackPress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_CODE && resultCode == Activity.RESULT_OK) {
            String userName = data.getStringExtra("intent_nice_name");
            int friendId = data.getIntExtra("bundle_accountId", 0);
            if (userName != null && friendId != 0) {
                replyMap.put(friendId,userName);
                int index = bar_edit_text.getSelectionStart();
                Editable editable = bar_edit_text.getText();
                editable.insert(index,"@" + userName);
            }
        }
    }

    @Override
    public void addOneTwoCommentData(int id, Childrens childrens) {
        // Sub-comment changes made on the second-level screen are copied into the matching answer
        // row.
        adapter.addOneTwoComment(id,childrens);
    }

    @Override
    public void delOneTwoCommentData(int id, int childId) {
        adapter.removeOneTwoComment(id,childId);
        // Setting the adapter again makes the list rebuild every row after the removal.
        myListView.setAdapter(adapter);
    }

    @Override
    public void priseCommentNotify(int id, int isGood, int goodCounts) {
        adapter.priseNotify(id,isGood,goodCounts);
    }

    @Override
    public void replyCommentNotify(int id, int answerCounts) {

    }

    /**
     * A match found by splitImageContentByImages: where it starts in the content and its text.
     */
    class FindClass {
        public int index;
        public String content;
    }
}
