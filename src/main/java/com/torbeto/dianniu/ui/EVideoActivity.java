/*
 * Shows a pull-to-refresh list of videos, filtered by the "intent.id" extra that is handed to
 * VideoListManager. Pages are counted in currentPage, and each request asks for PAGE_COUNTS items
 * starting at offset currentPage*PAGE_COUNTS. Pulling down resets to page 0, whose result replaces
 * the adapter's rows; pulling up advances the page, and its result is appended. Tapping a row
 * opens VideoDetailActivity for that video's id.
 */
package com.torbeto.dianniu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.VideoListAdapter;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.VideoListData;
import com.torbeto.dianniu.listener.IVideoListListener;
import com.torbeto.dianniu.manager.VideoListManager;
import com.torbeto.dianniu.utils.Notification;

import java.util.List;

public class EVideoActivity extends BaseActivity implements VideoListAdapter.OnItemClickListener,
 IVideoListListener{
    private ListView listView;
    private PullToRefreshListView pullListView;
    private TextView noDataTV;

    private VideoListManager manager;
    private VideoListAdapter adapter;
    private final int PAGE_COUNTS = 10;
    /**
     * Page index starting at 0; page 2 maps to offset 20 with the page size of 10.
     */
    private int currentPage = 0;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentLayoutAll(R.layout.activity_e_video);
        setTitleName("电商视频");
        // Defaults to 0 when the extra is absent; it must be read before initManager, which builds
        // the manager with it.
        type=getIntent().getIntExtra("intent.id",0);
        init();
        initManager();
        initData();
    }



    private void init() {

        noDataTV = (TextView) findViewById(R.id.no_data_tv);
        adapter = new VideoListAdapter(this);
        adapter.setItemClickListener(this);
        pullListView = (PullToRefreshListView) findViewById(R.id.video_list);
        // BOTH enables pulling in both directions, which lets the listener below handle both
        // refresh and paging.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);

        pullListView.setOnRefreshListener(onRefreshListener);
        listView = pullListView.getRefreshableView();
        registerForContextMenu(listView);
        listView.setAdapter(adapter);

    }



    private void initManager(){
        manager=new VideoListManager(this,type);
        manager.addVideoListListener(this);
    }

    private void initData(){
        requestData(currentPage);
    }

    /**
     * Hides the keyboard if it is active and reloads from page 0.
     */
    private boolean searchAction() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        currentPage = 0;
        requestData(currentPage);
        return true;

    }


    PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2(){

        @Override
        public void onPullDownToRefresh() {
            // down
            currentPage = 0;
            requestData(currentPage);
        }

        @Override
        public void onPullUpToRefresh() {
            // up
            pullUpRequest();
        }

    };

    private void pullUpRequest() {
        // The page counter advances before the request is sent. A failed request steps it back
        // in onVideoListFailure.
        currentPage += 1;
        requestData(currentPage);
    }

    /**
     * 请求数据
     * @param position
     */
    private void requestData(int position){
        // Converts the page index to an item offset; for example page 1 asks for items 10 to 19.
        manager.videoList(position*PAGE_COUNTS,PAGE_COUNTS,null,null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener(){

        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.search_imagebutton01:
                    searchAction();
                    break;
                default:
                    break;
            }
        }
    };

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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void itemClick(View view) {
       switch (view.getId()){
           case R.id.video_item_allLayout:
               // The tag holds the row index; the video's id is passed on under "intent.id".
               int position=(int)view.getTag(R.id.video_item_allLayout);
               Intent intent=new Intent();
               intent.putExtra("intent.id",adapter.getList().get(position).getId());
               intent.setClass(this,VideoDetailActivity.class);
               startActivity(intent);
               break;
           default:
               break;
       }
    }

    @Override
    public void onVideoListFailure(int errorCode, String errorMsg) {
        // Ending the refresh animation first means the pull state resets whether or not the
        // request succeeded.
        pullListView.onRefreshComplete(false,false);
        // The guard keeps the counter from going negative when a page-0 request fails.
        if(currentPage>0){
            currentPage-=1;
        }
        Notification.toast(this, errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onVideoListSuccess(List<VideoListData> list) {
        pullListView.onRefreshComplete(false,false);
        if(list!=null&&list.size()>0){
            // Page 0 replaces the rows and later pages append. A null or empty page changes
            // nothing and does not step the page back, so after an empty page 3 the next pull-up
            // asks for offset 40.
            if(currentPage==0){
                adapter.setData(list);
            }else{
                adapter.addBackwardList(list);
            }

            adapter.notifyDataSetChanged();
        }
        // The no-data text depends on the adapter's total rows, not on the size of the last page.
        if(adapter.getList().size()==0){
            noDataTV.setVisibility(View.VISIBLE);
        }else{
            noDataTV.setVisibility(View.GONE);
        }
    }
}
