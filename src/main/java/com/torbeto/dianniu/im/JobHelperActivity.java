/*
 * Shows a paged list of job notices fetched through NoticeJobListManager, ten per page, and marks
 * this notice type as read when the screen opens. onCreate builds the pull-up list and requests
 * page 0. Each pull-up advances currentPage and requests the next page, and the listener callbacks
 * either append the results to the adapter or step the page back and show the error. Tapping a row
 * offers to copy its address. Buttons inside each row open a one-to-one chat, a call confirmation,
 * or the sender's profile.
 */
package com.torbeto.dianniu.im;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.utils.ChatActivity;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.UserInfoHolder;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.data.NoticeJobData;
import com.torbeto.dianniu.listener.INoticeJobListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.manager.ChatNotifyReadManager;
import com.torbeto.dianniu.manager.NoticeJobListManager;
import com.torbeto.dianniu.ui.BaseActivity;
import com.torbeto.dianniu.update.ChatUnreadChangeManger;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PermissionUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class JobHelperActivity extends BaseActivity implements INoticeJobListListener {

	private PullToRefreshListView pullListView;
	private ListView mListView;
	private MyAdapter adapter;
	/**
	 * Rows read by the item click handler. It starts as an empty list separate from the adapter's,
	 * and after the first non-empty page it is the adapter's own list, so later pages show up in
	 * both.
	 */
	private List<NoticeJobData> mList;
	/**
	 * Page size, and also the multiplier that turns a page number into a start offset in
	 * requestData.
	 */
	private final int PAGE_COUNTS = 10;
	/**
	 * Zero-based index of the last requested page. pullUpRequest advances it before each request
	 * and the failure callback steps it back.
	 */
	private int currentPage = 0;
	/**
	 * Holds only the manager of the latest request, since requestData makes a new one for every
	 * page.
	 */
	private NoticeJobListManager manager;
	/**
	 * The address dialog. The button and system UI listeners read this field to dismiss it or
	 * reapply flags.
	 */
	private Dialog dialog;
	private ChatNotifyReadManager chatNotifyReadManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayoutAll(R.layout.activity_agents);
		// The waiting view stays until the success callback dismisses it, or until the failure
		// callback replaces it with the error text.
		showDefaultWaittingView();
		init();
		// init must run before this request, because the callbacks use pullListView and adapter.
		requestData(currentPage);
		// 标记此类通知为已读
		chatNotifyReadManager = new ChatNotifyReadManager(this);
		chatNotifyReadManager.chatNotifyRead(118);
		// The same notice code as the line above, with its unread count set to 0.
		ChatUnreadChangeManger.getInstance().chatUnreadChange(118,0);

		// Unread count carried in the intent. When the extra is absent it defaults to 0, so
		// nothing is subtracted below.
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
		// Only pulling up at the bottom triggers a load, which matches the append-only paging.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		pullListView.setOnRefreshListener(onRefreshListener);
		mListView = pullListView.getRefreshableView();
		registerForContextMenu(mListView);
		adapter = new MyAdapter(this);
		mList = new ArrayList<NoticeJobData>();
		// mList is still empty here, so this adds nothing; the adapter keeps its own separate
		// list.
		adapter.addData(mList);//适配器填充数据
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(itemClickListener);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position is shifted down by one to index mList, so list position 1 maps to mList
			// index 0.
			String address = mList.get(position-1).getAddress();
			showDialog(address);
		}
	};

	private void showDialog(final String address) {
		// A new dialog is built on every tap and replaces the field, so the buttons always dismiss
		// the latest one.
		dialog = new Dialog(this,R.style.custom_Dialog);
		Window win = dialog.getWindow();
		win.getDecorView().setPadding(3, 3, 3, 3);
		win.setGravity(Gravity.BOTTOM);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.qa_collection_dialog, null);
		Button collectBtn = (Button) view
				.findViewById(R.id.qa_collection_button);
		Button cancelBtn = (Button) view
				.findViewById(R.id.qa_collection_cancel);
		
		collectBtn.setText(getResources().getString(R.string.copy_interview_address));
		// Hides the navigation bar at first. The listener below reapplies the full-screen flags
		// whenever the system UI visibility changes.
		dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
		        new View.OnSystemUiVisibilityChangeListener() {
		            @Override public void onSystemUiVisibilityChange(int visibility) {
		            	int uiOptions = 0;
		        		uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		        				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		        				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		        				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		        				| View.SYSTEM_UI_FLAG_FULLSCREEN;

		        		// Immersive sticky mode exists from API 19; older versions fall back to
		        		// low-profile mode.
		        		if (Build.VERSION.SDK_INT >= 19) {
		        			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		        		} else {
		        			uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		        		}
		        		dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		            }
		        });
		
		collectBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses the dialog before the address is copied and the toast appears.
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
				//获取剪贴板管理器：
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				cmb.setText(address);
				Notification.toast(JobHelperActivity.this, "内容已复制");
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
		
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
	}

	PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh() {
			pullUpRequest();
		}
	};
	
	private void pullUpRequest() {
		// Increments before requesting. If the request fails, onNoticeJobListFailure steps it back
		// so the next pull retries the same page.
		currentPage++;
		requestData(currentPage);
	}
	
	/**
	 * Example: page 2 asks for offset 20 with count 10, that is rows 20 to 29. A fresh manager is
	 * created and subscribed for every page.
	 */
	private void requestData(int page) {
		manager = new NoticeJobListManager(this);
		manager.addNoticeJobListListener(this);
		manager.noticeJobList(GlobalContext.getAccountId(), 
				page * PAGE_COUNTS, PAGE_COUNTS);
	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private List<NoticeJobData> list;

		public MyAdapter(Context ctx) {
			mContext = ctx;
			mInflater = LayoutInflater.from(mContext);
			// The list field is always null in a new adapter, so this check always creates an
			// empty list.
			if(list==null){
				list = new ArrayList<NoticeJobData>();
			}
		}
		
		/**
		 * Appends in order without clearing, so the list only grows across pages.
		 */
		public void addData(List<NoticeJobData> addList){
			for(int i=0;i<addList.size();i++){
				list.add(addList.get(i));
			}
		}
		
		public List<NoticeJobData> getList(){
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
			// When no recycled row is passed in, a new row is inflated and its views are cached in
			// a Holder stored as the tag. Otherwise the cached Holder is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.job_msg_item, null);
				holder = new Holder();
				holder.headIV = (ImageView) convertView.findViewById(R.id.user_head);
				holder.nameTV = (TextView) convertView.findViewById(R.id.user_name);
				holder.labelTV = (TextView) convertView.findViewById(R.id.user_label);
				holder.sexIV = (ImageView) convertView.findViewById(R.id.user_sex);
				holder.partnerIV = (ImageView) convertView.findViewById(R.id.user_partner);
				holder.addV = (ImageView) convertView.findViewById(R.id.add_v_iv);
				holder.headInfoLayout = (LinearLayout) convertView.findViewById(R.id.user_head_layout);
				
				holder.post = (TextView) convertView.findViewById(R.id.job_msg_post);
				holder.time = (TextView) convertView.findViewById(R.id.job_msg_time);
				holder.faceTime = (TextView) convertView.findViewById(R.id.job_msg_fcTime);
				holder.address = (TextView) convertView.findViewById(R.id.job_msg_address);
				holder.sendMsg = (TextView) convertView.findViewById(R.id.msg_she);
				holder.contact = (TextView) convertView.findViewById(R.id.contact_she);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			final NoticeJobData data = list.get(position);
			
			GlideLoadUtils.getInstance().displayHeadImage(mContext,
					holder.headIV, data.getHeadPic());
			// Null text fields become empty strings, so a recycled row never keeps the previous
			// item's text.
			holder.nameTV.setText(data.getRealName() == null ? "" : data.getRealName());
			holder.labelTV.setText(data.getLabel() == null ? "" : data.getLabel());
			// When userInfo is missing, the helpers receive a null sex and partner 0.
			Utils.showSex(mContext, data.getUserInfo() == null ? null : data.getUserInfo().sex, holder.sexIV);
			Utils.showPartner(mContext, data.getUserInfo() == null ? 0 : data.getUserInfo().partner, holder.partnerIV);
			Utils.showAuth(data.getUserInfo(), holder.addV);
			holder.post.setText(data.getPost() == null ? "" : data.getPost());
			holder.time.setText(Utils.formatNotifyDate(data.getCreateDate()));
			holder.faceTime.setText(data.getFacetime() == null ? "" : data.getFacetime());
			holder.address.setText(data.getAddress() == null ? "" : data.getAddress());
			// Listeners are set again on every bind because each one captures this position's
			// data. Without this, a recycled row would act on its old item.
			holder.sendMsg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GlobalUserData globalUserData = new GlobalUserData();
					// Without userInfo the tap does nothing. The conversation id is the
					// environment prefix followed by the account id, and both avatar paths are
					// prefixed with cdndownUrl.
					if(data.getUserInfo()!=null){
						ChatActivity.navToChat(mContext,
								globalUserData.getEnvironemt()+String.valueOf(data.getAccountId()), 
								TIMConversationType.C2C,GlobalContext.cdndownUrl+data.getUserInfo().headPic,
								data.getUserInfo().realName,GlobalContext.cdndownUrl+GlobalContext.getHeadPic());
					}
				}
			});
			holder.contact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String mobile = data.getMobile();
					callDialog(mobile);
				}
			});

			holder.headIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityUtils.intoHeadInfoActivity(data.getUserInfo().accountId,mContext);
				}
			});
			holder.headInfoLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityUtils.intoHeadInfoActivity(
							data.getUserInfo().accountId,mContext);
				}
			});
			return convertView;
		}

		/**
		 * Extends UserInfoHolder, which supplies the head, name, label, sex, partner and auth
		 * views that getView fills.
		 */
		class Holder extends UserInfoHolder{
			public TextView post;
			public TextView time;
			public TextView faceTime;
			public TextView address;
			public TextView sendMsg;
			public TextView contact;
		}

		/**
		 * Shows the number as the dialog title. The confirm button dismisses the dialog and hands
		 * the number to PermissionUtils to place the call.
		 */
		private void callDialog(final String mobile) {
			CustomDialog.Builder mDelteDialog = new CustomDialog.Builder(mContext);
			mDelteDialog.setTitle(mobile);
			mDelteDialog.setMessageVisbily(true);
			mDelteDialog.setTitleVisbily(true);
			mDelteDialog.setPositiveButton("呼叫",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							PermissionUtils.getInstance().intentToCall(JobHelperActivity.this, mobile);
						}
					});
			mDelteDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			Dialog dialog = mDelteDialog.create();
			dialog.show();
		}
	}

    @Override
	public void onNoticeJobListFailure(int errorCode, String errorMsg) {
    	// Ends the pull-up animation so the list can be pulled again.
    	pullListView.onRefreshComplete(false, false);
    	// Undoes the increment from pullUpRequest. The initial page 0 is never decremented below
    	// zero.
    	if(currentPage > 0){
    		currentPage--;
    	}
    	// Shows the error message text in the waiting view.
    	showWaittingView(errorMsg);
	}

	@Override
	public void onNoticeJobListSuccess(List<NoticeJobData> list) {
		dismissWaittingView();
		pullListView.onRefreshComplete(false, false);
		// A null or empty page leaves the rows untouched. Otherwise the page is appended and the
		// adapter is notified.
		if(list != null && list.size() != 0){
			adapter.addData(list);
			// Points mList at the adapter's list so item clicks index the same rows the list
			// shows.
			mList = adapter.getList();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches this activity from the manager held in the field, which is the one created by
		// the latest request.
		if(manager != null){
			manager.removeNoticeJobListListener(this);
		}
	}
}
