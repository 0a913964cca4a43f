/*
 * Runs a search over posts and shows the results as a paged list. Submitting the search box clears
 * the adapter, shows a loading dialog that cannot be cancelled, and asks QaManager for a first
 * page ("down"); reaching the footer asks for the next page ("up") with the same saved query.
 * Results come back through onQaSuccess and onQaFailure, which close the dialog and stop the
 * footer. The activity also listens to the shared AmDataChangeManager, so added, removed, liked,
 * replied and visited posts update these rows, and it publishes its own like toggles and confirmed
 * deletions through that manager. Row taps are routed by view id, and each case reads an int tag
 * stored under that same id.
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
import com.torbeto.dianniu.adapter.BaseDynamicAdapter;
import com.torbeto.dianniu.adapter.DynamicAdapter;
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

public class DynamicSearchActivity extends AppCompatActivity implements IQaListener,AmDataChangeManager.IAmDataListener,View.OnClickListener,
        BaseDynamicAdapter.OnItemClickListener,IQuestDelListener,OnLoadMoreListener {
    /**
     * Page size sent as the count argument of every reqData call.
     */
    private final int PAGE_COUNTS = 10;
    private Button cancelBtn;
    private ClearEditText clearEditText;
    private LinearLayout noDataLayout;
    private TextView noDataTV;
    private QaManager manager;
    private RecyclerView.LayoutManager mLayoutManager;
    private DynamicAdapter adapter;
    private ImageView backIV;
    private QuestDelManager questDelManager;
    private AmDataChangeManager amDataChangeManager;
    /**
     * Holds the value sent to deleteQuest until onQuestDelSuccess reads it; only one value is
     * kept, so a second confirmed delete before the first reply overwrites it.
     */
    private int pendingDelId;
    /**
     * Holds the most recent loading dialog; showDialog replaces this reference without dismissing
     * an earlier dialog.
     */
    private Dialog dialog;

    private TextView addFriend;
    private TextView jobTV;
    private TextView recruitTV;
    private TextView actTV;
    private TextView nearTV;

    private HistoryThemeHeaderView header;
    private HistoryThemeFooterView footerView;

    /**
     * Last submitted query, trimmed; onLoadMore reuses it, so paging continues that search even if
     * the box text has since changed. It is null until the first search.
     */
    private String searchContent;

    PowerfulRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        setContentView(R.layout.activity_qa_search);
        // The managers and listeners are set up before the views; initView must follow
        // setContentView because it looks up views by id.
        initManager();
        initView();
        initBaseView();
    }

    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.title_bg)
                .navigationBarColor(R.color.white)
                .init();
    }


    private void initManager(){
        manager=new QaManager(this);
        manager.addQaListener(this);
        amDataChangeManager=AmDataChangeManager.getInstance();
        amDataChangeManager.addAmChangeListener(this);
        questDelManager=new QuestDelManager(this);
        questDelManager.addQuestDelListener(this);
    }

    private void initRecycler(){

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter is the only store of results: every callback and every itemClick case
        // indexes into adapter.getList().
        adapter=new DynamicAdapter(this,2,false);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimDividerItemDecoration(this));

        // setting header and footer view
        header = (HistoryThemeHeaderView) LayoutInflater.from(
                this).inflate(R.layout.history_header_theme, recyclerView, false);
        footerView = (HistoryThemeFooterView) LayoutInflater.from(
                this).inflate(R.layout.history_footer_theme, recyclerView, false);

        recyclerView.setHeaderView(header);
        recyclerView.setFooterView(footerView);
        // The footer drives paging through onLoadMore, and pull-to-refresh is off, so a new search
        // can only start from the editor action.
        recyclerView.setLoadMoreEnable(true);
        recyclerView.setRefreshEnable(false);
        recyclerView.setOnLoadMoreListener(this);
    }

    private void initView(){
        cancelBtn=(Button)findViewById(R.id.title_search_cancel);
        cancelBtn.setOnClickListener(this);
        backIV=(ImageView)findViewById(R.id.title_search_back);
        backIV.setOnClickListener(this);
        // The back icon stays hidden until onQaSuccess shows it; the cancel button always finishes
        // the screen.
        backIV.setVisibility(View.GONE);
        clearEditText=(ClearEditText)findViewById(R.id.title_search_clearET);
        clearEditText.setHint(getResources().getString(R.string.am_search_hint));
        noDataLayout=(LinearLayout)findViewById(R.id.search_nodata_layout);
        // The no-data layout is visible before any search and is hidden by the first successful
        // response or by addOneData.
        noDataLayout.setVisibility(View.VISIBLE);
        noDataTV=(TextView)findViewById(R.id.no_data_tv);

        recyclerView=(PowerfulRecyclerView) findViewById(R.id.search_qa_listview);

        initRecycler();

        clearEditText.setOnEditorActionListener(new NoDoubleActionListener() {

            @Override
            public void noDoubleAciton() {
                showDialog();
                // Clearing first matters because requstData passes adapter.getLastId() as the
                // paging cursor, so the new query starts from an empty list instead of continuing
                // after the old results. An empty query is still sent, as "".
                adapter.cleanData();
                searchContent=clearEditText.getText().toString().trim();
                requstData(searchContent,"down");
            }
        });
    }

    private void showDialog(){
        dialog=LoadingWaitDialog.createLoadingDialog(this,"");
        // Because back cannot cancel it, the dialog stays until onQaSuccess, onQaFailure or
        // onDestroy dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }



    private void initBaseView(){
        addFriend=(TextView)findViewById(R.id.other_include_friend);
        jobTV=(TextView)findViewById(R.id.other_include_job);
        recruitTV=(TextView)findViewById(R.id.other_include_recruit);
        actTV=(TextView)findViewById(R.id.other_include_act);
        nearTV=(TextView)findViewById(R.id.other_include_near);

        addFriend.setOnClickListener(this);
        jobTV.setOnClickListener(this);
        recruitTV.setOnClickListener(this);
        actTV.setOnClickListener(this);
        nearTV.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The managers keep references to this activity as a listener; removing them here stops
        // callbacks into a destroyed screen.
        if(manager!=null){
            manager.removeQaListener(this);
        }
        if(amDataChangeManager!=null){
            amDataChangeManager.removeAmChangeListener(this);
        }
        if(questDelManager!=null){
            questDelManager.removeQuestDelListener(this);
        }
        // A dialog still showing at destroy time would stay attached to a finished activity's
        // window.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        // Each shortcut id opens one activity through intent(); the act shortcut builds its Intent
        // inline with the same effect. Back and cancel both just finish.
        switch (v.getId()){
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
                Intent offline_intent=new Intent();
                offline_intent.setClass(this,ShopActActivity.class);
                startActivity(offline_intent);
                break;
            case R.id.other_include_near:
                intent(com.torbeto.dianniu.ui.KnowListActivity.class);
                break;
            case R.id.title_search_back:
                this.finish();
                break;
            case R.id.title_search_cancel:
                this.finish();
                break;
            default:
                break;
        }
    }

    private void intent(Class cls){
        Intent intent=new Intent();
        intent.setClass(this,cls);
        startActivity(intent);
    }

    /**
     * 搜索内容
     * @param content
     */
    private void requstData(String content,String refresh){
        // Arguments in order: account id, query, 2, 0, page size, the adapter's last id as cursor,
        // and the direction ("down" for a fresh search, "up" for the next page).
        manager.reqData(GlobalContext.getAccountId(),content,2,0,PAGE_COUNTS,adapter.getLastId(),refresh);
    }

    @Override
    public void onQaFailure(int errorCode, String errorMsg) {
        // A null message becomes an empty toast; stopLoadMore resets the footer on failure too, so
        // another load-more can fire.
        Notification.toast(this, errorMsg == null ? "" : errorMsg);
        recyclerView.stopLoadMore();
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onQaSuccess(List<QaResponse> list) {
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        // Any success, even an empty page, hides the initial layout and shows the back icon.
        noDataLayout.setVisibility(View.GONE);
        backIV.setVisibility(View.VISIBLE);
        recyclerView.stopLoadMore();
        // A null list leaves the adapter unchanged but still triggers the refresh below. The empty
        // check uses the adapter's total size after appending, not this page's size: with 10 rows
        // already shown, an empty second page keeps the list visible. The keyboard is hidden only
        // when there are rows.
        if(list!=null){
            adapter.addBackwardList(list);
            if(adapter.getList().size()==0){
                noDataTV.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }else{
                Utils.hideSoftInput(this,clearEditText);
                noDataTV.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

        }
        adapter.notifyDataSetChanged();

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
    public void addOneData(int type, QaResponse addData) {
        // Only type 2 changes are applied, the same value this screen passes to the adapter, to
        // reqData and to priseNotify.
        if(type==2){
            noDataLayout.setVisibility(View.GONE);
            adapter.addOneQuestData(addData);
        }
    }

    @Override
    public void removeOneData(int type, int questId) {
        if(type==2){
            adapter.removeOneData(questId);
            // Only the no-data text is toggled by the remaining count; the list's visibility is
            // left as it is.
            if(adapter.getList().size()==0){
                noDataTV.setVisibility(View.VISIBLE);
            }else{
                noDataTV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void priseNotify(int type,int questId, int isGood, int goodCounts) {
        if(type==2){
            adapter.priseNotify(questId,isGood,goodCounts);
        }

    }

    @Override
    public void replyNotify(int type,int questId, int answerCounts) {
        if(type==2){
            adapter.replyNotify(questId,answerCounts);
        }
    }

    @Override
    public void updateVisitor(int type,int questId, int visitorCounts) {
        if(type==2){
            adapter.updateVisitor(questId,visitorCounts);
        }
    }

    /**
     * Follow changes are ignored on this screen.
     */
    @Override
    public void followStatus(int type, int accountId, int isFollow) {

    }

    @Override
    public void onQuestDelFailure(int errorCode, String errorMsg) {
        Notification.toast(this, errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onQuestDelSuccess() {
        // The row is not removed locally here; this list changes only through the manager's
        // notification, which this activity also listens to.
        if(amDataChangeManager==null){
            amDataChangeManager=AmDataChangeManager.getInstance();
        }
        amDataChangeManager.notifyRemove(QuestAddType.TYPE_DYNAMIC, pendingDelId);//2代表动态
    }

    @Override
    public void itemClick(View v) {
        switch (v.getId()){
            case R.id.anomyous_ad_pic_iv://广告
                // The tag under this id holds the row's index in adapter.getList().
                int posi=(int)v.getTag(R.id.anomyous_ad_pic_iv);
                intentToAdACtivity(adapter.getList().get(posi).advertToPageUrl);
                break;
            case R.id.anonymous_content://匿名进入问答详情
                int advertposi=(int)v.getTag(R.id.anonymous_content);
                QaResponse response=adapter.getList().get(advertposi);
                // Rows with advert equal to 1 do nothing on a content tap; other rows go to the
                // video player when they have a video and to the detail screen otherwise.
                if(response.advert!=1){
                    if(intoVideo(response)){
                        ActivityUtils.intoQaDetailActivity(this, QuestAddType.TYPE_DYNAMIC, response.id);
                    }
                }

                break;
            case R.id.am_pic_layout://进入图片
                int position=(int)v.getTag(R.id.am_pic_layout);
                QaResponse backResponse=adapter.getList().get(position);
                if(intoVideo(backResponse)){
                    ActivityUtils.intoQaDetailActivity(this, QuestAddType.TYPE_DYNAMIC, adapter.getList().get(position).id);
                }
                break;
            case R.id.video_cover_iv:
                int videoPosition=(int)v.getTag(R.id.video_cover_iv);
                ActivityUtils.intoVideoPlayActivity(this,adapter.getList().get(videoPosition));
                break;
            case R.id.video_play_iv://进入视频
                int videoPosition2=(int)v.getTag(R.id.video_play_iv);
                ActivityUtils.intoVideoPlayActivity(this,adapter.getList().get(videoPosition2));
                break;
            case R.id.user_head://头像
                int headPosition=(int)v.getTag(R.id.user_head);
                QaResponse headResponse=adapter.getList().get(headPosition);
                // anonymous is a boxed value, so the null check comes first. The profile opens
                // only when it equals 0; null or any other value does nothing.
                if(headResponse.anonymous!=null&&headResponse.anonymous==0){
                    ActivityUtils.intoHeadInfoActivity(headResponse.userInfo.accountId,this);
                }
                break;
            case R.id.user_name://姓名
                int namePosition=(int)v.getTag(R.id.user_name);
                QaResponse nameResponse=adapter.getList().get(namePosition);
                if(nameResponse.anonymous!=null&&nameResponse.anonymous==0){
                    ActivityUtils.intoHeadInfoActivity(nameResponse.userInfo.accountId,this);
                }
                break;
            case R.id.include_answer_tv://回复
                int replyPosition=(int)v.getTag(R.id.include_answer_tv);
                QaResponse replyResponse=adapter.getList().get(replyPosition);
                if(intoVideo(replyResponse)){
                    ActivityUtils.intoQaDetailActivity(this, QuestAddType.TYPE_DYNAMIC, replyResponse.id);
                }
                break;
            case R.id.include_praise_tv://赞
                int priseposition=(int)v.getTag(R.id.include_praise_tv);
                QaResponse praiseRes=adapter.getList().get(priseposition);
                // The toggle is applied locally first: for example isGood 0 with goodCount 4
                // becomes isGood 1 with 5. It is then broadcast so other listeners update, and
                // only then sent to the server by goodclick.
                if(praiseRes.isGood==0){
                    praiseRes.isGood=1;
                    praiseRes.goodCount++;
                }else{
                    praiseRes.isGood=0;
                    praiseRes.goodCount--;
                }

                if(amDataChangeManager==null){
                    amDataChangeManager=AmDataChangeManager.getInstance();
                }
                amDataChangeManager.priseNotify(2, praiseRes.id, praiseRes.isGood, praiseRes.goodCount);
                goodclick(praiseRes.id);
                break;
            case R.id.include_forward_tv://分享
                int sharePosi=(int)v.getTag(R.id.include_forward_tv);
                QaResponse shareRes=adapter.getList().get(sharePosi);
                String imageUrl="";
                // With no post images the share uses the CDN logo; otherwise it uses the first URL
                // parsed from questImgs.
                if(TextUtils.isEmpty(shareRes.questImgs)){
                    imageUrl= GlobalContext.cdndownUrl+"logo.png";
                }else{
                    ArrayList<String> imageUrls=PictureDownloadUtils.getInstance().stringToList(shareRes.questImgs);
                    imageUrl=imageUrls.get(0);
                }

                ShareSDKManager shareSDKManager=ShareSDKManager.getInstance();
                shareSDKManager.showShare(this,shareRes.content,7,imageUrl,shareRes.id);
                break;
            case R.id.include_delete_tv:
                //删除动态
                final int position2=(int)v.getTag(R.id.include_delete_tv);
                CustomDialog.Builder builder=new CustomDialog.Builder(this);
                builder.setTitle("确认删除该条动态吗？");
                builder.setPositiveButton(getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if(questDelManager!=null){
                                    // The delete view's tag holds the post id. The removal is
                                    // broadcast in onQuestDelSuccess, once the server confirms.
                                    pendingDelId=position2;
                                    questDelManager.deleteQuest(GlobalContext.getAccountId(),position2);
                                }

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
            default:
                break;
        }
    }

    /**
     * Returns true when the post has no video, so the caller opens the detail screen. With a video
     * URL it opens the player itself and returns false, so content, picture and reply taps on
     * video posts always play the video.
     */
    private boolean intoVideo(QaResponse response){
        if(TextUtils.isEmpty(response.videoUrl)){
            return true;
        }else{
            ActivityUtils.intoVideoPlayActivity(this,response);
            return false;
        }
    }

    private void goodclick(int questId){
        // A new manager is built for each tap and no listener is attached, so the result of the
        // like request is not observed here.
        QuestGoodManager manager=new QuestGoodManager(this);
        manager.good(GlobalContext.getAccountId(),questId);
    }



    /**
     * 广告
     */
    private void intentToAdACtivity(String url){
        Intent intent=new Intent();
        // The ad's target URL travels under the "bundle.data" extra.
        intent.putExtra("bundle.data",url);
        intent.setClass(this,AdInfoActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        // Continues the saved query in the "up" direction, with the adapter's last id as the
        // cursor.
        requstData(searchContent,"up");
    }
}
