/*
 * Shows a paged list of friend-request notices for the logged-in account and lets the user agree
 * to or refuse pending requests from inside a row. On creation it requests page 0, marks notice
 * type 117 as read and adjusts the unread counters, and takes the title and the unread count from
 * the launching intent. Pulling up advances currentPage and requests the next page of PAGE_COUNTS
 * items; success appends rows through AgentAdapter, and failure steps the page back. Each row's
 * appearance is chosen by its status, and the agree and refuse buttons call confirm, which sends
 * the decision through FriendConfirmManager.
 */
package com.torbeto.dianniu.im;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.UserInfoHolder;
import com.torbeto.dianniu.data.NoticeHandData;
import com.torbeto.dianniu.listener.IFriendConfirmListener;
import com.torbeto.dianniu.listener.INoticeHandListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.ChatNotifyReadManager;
import com.torbeto.dianniu.manager.FriendConfirmManager;
import com.torbeto.dianniu.manager.NoticeHandListManager;
import com.torbeto.dianniu.ui.BaseActivity;
import com.torbeto.dianniu.update.ChatUnreadChangeManger;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AgentActivity extends BaseActivity implements IFriendConfirmListener, INoticeHandListListener{

    private PullToRefreshListView pullListView;
    private ListView mListView;
    private List<NoticeHandData> mList;
    private AgentAdapter adapter;
    /**
     * Page size used both as the request limit and as the multiplier that turns a page number into
     * an offset.
     */
    private final int PAGE_COUNTS = 10;
    /**
     * The page is zero-based and counts pages already requested, so the offset for page n is n *
     * PAGE_COUNTS.
     */
    private int currentPage = 0;
    
    private NoticeHandListManager manager;
    private FriendConfirmManager fcManager;
    private ChatNotifyReadManager chatNotifyReadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_agents);
        showDefaultWaittingView();
        init();

        requestData(currentPage);
        //通知类型消息已读，并清空未读角标
        chatNotifyReadManager = new ChatNotifyReadManager(this);
        //招聘类型为 117
        chatNotifyReadManager.chatNotifyRead(117);
        // The unread count for type 117 is set to 0 to match the read call sent just before.
        ChatUnreadChangeManger.getInstance().chatUnreadChange(117, 0);
        //根据招聘信息，减少未读消息提醒
        int unread = getIntent().getIntExtra("bundle.recruit.count", 0);
        String title = getIntent().getStringExtra("bundle.recruit.post");
        // A missing title extra becomes an empty title rather than passing null to setTitleName.
        if(title == null)  title = "";
        setTitleName(title);
        ChatUnreadChangeManger.getInstance().minusNotifyUnread(unread);
    }

    private void init(){
        pullListView = (PullToRefreshListView) findViewById(R.id.agent_listview);
        // Only pulling up at the bottom triggers a load, which makes the pull-to-refresh list work
        // as "load more" pagination.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullListView.setOnRefreshListener(onRefreshListener);
        mListView = pullListView.getRefreshableView();
        registerForContextMenu(mListView);

        adapter = new AgentAdapter(this);
        mList = new ArrayList<NoticeHandData>();
        // This appends the empty list, so the adapter starts with no rows, and mList is later
        // pointed at the adapter's own list.
        adapter.addData(mList);
        mListView.setAdapter(adapter);
    }

    private PullToRefreshBase.OnRefreshListener onRefreshListener
            = new PullToRefreshBase.OnRefreshListener(){

        @Override
        public void onRefresh() {
            pullUpRequest();
        }
    };

    private void pullUpRequest(){
        // The page advances before the request is sent, and it is rolled back when the request
        // fails.
        currentPage = currentPage + 1;
        requestData(currentPage);
    }

    private void requestData(int page){
        // A new manager is created for each page request, and this activity registers as its
        // listener before the call.
        manager = new NoticeHandListManager(this);
        manager.addNoticeHandListListener(this);
        // Example: page 2 sends offset 20 and limit 10.
        manager.noticeHandList(GlobalContext.getAccountId(),
                page * PAGE_COUNTS, PAGE_COUNTS);
    }
    
    private void confirm(int friendId, int status){
    	fcManager = new FriendConfirmManager(this);
    	fcManager.addFriendConfirmListener(this);
    	fcManager.confirm(GlobalContext.getAccountId(), friendId, status);
    }

    @Override
    public void onNoticeHandListFailure(int errorCode, String errorMsg) {
        // Example: a pull advances the page from 1 to 2, the request fails, and the page returns
        // to 1, so the next pull asks for page 2 again; page 0 is never decremented below zero.
        if(currentPage > 0) currentPage = currentPage - 1;
        pullListView.onRefreshComplete(false, false);
        showWaittingView(errorMsg);
    }

    @Override
    public void onNoticeHandListSuccess(List<NoticeHandData> list) {
        dismissWaittingView();
        pullListView.onRefreshComplete(false, false);
        // An empty or null page ends the refresh animation and adds no rows, and currentPage keeps
        // the value it was advanced to.
        if(list == null || list.size() == 0){
            return;
        }
        // New items are appended after the existing rows, so pages accumulate in request order.
        adapter.addData(list);
        mList = adapter.getList();
        adapter.notifyDataSetChanged();
    }
    
    @Override
	public void onFriendConfirmFailure(int errorCode, String errorMsg) {
		// Redrawing rebinds every visible row from its status, which undoes the state
		// MyClickListener switched the row to when it was tapped.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFriendConfirmSuccess() {
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(manager != null)
            manager.removeNoticeHandListListener(this);
        
        // Only the most recently created managers are unregistered, because manager and fcManager
        // hold the latest instances.
        if(fcManager != null){
        	fcManager.removeFriendConfirmListener(this);
        }
    }

    /**
     * Adapter that owns the accumulated notice list and chooses each row's look from the item's
     * status code.
     */
    class AgentAdapter extends BaseAdapter {

		/**
		 * Status values read from NoticeHandData: 1 is pending, 2 agreed, 3 refused, and 4 is a
		 * notify row; MyClickListener also reuses 1 and 2 as action codes.
		 */
		private final int TYPE_APPROVAL = 1;
    	private final int TYPE_AGREED = 2;
    	private final int TYPE_REFUSED = 3;
    	private final int TYPE_REFUSED_NOTIFY = 4;

        private Context mContext;
        private LayoutInflater mInflater;
        private List<NoticeHandData> list;

        public AgentAdapter(Context mContext) {
            this.mContext = mContext;
            this.mInflater = LayoutInflater.from(mContext);
            if (list == null) {
                list = new ArrayList<NoticeHandData>();
            }
        }

        public void addData(List<NoticeHandData> addList) {
            // Items are copied one by one into the adapter's own list, so the caller's list object
            // is not kept.
            for (int i = 0; i < addList.size(); i++) {
                list.add(addList.get(i));
            }
        }

        public List<NoticeHandData> getList(){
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled row views keep their Holder in the view's tag, so the child views are
            // looked up only when a row is first inflated.
            Holder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.agent_list_item, null);
                holder = new Holder();
                holder.titile = (TextView) convertView.findViewById(R.id.agent_list_title);
                holder.headIV = (ImageView) convertView.findViewById(R.id.user_head);
                holder.nameTV = (TextView) convertView.findViewById(R.id.user_name);
                holder.labelTV = (TextView) convertView.findViewById(R.id.user_label);
                holder.sexIV = (ImageView) convertView.findViewById(R.id.user_sex);
                holder.partnerIV = (ImageView) convertView.findViewById(R.id.user_partner);
				holder.addV = (ImageView) convertView.findViewById(R.id.add_v_iv);
                holder.headInfoLayout = (LinearLayout) convertView.findViewById(R.id.user_head_layout);
                holder.confirm = (TextView) convertView.findViewById(R.id.agreed_tv);
                holder.cancel = (TextView) convertView.findViewById(R.id.refused_tv);
                holder.agentLayout = (LinearLayout) convertView.findViewById(R.id.agent_pending_layout);
                holder.alreadyTV = (TextView) convertView.findViewById(R.id.already_pending_tv);
                holder.refusedTV = (TextView) convertView.findViewById(R.id.already_refused_desc);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final NoticeHandData data = list.get(position);
            // The head image, name and label are filled for every status, and a null name or label
            // is shown as an empty string.
            GlideLoadUtils.getInstance().displayHeadImage(mContext, holder.headIV, data.getHeadPic());
            holder.nameTV.setText(data.getRealName() == null ? "" : data.getRealName());
            holder.labelTV.setText(data.getLabel() == null ? "" : data.getLabel());
            
            Utils.showSex(mContext, data.getUserInfo().sex, holder.sexIV);
            Utils.showPartner(mContext, data.getUserInfo().partner, holder.partnerIV);
            Utils.showAuth(data.getUserInfo(), holder.addV);

            int type =  data.getStatus();
            // Only pending rows show the agree/refuse layout and get fresh click listeners, and
            // each listener carries the request sender's id.
            if(type == TYPE_APPROVAL){
            	holder.titile.setText(getResources().getString(R.string.add_friend_apply));
            	holder.agentLayout.setVisibility(View.VISIBLE);
            	holder.alreadyTV.setVisibility(View.GONE);
            	holder.refusedTV.setVisibility(View.GONE);
            	holder.confirm.setOnClickListener(new MyClickListener(TYPE_APPROVAL, data.getAccountId(), holder.agentLayout, holder.alreadyTV));
            	holder.cancel.setOnClickListener(new MyClickListener(TYPE_AGREED, data.getAccountId(), holder.agentLayout, holder.alreadyTV));
            }else if(type == TYPE_AGREED){
            	holder.titile.setText(getResources().getString(R.string.add_friend_apply));
            	holder.agentLayout.setVisibility(View.GONE);
            	holder.alreadyTV.setVisibility(View.VISIBLE);
            	holder.refusedTV.setVisibility(View.GONE);
            	holder.alreadyTV.setText(getResources().getString(R.string.already_agreed));
            }else if(type == TYPE_REFUSED){
            	holder.titile.setText(getResources().getString(R.string.add_friend_apply));
            	holder.agentLayout.setVisibility(View.GONE);
            	holder.alreadyTV.setVisibility(View.VISIBLE);
            	holder.refusedTV.setVisibility(View.GONE);
            	holder.alreadyTV.setText(getResources().getString(R.string.already_refused));
            }else if(type == TYPE_REFUSED_NOTIFY){
            	holder.titile.setText(getResources().getString(R.string.friend_notify));
            	holder.agentLayout.setVisibility(View.GONE);
            	holder.alreadyTV.setVisibility(View.GONE);
            	holder.refusedTV.setVisibility(View.VISIBLE);
            }
            // A status outside 1 to 4 sets neither title nor visibility, so a recycled view keeps
            // what its previous row set.
            holder.headIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile is opened with the id from getUserInfo(), while the confirm
                    // buttons use data.getAccountId().
                    ActivityUtils.intoHeadInfoActivity(data.getUserInfo().accountId
                            ,mContext);
                }
            });

            holder.headInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.intoHeadInfoActivity(data.getUserInfo().accountId
                            ,mContext);
                }
            });
            return convertView;
        }

        /**
         * Adds the notice-row views to the user fields that UserInfoHolder already provides.
         */
        class Holder extends UserInfoHolder {
        	public TextView titile;
        	public LinearLayout agentLayout;
            public TextView confirm;
            public TextView cancel;
            public TextView alreadyTV;
            public TextView refusedTV;
        }
    
           
        /**
         * Applies one decision to one request: it updates the row's views at once and then sends
         * the matching status to the server.
         */
        private class MyClickListener implements View.OnClickListener{
        	private LinearLayout layout;
        	private TextView tv;
        	/**
        	 * Action code: 1 means agree and 2 means refuse.
        	 */
        	private int index = 0;
        	private int ID;
        	
        	public MyClickListener(int index, int id, LinearLayout layout, TextView tv){
        		this.index = index;
        		this.ID = id;
        		this.layout = layout;
        		this.tv = tv;
        	}
        	@Override
        	public void onClick(View v) {
        		// Example: the agree button is built with index 1 and sends status 2, while the
        		// refuse button is built with index 2 and sends status 3.
        		if(TYPE_APPROVAL == index){ //同意
					// The row is switched to its final state before the server answers. The
					// failure callback rebinds the rows from their data, so a failed confirm reverts it.
					tv.setVisibility(View.VISIBLE);
        			layout.setVisibility(View.GONE);
        			tv.setText(getResources().getString(R.string.already_agreed));
        			confirm(ID, 2);
        		}else if(TYPE_AGREED == index){//拒绝
					tv.setVisibility(View.VISIBLE);
        			layout.setVisibility(View.GONE);
        			tv.setText(getResources().getString(R.string.already_refused));
        			confirm(ID, 3);
        		}
        	}
        	
        }
        
    }
   
}
