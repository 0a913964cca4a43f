package com.torbeto.dianniu.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.UserInfoHolder;
import com.torbeto.dianniu.data.NoticeRecData;
import com.torbeto.dianniu.listener.INoticeRecListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.ChatNotifyReadManager;
import com.torbeto.dianniu.manager.NoticeRecListManager;
import com.torbeto.dianniu.ui.BaseActivity;
import com.torbeto.dianniu.ui.JobDetailsActivity;
import com.torbeto.dianniu.update.ChatUnreadChangeManger;
import com.torbeto.dianniu.utils.DateUtils;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息:推荐小助手
 */
public class RecruitHelperActivity extends BaseActivity implements INoticeRecListListener {
	private ListView mListView;
	private PullToRefreshListView pullListView;
	private MyAdapter adapter;
	private List<NoticeRecData> mList;
	private final int PAGE_COUNTS = 10;
	private int currentPage = 0;
	private NoticeRecListManager manager;
	private ChatNotifyReadManager chatNotifyReadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_agents);
		// The waiting view stays until the first response: success dismisses it, failure replaces
		// it with the message.
		showDefaultWaittingView();

		init();

		// 获得消息列表
		requestData(currentPage);

		// 消息已读
		chatNotifyReadManager = new ChatNotifyReadManager(this);
		// The same id, 115, is marked read and has its unread count reset below, so both calls
		// must match.
		chatNotifyReadManager.chatNotifyRead(115);

		// 推荐消息未读条数改为0
		ChatUnreadChangeManger.getInstance().chatUnreadChange(115, 0);

		// 获得未读条数
		int unreadCount = getIntent().getIntExtra("bundle.recruit.count", 0);
		// The title comes from this extra; a missing value becomes an empty title.
		String post = getIntent().getStringExtra("bundle.recruit.post");

		if (post == null) {
			post = "";
		}
		setTitleName(post);
		// 未读条数更新
		ChatUnreadChangeManger.getInstance().minusNotifyUnread(unreadCount);
	}

	private void init() {
		pullListView = (PullToRefreshListView) findViewById(R.id.agent_listview);
		pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		pullListView.setOnRefreshListener(onRefreshListener);
		mListView = pullListView.getRefreshableView();
		registerForContextMenu(mListView);

		adapter = new MyAdapter(this);
		mList = new ArrayList<NoticeRecData>();
		adapter.addData(mList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClickListener);

	}

	PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			pullUpRequest();

		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// 职位详情页
			Intent intent = new Intent();
			// The clicked position is shifted down by one before indexing mList; position 3 reads
			// mList.get(2). The extra key is used exactly as written.
			intent.putExtra("com.torbeto,jobId", mList.get(position - 1).getJobId());
			intent.setClass(RecruitHelperActivity.this, JobDetailsActivity.class);
			startActivity(intent);
		}
	};

	private void pullUpRequest() {
		currentPage++;
		requestData(currentPage);

	}

	private void requestData(int page) {
		manager = new NoticeRecListManager(this);
		manager.addNoticeRecListListener(this);
		// Offset is page * PAGE_COUNTS; page 3 requests rows 30 to 39.
		manager.noticeRecList(GlobalContext.getAccountId(), page * PAGE_COUNTS, PAGE_COUNTS);
	}

	@Override
	public void onNoticeRecListFailure(int statusCode, String jobDetailsInfo) {
		pullListView.onRefreshComplete(false, false);
		if (currentPage > 0) {
			currentPage--;
		}
		// The failure text is shown in place of the waiting view.
		showWaittingView(jobDetailsInfo);

	}

	@Override
	public void onNoticeRecListSuccess(List<NoticeRecData> jobs) {
		// Dismissed on every success, even when the page is empty.
		dismissWaittingView();
		pullListView.onRefreshComplete(false, false);
		if (jobs != null && jobs.size() != 0) {
			adapter.addData(jobs);
			// mList shares the adapter's list, so the click handler indexes the same rows the list
			// shows.
			mList = adapter.getList();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (manager != null) {
			manager.removeNoticeRecListListener(this);
		}
	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private List<NoticeRecData> list;

		public MyAdapter(Context context) {
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
			// The field has no initializer, so this always creates the list.
			if (list == null) {
				list = new ArrayList<NoticeRecData>();
			}
		}

		public void addData(List<NoticeRecData> list) {

			// The argument must not be null; callers check before passing a page.
			for (int i = 0; i < list.size(); i++) {

				this.list.add(list.get(i));

			}

		}

		public List<NoticeRecData> getList() {

			return list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.recruit_msg_item, null);
				holder = new Holder();
				holder.time = (TextView) convertView.findViewById(R.id.recruit_msg_time);
				holder.headIV = (ImageView) convertView.findViewById(R.id.user_head);
				holder.nameTV = (TextView) convertView.findViewById(R.id.user_name);
				holder.labelTV = (TextView) convertView.findViewById(R.id.user_label);
				holder.sexIV = (ImageView) convertView.findViewById(R.id.user_sex);
				holder.partnerIV = (ImageView) convertView.findViewById(R.id.user_partner);
				holder.addV = (ImageView) convertView.findViewById(R.id.add_v_iv);
				holder.post = (TextView) convertView.findViewById(R.id.recruit_msg_post);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// 头像
			final NoticeRecData noticeRecData = list.get(position);
			GlideLoadUtils.getInstance().displayHeadImage(mContext, holder.headIV,
					noticeRecData.getHeadPic());
			// 发布人信息
			holder.time.setText(DateUtils.getNewChatTime(noticeRecData.getCreateDate()));
			holder.nameTV.setText(noticeRecData.getRealName() == null ? "" : noticeRecData.getRealName());
			holder.labelTV.setText(noticeRecData.getLabel() == null ? "" : noticeRecData.getLabel());
			// Sex, partner and authority come from the nested user info, not from the top-level
			// getters used for name and label.
			Utils.showSex(mContext, noticeRecData.getUserInfo().sex, holder.sexIV);
			Utils.showPartner(mContext, noticeRecData.getUserInfo().partner, holder.partnerIV);
			// The authority badge's visibility is set from the user info on every bind, which
			// covers recycled rows.
			Utils.showAuth(noticeRecData.getUserInfo(), holder.addV);
			holder.post.setText(noticeRecData.getPost() == null ? "" : noticeRecData.getPost());
			return convertView;
		}

		class Holder extends UserInfoHolder {
			public TextView time;
			public TextView post;
		}
	}
}
