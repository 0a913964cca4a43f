/*
 * Searches posts of one category (QuestAddType.TYPE_FENGYU) and shows the matches in a paged list
 * with like, share, delete and open-detail actions. Submitting text in the search field empties
 * the adapter and asks QaManager for a first page. Reaching the list end asks for the next page.
 * Both requests use the adapter's last id, and results come back through onQaSuccess or
 * onQaFailure. Likes and confirmed deletes are broadcast through the shared AmDataChangeManager,
 * whose callbacks then update rows of that type here. Every listener registered in initManager is
 * removed again in onDestroy.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.powerfulrecyclerview.listener.OnLoadMoreListener;
import com.powerfulrecyclerview.ptr.HistoryThemeFooterView;
import com.powerfulrecyclerview.ptr.HistoryThemeHeaderView;
import com.powerfulrecyclerview.ptr.PowerfulRecyclerView;
import com.powerfulrecyclerview.ptr.SimDividerItemDecoration;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.FyAdapter;
import com.torbeto.dianniu.customView.ClearEditText;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.customView.LoadingWaitDialog;
import com.torbeto.dianniu.customView.NoDoubleActionListener;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.im.AddFriendActivity;
import com.torbeto.dianniu.listener.IQaListener;
import com.torbeto.dianniu.listener.IQuestDelListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.QuestAddType;
import com.torbeto.dianniu.manager.QaManager;
import com.torbeto.dianniu.manager.QuestDelManager;
import com.torbeto.dianniu.manager.QuestGoodManager;
import com.torbeto.dianniu.update.AmDataChangeManager;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PictureDownloadUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FySearchActivity extends AppCompatActivity implements IQaListener, AmDataChangeManager.IAmDataListener, android.view.View.OnClickListener
        , FyAdapter.OnItemClickListener, IQuestDelListener, OnLoadMoreListener{

    PowerfulRecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ImageView backIV;
    private TextView addFriend, jobTV, recruitTV, actTV, nearTV;
    private LinearLayout noDataLayout;
    private TextView noDataTV;

    private FyAdapter adapter;
    private HistoryThemeHeaderView header;
    private HistoryThemeFooterView footerView;

    private QaManager manager;
    private ClearEditText clearEditText;
    private Button cancelBtn;
    private AmDataChangeManager amDataChangeManager;
    private QuestDelManager questDelManager;
    private Dialog dialog;
    /**
     * Page size sent as the count in every search and load-more request.
     */
    private final int PAGE_COUNTS = 10;
    private int lastVisibleItem = 0;
    /**
     * Trimmed text of the last submitted search. onLoadMore reuses it, so later pages follow that
     * query even if the field has since been edited.
     */
    private String searchContent;
    /**
     * Id of the post whose delete request is in flight; broadcast as removed once it succeeds.
     */
    private int pendingDelId;

    /**
     * Managers are created before the views are bound, so QaManager exists by the time any search
     * can be submitted from the field set up in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        setContentView(R.layout.activity_qa_search);
        initManager();
        initView();
        initBaseView();
    }

    protected void initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.title_bg).navigationBarColor(R.color.white).init();
    }

    /**
     * Registers this activity with three sources: search results from QaManager, shared change
     * events from the AmDataChangeManager singleton, and delete results from QuestDelManager.
     */
    private void initManager() {
        manager = new QaManager(this);
        manager.addQaListener(this);
        amDataChangeManager = AmDataChangeManager.getInstance();
        amDataChangeManager.addAmChangeListener(this);
        questDelManager = new QuestDelManager(this);
        questDelManager.addQuestDelListener(this);
    }

    /**
     * Refresh is disabled and only load-more is enabled, so new pages arrive only through
     * onLoadMore when the user reaches the footer.
     */
    private void initRecycler() {
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        adapter = new FyAdapter(this, 2);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimDividerItemDecoration(this));

        header = (HistoryThemeHeaderView) LayoutInflater.from(this).inflate(R.layout.history_header_theme, recyclerView, false);
        footerView = (HistoryThemeFooterView) LayoutInflater.from(this).inflate(R.layout.history_footer_theme, recyclerView, false);

        recyclerView.setHeaderView(header);
        recyclerView.setFooterView(footerView);
        recyclerView.setLoadMoreEnable(true);
        recyclerView.setRefreshEnable(false);
        recyclerView.setOnLoadMoreListener(this);
    }

    private void initView() {
        cancelBtn = (Button) findViewById(R.id.title_search_cancel);
        cancelBtn.setOnClickListener(this);
        backIV = (ImageView) findViewById(R.id.title_search_back);
        backIV.setOnClickListener(this);
        backIV.setVisibility(View.GONE);
        clearEditText = (ClearEditText) findViewById(R.id.title_search_clearET);
        clearEditText.setHint(getResources().getString(R.string.am_search_hint));
        noDataLayout = (LinearLayout) findViewById(R.id.search_nodata_layout);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataTV = (TextView) findViewById(R.id.no_data_tv);

        recyclerView = (PowerfulRecyclerView) findViewById(R.id.search_qa_listview);
        initRecycler();

        // Each submit shows a blocking dialog and clears the adapter before building the request.
        // This way the last id read in requstData comes from an empty list rather than from the
        // previous query's rows. The request is then sent with the "down" flag, while load-more
        // uses "up".
        clearEditText.setOnEditorActionListener(new NoDoubleActionListener() {
            @Override
            public void noDoubleAciton() {
                showDialog();
                adapter.cleanData();
                searchContent = clearEditText.getText().toString().trim();
                requstData(searchContent, "down");
            }
        });
    }

    /**
     * Not cancelable, so the screen waits until onQaSuccess or onQaFailure dismisses it. Each call
     * replaces the dialog field with a new dialog.
     */
    private void showDialog() {
        dialog = LoadingWaitDialog.createLoadingDialog(this, "");
        dialog.setCancelable(false);
        dialog.show();
    }

    private void initBaseView() {
        addFriend = (TextView) findViewById(R.id.other_include_friend);
        jobTV = (TextView) findViewById(R.id.other_include_job);
        recruitTV = (TextView) findViewById(R.id.other_include_recruit);
        actTV = (TextView) findViewById(R.id.other_include_act);
        nearTV = (TextView) findViewById(R.id.other_include_near);
        addFriend.setOnClickListener(this);
        jobTV.setOnClickListener(this);
        recruitTV.setOnClickListener(this);
        actTV.setOnClickListener(this);
        nearTV.setOnClickListener(this);
    }

    /**
     * The singleton AmDataChangeManager outlives this activity, so the listeners must be removed
     * here or they would call back into a destroyed screen. A dialog still showing is dismissed so
     * its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(manager != null) {
            manager.removeQaListener(this);
        }
        if(amDataChangeManager != null) {
            amDataChangeManager.removeAmChangeListener(this);
        }
        if(questDelManager != null) {
            questDelManager.removeQuestDelListener(this);
        }
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The five shortcut views each start another activity, and the back icon and cancel button
     * both close this screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id) {
            case R.id.other_include_friend:
                intent(AddFriendActivity.class);
                break;
            case R.id.other_include_job:
                intent(ComRecruitActivity.class);
                break;
            case R.id.other_include_recruit:
                intent(JobListActivity.class);
                break;
            case R.id.other_include_act:
                Intent offline_intent = new Intent();
                offline_intent.setClass(this, ShopActActivity.class);
                startActivity(offline_intent);
                break;
            case R.id.other_include_near:
                intent(KnowListActivity.class);
                break;
            case R.id.title_search_back:
            case R.id.title_search_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    private void intent(Class cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /**
     * Sends the account id, the query, the category type, the page size and the adapter's last id
     * as a cursor. The refresh flag is "down" for a new search and "up" for the next page.
     */
    private void requstData(String content, String refresh) {
        manager.reqData(GlobalContext.getAccountId(), content, QuestAddType.TYPE_FENGYU, 0, PAGE_COUNTS,
                adapter.getLastId(), refresh);
    }

    /**
     * Stops the load-more footer and closes the dialog. Rows already in the adapter stay, so a
     * failed next page leaves earlier results on screen.
     */
    @Override
    public void onQaFailure(int errorCode, String errorMsg) {
        Notification.toast(this, errorMsg == null ? "" : errorMsg);
        recyclerView.stopLoadMore();
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Appends the page to the adapter, then chooses between the empty message and the list by the
     * adapter's total size. For example, a new search with zero results shows the message. A
     * search with results hides the keyboard and shows the list. The back icon becomes visible
     * after the first successful response.
     */
    @Override
    public void onQaSuccess(List<QaResponse> list) {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        noDataLayout.setVisibility(View.GONE);
        backIV.setVisibility(View.VISIBLE);
        recyclerView.stopLoadMore();
        if(list != null) {
            adapter.addBackwardList(list);
            if(adapter.getList().size() == 0) {
                noDataTV.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                Utils.hideSoftInput(this, clearEditText);
                noDataTV.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Like every change callback here, it acts only on events for this screen's category and
     * ignores other types.
     */
    @Override
    public void addOneData(int type, QaResponse addData) {
        if(type == QuestAddType.TYPE_FENGYU) {
            noDataLayout.setVisibility(View.GONE);
            adapter.addOneQuestData(addData);
        }
    }

    /**
     * After the row is dropped, the empty message follows whether any rows remain; deleting the
     * only remaining result shows it.
     */
    @Override
    public void removeOneData(int type, int questId) {
        if(type == QuestAddType.TYPE_FENGYU) {
            adapter.removeOneData(questId);
            if(adapter.getList().size() == 0) {
                noDataTV.setVisibility(View.VISIBLE);
            } else {
                noDataTV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lets the adapter update the row with this id, keeping like state and count in step with
     * changes made here or on other screens.
     */
    @Override
    public void priseNotify(int type, int questId, int isGood, int goodCounts) {
        if(type == QuestAddType.TYPE_FENGYU) {
            adapter.priseNotify(questId, isGood, goodCounts);
        }
    }

    @Override
    public void replyNotify(int type, int questId, int answerCounts) {
        if(type == QuestAddType.TYPE_FENGYU) {
            adapter.replyNotify(questId, answerCounts);
        }
    }

    @Override
    public void updateVisitor(int type, int questId, int visitorCounts) {
        if(type == QuestAddType.TYPE_FENGYU) {
            adapter.updateVisitor(questId, visitorCounts);
        }
    }

    @Override
    public void followStatus(int type, int accountId, int isFollow) {
        
    }

    @Override
    public void onQuestDelFailure(int errorCode, String errorMsg) {
        Notification.toast(this, errorMsg == null ? "" : errorMsg);
    }

    /**
     * Broadcasts the id saved just before the delete request. The row itself is dropped in
     * removeOneData when that event reaches this registered listener.
     */
    @Override
    public void onQuestDelSuccess() {
        if(amDataChangeManager == null) {
            amDataChangeManager = AmDataChangeManager.getInstance();
        }
        amDataChangeManager.notifyRemove(QuestAddType.TYPE_FENGYU, pendingDelId);
    }

    /**
     * Except for delete, each case reads a list position stored in the clicked view's tag under
     * that view's own id and indexes adapter.getList() with it.
     */
    @Override
    public void itemClick(View v) {
        int id = v.getId();
        switch(id) {
            case R.id.am_adapter_layout:
                int position = (int) v.getTag(R.id.am_adapter_layout);
                ActivityUtils.intoAmDetailActivity(this, QuestAddType.TYPE_FENGYU, adapter.getList().get(position).id);
                break;
            case R.id.anonymous_content:
                int contentPosition = (int) v.getTag(R.id.anonymous_content);
                QaResponse resp = adapter.getList().get(contentPosition);
                //非广告跳问答详情
                if(resp.advert != 1) {
                    ActivityUtils.intoAmDetailActivity(this, QuestAddType.TYPE_FENGYU, resp.id);
                }
                break;
            case R.id.include_answer_tv:
                int answerPosition= (int) v.getTag(R.id.include_answer_tv);
                QaResponse answerResp = adapter.getList().get(answerPosition);
                ActivityUtils.intoAmDetailActivity(this, QuestAddType.TYPE_FENGYU, answerResp.id);
                break;
            case R.id.include_praise_tv:
                int praisePosition= (int) v.getTag(R.id.include_praise_tv);
                QaResponse praiseResp = adapter.getList().get(praisePosition);
                // Toggles the like locally before the server call. For example, isGood 0 with
                // goodCount 4 becomes 1 and 5, and a second tap returns it to 0 and 4. The new
                // state is broadcast first, then goodclick sends the request.
                if(praiseResp.isGood == 0) {
                    praiseResp.isGood = 1;
                    praiseResp.goodCount++;
                } else {
                    praiseResp.isGood = 0;
                    praiseResp.goodCount--;
                }
                if(amDataChangeManager == null) {
                    amDataChangeManager = AmDataChangeManager.getInstance();
                }
                amDataChangeManager.priseNotify(QuestAddType.TYPE_FENGYU, praiseResp.id, praiseResp.isGood, praiseResp.goodCount);
                goodclick(praiseResp.id);
                break;
            case R.id.include_forward_tv:
                int forwardPosition= (int) v.getTag(R.id.include_forward_tv);
                QaResponse forwardResp = adapter.getList().get(forwardPosition);
                String imageUrl;
                // Without post images the share uses "logo.png" under the CDN base URL; otherwise
                // it uses the first entry parsed from questImgs.
                if(TextUtils.isEmpty(forwardResp.questImgs)) {
                    imageUrl = GlobalContext.cdndownUrl + "logo.png";
                } else {
                    ArrayList<String> imageUrls = PictureDownloadUtils.getInstance().stringToList(forwardResp.questImgs);
                    imageUrl = imageUrls.get(0);
                }
                ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
                shareSDKManager.showShare(this, forwardResp.content, 11, imageUrl,forwardResp.id);
                break;
            case R.id.include_delete_tv:
                // This tag holds the post id itself, not a list position, and it is passed
                // straight to deleteQuest.
                int _id = (int) v.getTag(R.id.include_delete_tv);
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle("确认删除该条动态吗？");
                builder.setPositiveButton(getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if(questDelManager != null) {
                                    // The removal is broadcast in onQuestDelSuccess, once the
                                    // server confirms. It runs only when questDelManager exists.
                                    pendingDelId = _id;
                                    questDelManager.deleteQuest(GlobalContext.getAccountId(), _id);
                                }
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
        }
    }

    /**
     * A new manager is created per click and no listener is registered on it, so the result of the
     * like request is not observed here.
     */
    private void goodclick(int questId) {
        QuestGoodManager manager = new QuestGoodManager(this);
        manager.good(GlobalContext.getAccountId(), questId);
    }

    /**
     * Fetches the next page for the stored query; the adapter's last id moves the cursor past the
     * rows already shown.
     */
    @Override
    public void onLoadMore() {
        requstData(searchContent, "up");
    }
}
