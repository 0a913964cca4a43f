/*
 * Shows the current account's posts in a pull-to-refresh list, ten rows per request. onCreateView
 * registers this fragment with QaManager, the shared AmDataChangeManager and QuestDelManager,
 * builds the adapter and views, then asks for the first page with "down". Scrolling to the last
 * row while idle asks for the next page with "up", and onQaSuccess or onQaFailure ends each
 * request. Adds, removals, praise, reply and visitor changes made elsewhere arrive through
 * AmDataChangeManager and are passed to the adapter. onDestroy unregisters all three listeners.
 */
package com.torbeto.dianniu.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.torbeto.dianniu.utils.PictureDownloadUtils;

import java.util.ArrayList;
import java.util.List;

public class SendAmFragment extends Fragment implements IQaListener, View
    .OnClickListener, AmDataChangeManager.IAmDataListener, IQuestDelListener, OnRefreshListener, AmAdapter.OnItemClickListener {
  LinearLayout noDataLayout;
  Button sendBtn;
  private QaManager manager;
  private RecyclerView.LayoutManager mLayoutManager;
  private AmAdapter adapter;
  private List<QaResponse> mList;
  /**
   * Passed unchanged as the type argument of every QaManager request made here.
   */
  private int TYPE = 4;
  private AmDataChangeManager amDataChangeManager;
  /**
   * Page size sent with every request, first load, refresh and load-more alike.
   */
  private final int PAGE_COUNTS = 10;
  LinearLayout waittingLayout;
  ProgressBar waittingProBar;
  TextView waittingTV;
  /**
   * Written by onScrolled and read by onScrollStateChanged to detect that the list bottom is
   * visible.
   */
  private int lastVisibleItem = 0;
  private QuestDelManager questDelManager;
  private HistoryThemeHeaderView header;
  /**
   * Stops a second page request from starting while one is still pending; both QaManager callbacks
   * clear it.
   */
  private boolean isLoadingMore = false;
  /**
   * The context argument is not read; the fragment is created with no arguments.
   */
  public static SendAmFragment instance(Context context) {
    SendAmFragment fragment = new SendAmFragment();
    return fragment;
  }

  PowerfulRecyclerView recyclerView;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_send_am, null);
    // Must run first: the managers and their listeners have to exist before requestData calls
    // manager.reqData.
    initManager();
    adapter = new AmAdapter(view.getContext(), 1);
    adapter.setItemClickListener(this);
    adapter.changeMoreStatus(0);
    // initView assigns recyclerView, which initLoadMoreListener uses next, and finds noDataLayout,
    // which the result callbacks change.
    initView(view);
    initLoadMoreListener();
    // The waiting views are looked up before the first request because onQaSuccess and onQaFailure
    // change their visibility.
    initWattingView(view);
    requestData();
    return view;
  }

  private void initManager() {
    manager = new QaManager(getActivity());
    manager.addQaListener(this);
    mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    amDataChangeManager = AmDataChangeManager.getInstance();
    amDataChangeManager.addAmChangeListener(this);
    questDelManager = new QuestDelManager(getContext());
    questDelManager.addQuestDelListener(this);
  }

  private void initLoadMoreListener() {
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Loads more only when scrolling has stopped on the adapter's final item; e.g. with 11
        // items and last visible position 10, 10 + 1 == 11 matches.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount
            () && !isLoadingMore) {
          // Set to 1 before each page request; onQaSuccess and onQaFailure set it back to 2.
          isLoadingMore = true;
          adapter.changeMoreStatus(1);
          pullUpRequest();
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The cast holds because initView installs a LinearLayoutManager on this list.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
      }
    });
  }

  private void requestData() {
    reqData("down");
  }

  private void initWattingView(View view) {
    waittingLayout = (LinearLayout) view.findViewById(R.id.waitting_layout);
    waittingProBar = (ProgressBar) view.findViewById(R.id.waitting_progress);
    waittingTV = (TextView) view.findViewById(R.id.waitting_text_desc);
  }

  private void initView(View view) {
    noDataLayout = (LinearLayout) view.findViewById(R.id.send_first_am_layout);
    sendBtn = (Button) view.findViewById(R.id.send_am_button);
    recyclerView = (PowerfulRecyclerView) view.findViewById(R.id.ptr_container);
    sendBtn.setText(getResources().getString(R.string.ask_fist_question));
    sendBtn.setOnClickListener(this);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.addItemDecoration(new SimDividerItemDecoration(getActivity()));
    header = (HistoryThemeHeaderView) LayoutInflater.from(getContext()).inflate(R.layout
        .history_header_theme, recyclerView, false);
    recyclerView.setHeaderView(header);
    recyclerView.setLoadMoreEnable(false);
    // The refresh indicator stays on until onQaSuccess or onQaFailure calls stopRefresh.
    recyclerView.setRefreshing(true);
    recyclerView.setOnRefreshListener(this);
  }

  private void pullUpRequest() {
    reqData("up");
  }


  /**
   * Both directions pass adapter.getLastId() as the paging cursor; refresh is "down" for the first
   * load and pull-to-refresh, "up" for load-more.
   */
  private void reqData(String refresh) {
    manager.reqData(GlobalContext.getAccountId(), null, TYPE, 0, PAGE_COUNTS, adapter.getLastId(),
        refresh);
  }

  @Override
  public void onQaFailure(int errorCode, String errorMsg) {
    // The refresh and footer state are reset on failure, and a fixed message is shown when
    // errorMsg is null.
    isLoadingMore = false;
    recyclerView.stopRefresh();
    adapter.changeMoreStatus(2);
    // The waiting layout is reused as the error display, with its progress bar hidden so only the
    // text shows.
    waittingLayout.setVisibility(View.VISIBLE);
    waittingProBar.setVisibility(View.GONE);
    waittingTV.setText(errorMsg == null ? "加载失败，请稍后再试..." : errorMsg);
  }

  @Override
  public void onQaSuccess(List<QaResponse> list) {
    waittingLayout.setVisibility(View.GONE);
    recyclerView.stopRefresh();
    // A null list leaves the rows and the empty-state view as they were, but the refresh
    // indicator, footer and loading flag are still reset.
    if (list != null) {
      // Rows are appended to the end of the adapter's list whatever the request direction was.
      adapter.addBackwardList(list);
      mList = adapter.getList();
      // The empty-state view is chosen from the adapter's full list after appending, not from the
      // size of this page.
      if (mList.size() == 0) {
        noDataLayout.setVisibility(View.VISIBLE);
      } else {
        noDataLayout.setVisibility(View.GONE);
      }
    }
    adapter.changeMoreStatus(2);
    isLoadingMore = false;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The null checks cover a fragment destroyed before onCreateView ran; unregistering keeps the
    // shared AmDataChangeManager from calling a destroyed fragment.
    if (amDataChangeManager != null) {
      amDataChangeManager.removeAmChangeListener(this);
    }
    if (manager != null) {
      manager.removeQaListener(this);
    }
    if(questDelManager != null) {
      questDelManager.removeQuestDelListener(this);
    }
  }

  @Override
  public void onClick(View v) {
    // Only the empty-state send button is registered with this listener.
    switch (v.getId()) {
      case R.id.send_am_button:
        Intent intent = new Intent();
        intent.setClass(getActivity(), AmQuestionActivity.class);
        getActivity().startActivity(intent);
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with onPageEnd in onPause under the same page name so analytics counts visible time.
    MobclickAgent.onPageStart("SendAnonyFragment");
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("SendAnonyFragment");
  }

  @Override
  public void addOneData(QaResponse addData) {
    // The empty-state view is hidden before handing the new post to the adapter.
    noDataLayout.setVisibility(View.GONE);
    adapter.addOneQuestData(addData);
  }

  @Override
  public void removeOneData(int questId) {
    adapter.removeOneData(questId);
    mList = adapter.getList();
    if (mList.size() == 0) {
      noDataLayout.setVisibility(View.VISIBLE);
    } else {
      noDataLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void priseNotify(int questId, int isGood, int goodCounts) {
    adapter.priseNotify(questId, isGood, goodCounts);
  }

  @Override
  public void replyNotify(int questId, int answerCounts) {
    adapter.replyNotify(questId, answerCounts);
  }

  @Override
  public void updateVisitor(int questId, int visitorCounts) {
    adapter.updateVisitor(questId, visitorCounts);
  }

  @Override
  public void onQuestDelFailure(int errorCode, String errorMsg) {
    // 数据已经移除，不需要处理
  }

  @Override
  public void onQuestDelSuccess() {
    // 数据已经移除，不需要处理
  }

  @Override
  public void itemClick(View v) {
    switch (v.getId()) {
      case R.id.am_adapter_layout:
        int position = (int) v.getTag(R.id.am_adapter_layout);
        ActivityUtils.intoAmDetailActivity(getActivity(), adapter.getList().get(position));
        break;
      //内容点击
      case R.id.anonymous_content:
        position = (int) v.getTag(R.id.anonymous_content);
        QaResponse resp = adapter.getList().get(position);
        ActivityUtils.intoAmDetailActivity(getContext(), resp);
        break;
      case R.id.include_answer_tv:
        position = (int) v.getTag(R.id.include_answer_tv);
        resp = adapter.getList().get(position);
        ActivityUtils.intoAmDetailActivity(getContext(), resp);
        break;
      case R.id.include_praise_tv:
        position = (int) v.getTag(R.id.include_praise_tv);
        resp = adapter.getList().get(position);
        // Toggles locally before the server answers; e.g. isGood 0 with goodCount 5 becomes isGood
        // 1 with goodCount 6, and clicking again restores 0 and 5.
        if (resp.isGood == 0) {
          resp.isGood = 1;
          resp.goodCount += 1;
        } else {
          resp.isGood = 0;
          resp.goodCount -= 1;
        }
        // The new state goes out through the shared AmDataChangeManager, then goodclick sends the
        // request for this post id.
        AmDataChangeManager manager = AmDataChangeManager.getInstance();
        manager.priseNotify(resp.id, resp.isGood, resp.goodCount);
        goodclick(resp.id);
        break;
      case R.id.include_forward_tv:
        position = (int) v.getTag(R.id.include_forward_tv);
        resp = adapter.getList().get(position);
        final String imageUrl;
        // Sharing uses the logo under the CDN base URL when the post has no images, otherwise the
        // first image parsed from questImgs.
        if (TextUtils.isEmpty(resp.questImgs)) {
          imageUrl = GlobalContext.cdndownUrl + "logo.png";
        } else {
          ArrayList<String> imageUrls = PictureDownloadUtils.getInstance().stringToList(resp
              .questImgs);
          imageUrl = imageUrls.get(0);
        }
        ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
        shareSDKManager.showShare(getContext(), resp.content, 7, imageUrl, resp.id);
        break;
      case R.id.include_delete_tv:
        // The tagged value is passed as the quest id to both deleteQuest and notifyRemove, so the
        // row is removed right after the request is sent, without waiting for onQuestDelSuccess.
        final int deletePosition = (int) v.getTag(R.id.include_delete_tv);
        CustomDialog.Builder builder = new
            CustomDialog.Builder(getContext());
        builder.setTitle("确认删除该条心情吗？");
        builder.setPositiveButton(getContext().getResources().getString(R.string.confirm), new DialogInterface
            .OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Deleting does nothing if questDelManager is missing.
            if (questDelManager != null) {
              questDelManager.deleteQuest(GlobalContext.getAccountId(), deletePosition);
              AmDataChangeManager manager = AmDataChangeManager.getInstance();
              manager.notifyRemove(deletePosition);
            }
          }
        });
        builder.setNegativeButton(getContext().getResources().getString(R.string.cancel), new DialogInterface
            .OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
        builder.create().show();
        break;
        //头像点击
      case R.id.user_head:
        position = (int) v.getTag(R.id.user_head);
        resp = adapter.getList().get(position);
        // The anonymous field is an Integer; only a non-null 0 opens the profile, so null or any
        // other value ignores the click.
        if (resp.anonymous != null && resp.anonymous == 0)
          ActivityUtils.intoHeadInfoActivity(resp.userInfo.accountId, getContext());
        break;
        // 用户点击
      case R.id.user_name:
        position = (int) v.getTag(R.id.user_name);
        resp = adapter.getList().get(position);
        if (resp.anonymous != null && resp.anonymous == 0)
          ActivityUtils.intoHeadInfoActivity(resp.userInfo.accountId, getContext());
        break;
        // 广告点击
      case R.id.anomyous_ad_pic_iv:
        position = (int) v.getTag(R.id.anomyous_ad_pic_iv);
        // The ad's advertToPageUrl is carried to AdInfoActivity as the "bundle.data" extra.
        intentToAdACtivity(adapter.getList().get(position).advertToPageUrl);
        break;
    }
  }

  private void goodclick(int questId) {
    // A fresh QuestGoodManager is made for each click and no listener is attached, so the
    // request's result is not observed here.
    QuestGoodManager manager = new QuestGoodManager(getContext());
    manager.good(GlobalContext.getAccountId(), questId);
  }

  private void intentToAdACtivity(String url) {
    Intent intent = new Intent();
    intent.putExtra("bundle.data", url);
    intent.setClass(getContext(), AdInfoActivity.class);
    startActivity(intent);
  }

  @Override
  public void onRefresh() {
    // Pull-to-refresh takes the same "down" path as the first load in onCreateView.
    reqData("down");
  }
}
