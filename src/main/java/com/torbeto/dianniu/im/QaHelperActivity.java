/*
 * Shows the signed-in account's question-and-answer notices as a list that loads more pages on
 * pull-up, and reports code 119 as read when opened. onCreate builds the list, requests page 0,
 * tells the read and unread managers, and subtracts the unread count passed in the intent. Each
 * pull-up advances currentPage and builds a fresh NoticeQuestListManager that calls back into this
 * activity. Success appends the rows through the adapter, and failure steps the page back. Tapping
 * a row's answer or question text opens QaDetailActivity with that row's quest id.
 */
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
import com.torbeto.dianniu.data.NoticeQuestData;
import com.torbeto.dianniu.listener.INoticeQuestListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.ChatNotifyReadManager;
import com.torbeto.dianniu.manager.NoticeQuestListManager;
import com.torbeto.dianniu.ui.BaseActivity;
import com.torbeto.dianniu.ui.QaDetailActivity;
import com.torbeto.dianniu.update.ChatUnreadChangeManger;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息:问答小助手
 */
public class QaHelperActivity extends BaseActivity implements INoticeQuestListListener {
	private ListView mListView;
	private PullToRefreshListView pullListView;
	private MyAdapter adapter;
	private List<NoticeQuestData> mList;
	private NoticeQuestListManager manager;
	/**
	 * Page size, also used to derive the offset: page 2 is sent as offset 20 with count 10.
	 */
	private final int PAGE_COUNTS = 10;
	/**
	 * Index of the last page requested. It is raised before each pull-up request and lowered again
	 * on failure.
	 */
	private int currentPage = 0;
	private ChatNotifyReadManager chatNotifyReadManager;
	/**
	 * Sent as the request type and checked in getView. Because it is fixed at 1, the date view is
	 * always made visible.
	 */
	private final int type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_notice_qa_helper);
		init();

		// 获得消息列表
		requestData(currentPage);

		// 消息已读
		chatNotifyReadManager = new ChatNotifyReadManager(this);
		chatNotifyReadManager.chatNotifyRead(119);

		// 消息未读条数改为0
		ChatUnreadChangeManger.getInstance().chatUnreadChange(119, 0);

		// 获得未读条数
		int unreadCount = getIntent().getIntExtra("bundle.recruit.count", 0);
		// A missing extra becomes an empty title rather than a null.
		String post = getIntent().getStringExtra("bundle.recruit.post");

		if (post == null) {
			post = "";
		}
		setTitleName(post);
		// 未读条数更新
		ChatUnreadChangeManger.getInstance().minusNotifyUnread(unreadCount);
	}

	private void init() {
		pullListView = (PullToRefreshListView) findViewById(R.id.notice_qa_listview);
		// Only pull-up is enabled, so the list can load the next page but is never reloaded from
		// the top.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		pullListView.setOnRefreshListener(onRefreshListener);
		mListView = pullListView.getRefreshableView();
		registerForContextMenu(mListView);

		adapter = new MyAdapter(this);
		// The adapter keeps its own list, and addData copies this empty list into it. mList is
		// pointed at the adapter's list only after a successful load.
		mList = new ArrayList<NoticeQuestData>();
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

		// Whole-row clicks do nothing. Navigation is wired to the two text views inside each row
		// by the adapter.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	};

	private void pullUpRequest() {
		// The page is advanced before the request so that onNoticeQuestListFailure can undo it.
		currentPage++;
		requestData(currentPage);

	}

	private void requestData(int page) {
		// A new manager is made for every request, and only the latest one is held in the field
		// that onDestroy detaches.
		manager = new NoticeQuestListManager(this);
		manager.addNoticeQuestListListener(this);
		// Offset equals page times page size: page 0 asks for items 0 to 9, and page 1 for items
		// 10 to 19.
		manager.noticeQuestList(GlobalContext.getAccountId(), type, page * PAGE_COUNTS,
				PAGE_COUNTS);
	}

	@Override
	public void onNoticeQuestListFailure(int statusCode, String jobDetailsInfo) {
		// A failure stops the refresh indicator and steps the page back so the next pull asks for
		// the same page again; rows already loaded stay as they are.
		currentPage--;
		pullListView.onRefreshComplete(false, false);
	}

	@Override
	public void onNoticeQuestListSuccess(List<NoticeQuestData> noticeQuestDatas) {
		// The indicator stops even when the page is null or empty. In that case the list is left
		// unchanged and currentPage stays advanced.
		pullListView.onRefreshComplete(false, false);
		if (noticeQuestDatas != null && noticeQuestDatas.size() != 0) {
			adapter.addData(noticeQuestDatas);
			mList = adapter.getList();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (manager != null) {
			manager.removeNoticeQuestListListener(this);
		}
	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private List<NoticeQuestData> list;

		public MyAdapter(Context context) {
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
			// The field has no initializer, so this always creates the backing list and keeps it
			// non-null for addData and getItem.
			if (list == null) {
				list = new ArrayList<NoticeQuestData>();
			}
		}

		/**
		 * Appends every item in order, with no check for duplicates. A null argument would throw.
		 */
		public void addData(List<NoticeQuestData> list) {

			for (int i = 0; i < list.size(); i++) {

				this.list.add(list.get(i));

			}

		}

		public List<NoticeQuestData> getList() {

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
				convertView = mInflater.inflate(R.layout.notice_qa_item, null);
				holder = new Holder();
				holder.headIV = (ImageView) convertView.findViewById(R.id.user_head);
				holder.nameTV = (TextView) convertView.findViewById(R.id.user_name);
				holder.labelTV = (TextView) convertView.findViewById(R.id.user_label);
				holder.sexIV = (ImageView) convertView.findViewById(R.id.user_sex);
				holder.addV = (ImageView) convertView.findViewById(R.id.add_v_iv);
				holder.date = (TextView) convertView.findViewById(R.id.user_date);
				holder.answerContent = (TextView) convertView.findViewById(R.id.answer_content);
				holder.qaContent = (TextView) convertView.findViewById(R.id.answer_qa_content);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// No branch hides the date, so a recycled row never ends up with it hidden.
			if (type == 1) {
				holder.date.setVisibility(View.VISIBLE);
			}
			final NoticeQuestData data = list.get(position);
			// 头像
			GlideLoadUtils.getInstance().displayHeadImage(mContext, holder.headIV,
					data.getSendHeadPic());
			// 发布人信息
			holder.nameTV.setText(data.getSendRealName() == null ? "" : data.getSendRealName());
			holder.labelTV.setText(data.getSendLabel() == null ? "" : data.getSendLabel());
			Utils.showSex(mContext, data.getSendSex(), holder.sexIV);
			// Both branches set the visibility because recycled rows may still show the badge from
			// an earlier item.
			if (data.isSendIsIndustryAuthority()) {
				holder.addV.setVisibility(View.VISIBLE);
			} else {
				holder.addV.setVisibility(View.GONE);
			}
			holder.date.setText(data.getCreateDate() == null ? "" : data.getCreateDate());
			holder.answerContent.setText(data.getContent() == null ? "" : data.getContent());
			// The prefix is added only when the question text exists. Otherwise the view is
			// cleared.
			holder.qaContent.setText(data.getQuestContent() == null ? "" : "问答：" + data.getQuestContent());
			// A fresh listener is bound on every call, so a recycled row opens the quest of the
			// item it now shows.
			holder.answerContent.setOnClickListener(new MyClickListener(data));
			holder.qaContent.setOnClickListener(new MyClickListener(data));
			return convertView;
		}

		class Holder extends UserInfoHolder {
			public TextView date;
			public TextView answerContent;
			public TextView qaContent;
		}

		private class MyClickListener implements View.OnClickListener {
			private NoticeQuestData data;

			public MyClickListener(NoticeQuestData data) {
				this.data = data;
			}

			@Override
			public void onClick(View v) {
				// Only the two content views lead to the detail screen. Any other id is ignored.
				switch (v.getId()) {
				case R.id.answer_content:
				case R.id.answer_qa_content:
					Intent intent = new Intent();
					// The detail screen receives the quest id under the key bundle_questId.
					intent.putExtra("bundle_questId", data.getQuestId());
					intent.setClass(mContext, QaDetailActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		}
	}
}
