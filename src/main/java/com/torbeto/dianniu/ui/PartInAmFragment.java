/*
 * Shows a paged list of QaResponse items in a pull-to-refresh PowerfulRecyclerView and handles
 * taps on each row's parts. onCreateView builds the managers and adapter, wires the view and
 * scroll listener, then asks QaManager for a "down" page; pull-to-refresh repeats that, and
 * reaching the last row while idle asks for an "up" page. Results come back through onQaSuccess or
 * onQaFailure, which stop the refresh spinner and update the empty-data text. The shared
 * AmDataChangeManager singleton carries praise, reply, visitor and removal changes both ways: this
 * fragment publishes some of them and forwards every received one to the adapter. Listeners
 * registered during onCreateView are removed again in onDestroy.
 */
package com.torbeto.dianniu.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.powerfulrecyclerview.listener.OnRefreshListener;
import com.powerfulrecyclerview.ptr.HistoryThemeHeaderView;
import com.powerfulrecyclerview.ptr.PowerfulRecyclerView;
import com.powerfulrecyclerview.ptr.SimDividerItemDecoration;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.AmAdapter;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.listener.IQaListener;
import com.torbeto.dianniu.listener.IQuestDelListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.QaManager;
import com.torbeto.dianniu.manager.QuestDelManager;
import com.torbeto.dianniu.manager.QuestGoodManager;
import com.torbeto.dianniu.update.AmDataChangeManager;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PictureDownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class PartInAmFragment extends Fragment implements IQaListener,AmDataChangeManager.IAmDataListener,AmAdapter.OnItemClickListener,IQuestDelListener,OnRefreshListener{
    private PowerfulRecyclerView recyclerView;
    /**
     * Copy of the adapter's list reference, re-read after every change and used only to decide
     * whether the empty-data text is shown.
     */
    private List<QaResponse> mList;
    private TextView noDataTV;

    private AmDataChangeManager amDataChangeManager;
    /**
     * Sent unchanged as the type argument of every list request.
     */
    private int TYPE = 41;
    /**
     * Page size passed with every request, for both the "down" and "up" flags.
     */
    private final int PAGE_COUNTS = 50;

    private AmAdapter adapter;
    private QaManager manager;
    private QuestDelManager questDelManager;

    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Last visible adapter position, updated in onScrolled and compared with the item count when
     * scrolling stops; it starts at 0 before any scroll.
     */
    private int lastVisibleItem = 0;

    private HistoryThemeHeaderView header;

    /**
     * Returns a new fragment with no arguments set; the context parameter is not read.
     */
    public static PartInAmFragment instance(Context context){
        PartInAmFragment partInAnonyFragment = new PartInAmFragment();
        return partInAnonyFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_partin_qa, null);
        // initManager must run before initView, because it creates mLayoutManager, which initView
        // installs on the recycler view.
        initManager();
        // The adapter is built before initView so that initView can attach it, and before
        // requestData, whose request reads adapter.getLastId().
        adapter = new AmAdapter(view.getContext(), 2);
        adapter.setItemClickListener(this);
        // The more-status moves from 0 here, to 1 while a paging request is in flight, and to 2
        // once any response or failure arrives.
        adapter.changeMoreStatus(0);
        initView(view);
        initListener();
        requestData();

        return view;
    }

    private void initManager(){
        manager = new QaManager(getActivity());
        manager.addQaListener(this);

        mLayoutManager = new LinearLayoutManager(getContext(),OrientationHelper.VERTICAL,false);

        amDataChangeManager = AmDataChangeManager.getInstance();
        amDataChangeManager.addAmChangeListener(this);

        questDelManager = new QuestDelManager(getContext());
        questDelManager.addQuestDelListener(this);
    }

    private void initListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging starts only when scrolling stops with the last item visible; with 20
                // items and lastVisibleItem 19, 19+1 == 20 triggers the "up" request.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem+1 == adapter.getItemCount()) {
                    adapter.changeMoreStatus(1);
                    pullUpRequest();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void requestData() {
        reqData("down");
    }

    private void initView(View view){
        noDataTV = (TextView)view.findViewById(R.id.no_find_data);

        recyclerView = (PowerfulRecyclerView)view.findViewById(R.id.partin_am_recyclerview);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new SimDividerItemDecoration(getActivity()));

        // Inflating with the recycler view as parent but attachToRoot false gives the header
        // layout params without adding it, so setHeaderView can place it.
        header = (HistoryThemeHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.history_header_theme, recyclerView, false);
        recyclerView.setHeaderView(header);

        // The widget's own load-more is turned off because paging is driven by the scroll listener
        // from initListener.
        recyclerView.setLoadMoreEnable(false);
        // Shows the refresh indicator for the first request made at the end of onCreateView;
        // onQaSuccess or onQaFailure stops it.
        recyclerView.setRefreshing(true);
        recyclerView.setOnRefreshListener(this);
    }

    private void pullUpRequest() {
        reqData("up");
    }

    /**
     * Both flags send the same arguments apart from the flag itself, including the id returned by
     * adapter.getLastId() at the moment of the call.
     */
    private void reqData(String flag) {
        manager.reqData(GlobalContext.getAccountId(), "", TYPE,
                0, PAGE_COUNTS, adapter.getLastId(),flag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each null check covers a destroy that comes before onCreateView has run and created the
        // managers.
        if(amDataChangeManager != null){
            amDataChangeManager.removeAmChangeListener(this);
        }

        if(manager != null){
            manager.removeQaListener(this);
        }

        if (questDelManager != null){
            questDelManager.removeQuestDelListener(this);
        }
    }

    @Override
    public void onQaFailure(int errorCode, String errorMsg) {
        // A null error message is shown as an empty toast, and the list is left as it was.
        Notification.toast(getContext(), errorMsg == null ? "":errorMsg);
        adapter.changeMoreStatus(2);
        recyclerView.stopRefresh();
    }

    @Override
    public void onQaSuccess(List<QaResponse> list) {
        recyclerView.stopRefresh();
        if(list != null){
            // Every received page goes to addBackwardList, whatever flag requested it. A null list
            // skips both the adapter and the empty-data toggle, but the spinner and the
            // more-status are still updated.
            adapter.addBackwardList(list);
            mList = ((AmAdapter)adapter).getList();
            if(mList.size() == 0){
                noDataTV.setVisibility(View.VISIBLE);
            }else{
                noDataTV.setVisibility(View.GONE);
            }
        }
        adapter.changeMoreStatus(2);
    }

    @Override
    public void addOneData(QaResponse addData) {

    }

    @Override
    public void removeOneData(int questId) {
        // Called through AmDataChangeManager, including for removals that this fragment broadcasts
        // itself from the delete dialog.
        adapter.removeOneData(questId);
        mList = ((AmAdapter)adapter).getList();
        if(mList.size() == 0){
            noDataTV.setVisibility(View.VISIBLE);
        }else{
            noDataTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void priseNotify(int questId,int isGood, int goodCounts) {
        adapter.priseNotify(questId,isGood, goodCounts);
    }

    @Override
    public void replyNotify(int questId, int answerCounts) {
        adapter.replyNotify(questId,answerCounts);
    }

    @Override
    public void updateVisitor(int questId, int visitorCounts) {
        adapter.updateVisitor(questId, visitorCounts);
    }

    @Override
    public void onQuestDelFailure(int errorCode, String errorMsg) {

    }

    @Override
    public void onQuestDelSuccess() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The same page name is used in onResume so the analytics start and end calls pair up.
        MobclickAgent.onPageEnd("PartinAnonyFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PartinAnonyFragment");
    }

    @Override
    public void itemClick(View view) {
        switch (view.getId()){
            case R.id.am_adapter_layout:
                // Each clickable view carries its row position as a tag keyed by its own id, and
                // that position indexes adapter.getList().
                int p0 = (int)view.getTag(R.id.am_adapter_layout);
                ActivityUtils.intoAmDetailActivity(getActivity(), (QaResponse) adapter.getList().get(p0));
                break;
            case R.id.user_name:
                int p1 = (int)view.getTag(R.id.user_name);
                QaResponse response = adapter.getList().get(p1);
                // The profile opens only when anonymous is non-null and equals 0. The null check
                // also keeps the boxed value from being unboxed when it is null.
                if( response.anonymous != null && response.anonymous == 0){
                    ActivityUtils.intoHeadInfoActivity(response.userInfo.accountId,getContext());
                }
                break;
            case R.id.user_head:
                int p2 = (int)view.getTag(R.id.user_head);
                QaResponse response2 = adapter.getList().get(p2);
                if( response2.anonymous != null && response2.anonymous == 0) {
                    ActivityUtils.intoHeadInfoActivity(response2.userInfo.accountId, getContext());
                }
                break;
            case R.id.anonymous_content:
                int p3 = (int)view.getTag(R.id.anonymous_content);
                QaResponse qaResponse = adapter.getList().get(p3);
                ActivityUtils.intoAmDetailActivity(getContext(), qaResponse);
                break;
            case R.id.include_praise_tv:
                int p5 = (int)view.getTag(R.id.include_praise_tv);
                QaResponse qaResponse5 = adapter.getList().get(p5);
                // Toggles locally: isGood 0 with goodCount 5 becomes 1 and 6, and any other isGood
                // becomes 0 with the count decremented. The new state is broadcast, which also
                // reaches this fragment's priseNotify, and only then is the request sent through
                // goodclick.
                if(qaResponse5.isGood == 0){
                    qaResponse5.isGood = 1;
                    qaResponse5.goodCount++;
                }else{
                    qaResponse5.isGood = 0;
                    qaResponse5.goodCount--;
                }
                AmDataChangeManager amDataChangeManager1 = AmDataChangeManager.getInstance();
                amDataChangeManager1.priseNotify(qaResponse5.id, qaResponse5.isGood,qaResponse5.goodCount);
                goodclick(qaResponse5.id);
                break;
            case R.id.include_answer_tv:
                int p6 = (int)view.getTag(R.id.include_answer_tv);
                QaResponse qaResponse6 = adapter.getList().get(p6);
                ActivityUtils.intoAmDetailActivity(getContext(), qaResponse6);
                break;
            case R.id.include_forward_tv:
                int p7 = (int)view.getTag(R.id.include_forward_tv);
                QaResponse qaResponse7 = adapter.getList().get(p7);
                String questUrl;
                ArrayList<String> imgUrls;
                // Without image data the share uses the default logo under cdndownUrl. Otherwise
                // the image string is parsed into a list and its first entry is shared.
                if( TextUtils.isEmpty(qaResponse7.questImgs)){
                    //如果没有配图，分享默认图片
                    questUrl = GlobalContext.cdndownUrl + "logo.png";
                }else {
                    imgUrls = PictureDownloadUtils.getInstance().stringToList(qaResponse7.questImgs);
                    questUrl = imgUrls.get(0);
                }
                ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
                shareSDKManager.showShare(getContext(),qaResponse7.content,7,questUrl,qaResponse7.id);
                break;
            case R.id.anomyous_ad_pic_iv:
                int adPosition = (int)view.getTag(R.id.anomyous_ad_pic_iv);
                QaResponse qaResponse2 = adapter.getList().get(adPosition);
                intentToAdACtivity(qaResponse2.advertToPageUrl);
                break;
            case R.id.include_delete_tv:
                // Declared final so the confirm button's anonymous listener can capture it. It is
                // the tag value of the delete view, and it is sent both to deleteQuest and to
                // notifyRemove.
                final int deletePosition = (int)view.getTag(R.id.include_delete_tv);
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setTitle("确认删除该条心情吗？");
                builder.setPositiveButton(getContext().getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The removal is broadcast as soon as the delete request is
                                // issued, not from onQuestDelSuccess, which does nothing. Cancel
                                // only dismisses the dialog.
                                if(questDelManager != null){
                                    questDelManager.deleteQuest(GlobalContext.getAccountId(),deletePosition);
                                    AmDataChangeManager amDataChangeManager = AmDataChangeManager.getInstance();
                                    amDataChangeManager.notifyRemove(deletePosition);
                                }
                            }
                        });
                builder.setNegativeButton(getContext().getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
        }
    }

    private void goodclick(int questId) {
        // A new QuestGoodManager is created for each click, and no listener is attached, so the
        // outcome of the request is not observed here.
        QuestGoodManager goodManager = new QuestGoodManager(getContext());
        goodManager.good(GlobalContext.getAccountId(),questId);
    }

    private void intentToAdACtivity(String url) {
        Intent intent = new Intent();
        // AdInfoActivity receives the ad's target URL under the "bundle.data" extra key.
        intent.putExtra("bundle.data", url);
        intent.setClass(getContext(), AdInfoActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Same request as the first load in onCreateView: a "down" page with the adapter's current
        // last id.
        reqData("down");
    }
}
