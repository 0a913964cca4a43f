package com.torbeto.dianniu.im;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.NoticeSystemData;
import com.torbeto.dianniu.listener.INoticeSystemListListener;
import com.torbeto.dianniu.manager.ChatNotifyReadManager;
import com.torbeto.dianniu.manager.NoticeSystemListManager;
import com.torbeto.dianniu.ui.BaseActivity;
import com.torbeto.dianniu.update.ChatUnreadChangeManger;
import com.torbeto.dianniu.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows system notices a page at a time, PAGE_COUNTS per page. Pulling down reloads from page 0
 * and pulling up asks for the next page.
 */
public class DnHelperActivity extends BaseActivity implements INoticeSystemListListener {

    private NoticeSystemListManager manager;
    private PullToRefreshListView pullListView;
    private ListView mListView;
    private MyAdapter adapter;

    private final int PAGE_COUNTS = 10;
    private int currentPage = 0;
    private boolean IsPullDown = false;

    private ChatNotifyReadManager chatNotifyReadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_dn_helper);
        // A missing extra gives 0, so minusNotifyUnread then subtracts nothing.
        int count = getIntent().getIntExtra("bundle.recruit.count", 0);
        String post = getIntent().getStringExtra("bundle.recruit.post");
        // Falls back to an empty string so the title is never set to null.
        if(post == null){
            post = "";
        }
        setTitleName(post);
        ChatUnreadChangeManger.getInstance().minusNotifyUnread(count);
        // The same call with the same arguments runs again in initData, after chatNotifyRead(114).
        ChatUnreadChangeManger.getInstance().chatUnreadChange(114, 0);
        // The waiting view stays up until the first response. Success dismisses it and failure
        // replaces it with the error message.
        showDefaultWaittingView();
        init();
        initData();
    }

    private void initData(){
        chatNotifyReadManager = new ChatNotifyReadManager(this);
        chatNotifyReadManager.chatNotifyRead(114);

        ChatUnreadChangeManger.getInstance().chatUnreadChange(114, 0);
        manager = new NoticeSystemListManager(this);
        manager.addNoticeSystemListListener(this);
        reqData(currentPage);
    }

    /**
     * Turns a page number into a row offset. For example, page 2 requests start 20 and 10 rows.
     */
    private void reqData(int page){
        manager.noticeSystemList(page * PAGE_COUNTS, PAGE_COUNTS);
    }

    private void init(){
        pullListView = (PullToRefreshListView) findViewById(R.id.agent_listview);
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(onRefreshListener2);
        mListView = pullListView.getRefreshableView();
        registerForContextMenu(mListView);

        adapter = new MyAdapter(this);
        // The adapter starts out empty. Adding an empty list adds nothing.
        adapter.addData(new ArrayList<NoticeSystemData>());
        mListView.setAdapter(adapter);
    }

    PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh() {
            pullDownRequest();
        }

        @Override
        public void onPullUpToRefresh() {
            pullUpRequest();
        }
    };

    private void pullDownRequest(){
        IsPullDown = true;
        // Pull down always restarts at page 0 and marks the next success as a replacement.
        currentPage = 0;
        reqData(currentPage);
    }

    private void pullUpRequest(){
        IsPullDown = false;
        // The page advances before the request, so the offset is currentPage * 10.
        currentPage ++ ;
        reqData(currentPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(manager != null){
            // Unregisters so the manager's callbacks stop reaching this activity.
            manager.removeNoticeSystemListListener(this);
        }
    }

    @Override
    public void onNoticeSystemListFailure(int errorCode, String errorMsg) {
        // The refresh indicator is stopped on both paths so the list can be pulled again.
        pullListView.onRefreshComplete(false, false);
        if (currentPage > 0) {
            currentPage--;
        }
        showWaittingView(errorMsg);
    }

    @Override
    public void onNoticeSystemListSuccess(List<NoticeSystemData> list) {
        pullListView.onRefreshComplete(false, false);
        dismissWaittingView();
        // A null or empty result leaves the current items as they are, even after a pull down.
        if(list != null && list.size()> 0){
            // Only a pull down clears before adding. A pull up appends.
            if(IsPullDown){
                adapter.clear();
            }
            adapter.addData(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps its own list. addData copies the elements in, so the caller's list is not kept.
     */
    class MyAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private List<NoticeSystemData> list = new ArrayList<NoticeSystemData>();

        public MyAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        public void clear(){
            if(list != null){
                list.clear();
            }
        }

        public void addData(List<NoticeSystemData> addList){
            // addList must not be null, since it is iterated directly.
            for(int i=0;i<addList.size();i++){
                list.add(addList.get(i));
            }
        }

        public List<NoticeSystemData> getList() {
            return list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, not a notice id, so it changes when the list is cleared.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Each row is inflated once with its Holder. Recycled rows reuse the Holder from the
            // tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.dn_notify_item, null);
                holder = new Holder();
                holder.createDateTV = (TextView) convertView.findViewById(R.id.dn_notify_time);
                holder.contentTV = (TextView) convertView.findViewById(R.id.dn_notify_content);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            NoticeSystemData data = list.get(position);

            holder.createDateTV.setText(DateUtils.getNewChatTime(data.getCreateDate()));
            holder.contentTV.setText(data.getContent() == null ? "" : data.getContent());
            // The movement method makes links in the content respond to taps.
            holder.contentTV.setMovementMethod(LinkMovementMethod.getInstance());
            holder.contentTV.setAutoLinkMask(android.text.util.Linkify.WEB_URLS);
            return convertView;
        }

        class Holder {
            public TextView createDateTV;
            public TextView contentTV;
        }
    }

}
