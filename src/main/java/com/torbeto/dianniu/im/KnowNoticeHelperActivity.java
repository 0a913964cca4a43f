/*
 * Shows a paged list of knowledge notices fetched through NoticeKnowListManager, ten per page, and
 * marks this notice type as read when the screen opens. onCreate sets up the pull-up list and
 * requests page 0. Each pull-up advances currentPage and requests the next page. Success appends
 * the rows, and failure steps the page back and shows the error. Each row's detail button opens
 * the knowledge detail screen for that row's knowledge id.
 */
package com.torbeto.dianniu.im;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.KnowledgeData;
import com.torbeto.dianniu.data.NoticeKnowData;
import com.torbeto.dianniu.listener.INoticeKnowListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.ChatNotifyReadManager;
import com.torbeto.dianniu.manager.NoticeKnowListManager;
import com.torbeto.dianniu.ui.BaseActivity;
import com.torbeto.dianniu.update.ChatUnreadChangeManger;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class KnowNoticeHelperActivity extends BaseActivity implements
INoticeKnowListListener {

	private PullToRefreshListView pullListView;
	private ListView mListView;
	private MyAdapter adapter;
	/**
	 * Replaced by the adapter's own list after each non-empty page.
	 */
	private List<NoticeKnowData> mList;
	/**
	 * Page size and offset multiplier: page 3 requests offset 30 with count 10.
	 */
	private final int PAGE_COUNTS = 10;
	/**
	 * Zero-based index of the last requested page. It is advanced on pull-up and stepped back on
	 * failure.
	 */
	private int currentPage = 0;
	private NoticeKnowListManager manager;
	private ChatNotifyReadManager chatNotifyReadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_agents);
		showDefaultWaittingView();
		init();
		requestData(currentPage);
		
		// 标记此类通知为已读
		chatNotifyReadManager = new ChatNotifyReadManager(this);
		chatNotifyReadManager.chatNotifyRead(121);
		// The same notice code as the line above, with its unread count set to 0.
		ChatUnreadChangeManger.getInstance().chatUnreadChange(121,0);
		
		// Reads the same recruit extras as the job screen. A missing count defaults to 0 and
		// subtracts nothing, and a missing title becomes empty.
		int unread = getIntent().getIntExtra("bundle.recruit.count", 0);
		String title = getIntent().getStringExtra("bundle.recruit.post");
		if(title == null){
			title = "";
		}
		setTitleName(title);
		ChatUnreadChangeManger.getInstance().minusNotifyUnread(unread);//减去通知栏未读消息的个数
	}

	private void init() {
		pullListView = (PullToRefreshListView) findViewById(R.id.agent_listview);
		// Loading happens only when pulling up at the bottom, matching the append-only paging.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		pullListView.setOnRefreshListener(onRefreshListener);
		mListView = pullListView.getRefreshableView();
		registerForContextMenu(mListView);
		adapter = new MyAdapter(this);
		mList = new ArrayList<NoticeKnowData>();
		// mList is empty here, so this adds nothing to the adapter's own list.
		adapter.addData(mList);
		mListView.setAdapter(adapter);
	}

	PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			pullUpRequest();
		}
	};
	
	private void pullUpRequest() {
		// Increments before requesting. The failure callback rolls it back so the next pull
		// retries the same page.
		currentPage++;
		requestData(currentPage);
	}
	
	private void requestData(int page) {
		// A new manager is created and subscribed per request. The field keeps only the latest
		// one, and onDestroy detaches from it.
		manager = new NoticeKnowListManager(this);
		manager.addNoticeKnowListListener(this);
		manager.noticeKnowList(GlobalContext.getAccountId(), 
				page * PAGE_COUNTS, PAGE_COUNTS);
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private List<NoticeKnowData> list;

		public MyAdapter(Context ctx) {
			mContext = ctx;
			mInflater = LayoutInflater.from(mContext);
			// The list field is always null in a new adapter, so an empty backing list is always
			// created.
			if(list==null){
				list = new ArrayList<NoticeKnowData>();
			}
		}
		
		/**
		 * Appends without clearing, so rows accumulate across pages.
		 */
		public void addData(List<NoticeKnowData> addList){
			for(int i=0;i<addList.size();i++){
				list.add(addList.get(i));
			}
		}
		
		public List<NoticeKnowData> getList(){
			return list;
		}

		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Inflates a row and caches its views in a tagged Holder only when no recycled view is
			// passed in.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.know_notify_item, null);
				holder = new Holder();
				holder.createDateTV = (TextView) convertView.findViewById(R.id.know_notify_time);
				holder.subjectTV = (TextView) convertView.findViewById(R.id.know_notify_subject);
				holder.contentTV = (TextView) convertView.findViewById(R.id.know_notify_content);
				holder.detailTV = (TextView) convertView.findViewById(R.id.know_notify_detail);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final NoticeKnowData data = list.get(position);
			// Null subject or content becomes an empty string, so recycled rows never show stale
			// text.
			holder.createDateTV.setText(DateUtils.getNewChatTime(data.getCreateDate()));
			holder.subjectTV.setText(data.getSubject() == null ? "" : data.getSubject());
			holder.contentTV.setText(data.getContent() == null ? "" : data.getContent());
			// A new listener per bind captures this row's data, so a recycled row opens the right
			// item.
			holder.detailTV.setOnClickListener(new MyClickListener(data));
			return convertView;
		}

		private class MyClickListener implements View.OnClickListener{

			private NoticeKnowData data;

			public MyClickListener(NoticeKnowData data){
				this.data = data;
			}
			
			@Override
			public void onClick(View v) {
				
				// Only the detail button's id is handled; any other id falls through and does
				// nothing.
				switch (v.getId()) {
				case R.id.know_notify_detail:
					// The KnowledgeData passed to the detail screen carries only the notice's
					// knowledge id.
					KnowledgeData knowledgeData = new KnowledgeData();
					knowledgeData.setId(data.getKnowledgeId());
					
					ActivityUtils.intoKnowDetailActivity(mContext, 1, knowledgeData);
					break;

				default:
					break;
				}
				
			}
			
		}
		
		class Holder {
			public TextView createDateTV;
			public TextView subjectTV;
			public TextView contentTV;
			public TextView detailTV;
		}

	}

	@Override
	public void onNoticeKnowListFailure(int errorCode, String errorMsg) {
		// Ends the pull-up animation so the list can be pulled again.
		pullListView.onRefreshComplete(false, false);
		// Undoes the increment from pullUpRequest but never goes below page 0.
		if(currentPage > 0){
			currentPage--;
		}
		showWaittingView(errorMsg);
	}

	@Override
	public void onNoticeKnowListSuccess(List<NoticeKnowData> list) {
		dismissWaittingView();
		pullListView.onRefreshComplete(false, false);
		// A null or empty page changes nothing. Otherwise the page is appended and the adapter is
		// notified.
		if(list != null && list.size() != 0){
			adapter.addData(list);
			mList = adapter.getList();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches from the manager of the latest request.
		if(manager != null){
			manager.removeNoticeKnowListListener(this);
		}
	}
}
