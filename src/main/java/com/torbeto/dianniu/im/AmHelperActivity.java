/*
 * Shows a paged list of notice items for the current account and opens the detail of a tapped
 * item. onCreate requests page 0 and also creates QuestDetailManager for item taps. It passes id
 * 120 to ChatNotifyReadManager and ChatUnreadChangeManger, and subtracts the unread count carried
 * in the intent. Each list request creates a NoticeQuestListManager, and its success callback
 * appends the rows to MyAdapter. Pulling up advances currentPage and requests the next page.
 * Tapping a row's text asks QuestDetailManager for details, and the success callback opens either
 * a Q&A detail screen or a video player.
 */
package com.torbeto.dianniu.im;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.torbeto.dianniu.data.NoticeQuestData;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.listener.INoticeQuestListListener;
import com.torbeto.dianniu.listener.IQuestDetailListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.QuestAddType;
import com.torbeto.dianniu.manager.ChatNotifyReadManager;
import com.torbeto.dianniu.manager.NoticeQuestListManager;
import com.torbeto.dianniu.manager.QuestDetailManager;
import com.torbeto.dianniu.ui.BaseActivity;
import com.torbeto.dianniu.update.ChatUnreadChangeManger;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AmHelperActivity extends BaseActivity implements INoticeQuestListListener,IQuestDetailListener{

    /**
     * Page size, which requestData also uses to get the offset page * 10: page 0 starts at 0 and
     * page 3 starts at 30.
     */
    private final int PAGE_COUNTS = 10;
    private PullToRefreshListView pullListView;
    private ListView mListView;
    private MyAdapter adapter;
    /**
     * Starts as the empty list handed to the adapter. After each successful load it points at the
     * adapter's own list.
     */
    private List<NoticeQuestData> mList;
    /**
     * Zero-based index of the last page requested. pullUpRequest increments it and the failure
     * callback decrements it, never below 0.
     */
    private int currentPage = 0;
    /**
     * Fixed type value sent with every noticeQuestList request.
     */
    private final int type = 2;

    private ChatNotifyReadManager chatNotifyReadManager;
    private QuestDetailManager questDetailManager;

    /**
     * Holds only the manager from the latest request, because each requestData replaces it.
     * onDestroy therefore unregisters from that last manager only.
     */
    private NoticeQuestListManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_notice_qa_helper);
        init();

        requestData(currentPage);
        questDetailManager = new QuestDetailManager(this);
        questDetailManager.addQuestDetailListener(this);
        chatNotifyReadManager = new ChatNotifyReadManager(this);
        // The same id 120 goes to both the read call and the unread-change call that sets its
        // count to 0.
        chatNotifyReadManager.chatNotifyRead(120);
        ChatUnreadChangeManger.getInstance().chatUnreadChange(120, 0);

        // The extra defaults to 0 when it is absent, and subtracting 0 leaves the notify unread
        // total unchanged.
        int unread = getIntent().getIntExtra("bundle.recruit.count", 0);
        String title = getIntent().getStringExtra("bundle.recruit.post");
        if(title == null){
        	title = "";
        }
        setTitleName(title);
        ChatUnreadChangeManger.getInstance().minusNotifyUnread(unread);
    }

    private void init() {

        pullListView = (PullToRefreshListView) findViewById(R.id.notice_qa_listview);
        // Only pull-up is enabled, so the gesture loads the next page and there is no pull-down
        // reload.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullListView.setOnRefreshListener(onRefreshListener);
        mListView = pullListView.getRefreshableView();
        registerForContextMenu(mListView);
        adapter = new MyAdapter(this);
        mList = new ArrayList<NoticeQuestData>();
        // addData copies the elements into the adapter's own list, so later changes to mList do
        // not reach the adapter.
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

    /**
     * Row clicks have no effect. Navigation runs through MyClickListener on the two content text
     * views instead.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {

        }
    };

    private void pullUpRequest() {

        // The page advances before the response arrives; it is rolled back on failure but not on
        // an empty result.
        currentPage++;
        requestData(currentPage);
    }

    private void requestData(int page) {

        // Each request builds and registers a fresh manager, and the previous one stays
        // registered.
        manager = new NoticeQuestListManager(this);
        manager.addNoticeQuestListListener(this);
        // Offset and count come from the page number: page 0 asks for rows 0 to 9, and page 1 asks
        // for rows 10 to 19.
        manager.noticeQuestList(GlobalContext.getAccountId(), type, page * PAGE_COUNTS, PAGE_COUNTS);
    }

    /**
     * Keeps its own growing list of notice items and binds each item to a recycled row view.
     */
    class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context mContext;
        private List<NoticeQuestData> list;

        public MyAdapter(Context context){
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            if (list == null) {
                list = new ArrayList<NoticeQuestData>();
            }
        }

        /**
         * Appends in order without checking for duplicates, so receiving the same page twice shows
         * its rows twice.
         */
        public void addData(List<NoticeQuestData> addList){

            for (int i = 0; i < addList.size(); i++) {

                list.add(addList.get(i));
            }
        }
        
        public List<NoticeQuestData> getList(){

        	return list;
        }
        
        @Override
        public int getCount() {

            // Reports 0 when the list is null instead of throwing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {

            return list.get(i);
        }

        @Override
        public long getItemId(int i) {

            // The row id is just its position.
            return i;
        }


        /**
         * Caches the child views found once per inflated row. The holder is stored as the row's
         * tag for reuse.
         */
        class Holder {

            public ImageView head;
            public TextView name;
            public TextView date;
            public TextView label;
            public ImageView addV;
            public TextView answerContent;
            public TextView qaContent;
            public TextView partnerTV;
            public ImageView sexIV;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
        	Holder holder = null;
            if (convertView == null) {
				// Inflates with a null parent, and the holder built here goes into the tag for
				// later reuse.
				convertView = mInflater.inflate(R.layout.notice_qa_item, null);
				holder = new Holder();
				holder.head = (ImageView) convertView.findViewById(R.id.user_head);
				holder.name = (TextView) convertView.findViewById(R.id.user_name);
				holder.label = (TextView) convertView.findViewById(R.id.user_label);
				holder.addV = (ImageView) convertView.findViewById(R.id.add_v_iv);
				holder.date = (TextView) convertView.findViewById(R.id.user_date);
				holder.answerContent = (TextView) convertView.findViewById(R.id.answer_content);
				holder.qaContent = (TextView) convertView.findViewById(R.id.answer_qa_content);
				holder.sexIV = (ImageView) convertView.findViewById(R.id.user_sex);
				convertView.setTag(holder);
            }else {
				
            	holder = (Holder) convertView.getTag();
			}
            NoticeQuestData data = list.get(position);
            
            // Only when anonymous is 0 are the label, sex icon and authority badge filled in. Any
            // other value hides all three.
            if(data.getAnonymous() == 0){
            	holder.label.setVisibility(View.VISIBLE);
            	holder.label.setText(data.getSendLabel() == null ? "" : data.getSendLabel());
            	if(data.getSendSex() == null){
                    Utils.showSex(mContext, null, holder.sexIV);
                }else{
                    Utils.showSex(mContext, data.getSendSex(), holder.sexIV);
                }

                // The badge is visible only for senders flagged as industry authorities.
                if(data.isSendIsIndustryAuthority()){
                    holder.addV.setVisibility(View.VISIBLE);
                }else{
                    holder.addV.setVisibility(View.GONE);
                }
            }else{
            	holder.label.setVisibility(View.GONE);
            	holder.addV.setVisibility(View.GONE);
                holder.sexIV.setVisibility(View.GONE);
            }
            // The head image, name and date are bound for anonymous and named senders alike, and
            // null texts become empty strings.
            GlideLoadUtils.getInstance().displayHeadImage(mContext, holder.head,data.getSendHeadPic());
            holder.name.setText(data.getSendRealName() == null ? "" : data.getSendRealName());
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(data.getCreateDate() == null ? "" : data.getCreateDate());
            holder.answerContent.setText(data.getContent()==null ? "" : data.getContent());
            // The "动态：" prefix is added only when the quest content is non-null. Null content
            // shows an empty string with no prefix.
            holder.qaContent.setText(data.getQuestContent()==null ? "" : "动态："+data.getQuestContent());
            // A new listener per bind captures this position's data, so a recycled row opens the
            // item it currently shows.
            holder.answerContent.setOnClickListener(new MyClickListener(data));
            holder.qaContent.setOnClickListener(new MyClickListener(data));
            return convertView;
        }
        
        /**
         * Requests quest details by quest id for the two content views. Clicks on any other view
         * id are ignored.
         */
        private class MyClickListener implements
		android.view.View.OnClickListener {

        	private NoticeQuestData data;
			public MyClickListener(NoticeQuestData data) {
				this.data = data;
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.answer_content:
				case R.id.answer_qa_content:
					// The null check guards the moment before onCreate assigns questDetailManager,
					// since the list request is made first.
					if (questDetailManager != null) {
						questDetailManager.questDetail(GlobalContext.getAccountId(),
								data.getQuestId());
					}
					break;
				default:
					break;
				}
			}

		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(manager != null){
        	manager.removeNoticeQuestListListener(this);
        }
    }

    @Override
    public void onNoticeQuestListFailure(int errorCode, String errorMsg) {
        // Stops the refresh indicator and rolls the page back so the next pull retries it. For
        // example, a failure at page 2 sets the page to 1, and the next pull asks for page 2
        // again.
        pullListView.onRefreshComplete(false, false);
        if (currentPage > 0) {
            currentPage--;
        }
    }

    @Override
    public void onNoticeQuestListSuccess(List<NoticeQuestData> list) {
        pullListView.onRefreshComplete(false, false);
        // A null or empty result stops the refresh and leaves the list unchanged.
        if(list == null || list.size() == 0){
            return;
        }
        adapter.addData(list);
        mList = adapter.getList();
        // Redraws the rows after the new items are appended.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onQuestDetailFailure(int errorCode, String errorMsg) {

        // Shows the error text as a toast, with null shown as an empty string.
        Notification.toast(this, errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void onQuestDetailSuccess(QaResponse response) {

        // TextUtils.isEmpty treats a null videoUrl as empty. That case opens the dynamic-type Q&A
        // detail by id, and otherwise the whole response goes to the video player.
        if (TextUtils.isEmpty(response.videoUrl)) {
            // 非视频
            ActivityUtils.intoQaDetailActivity(this, QuestAddType.TYPE_DYNAMIC, response.id);
        }else{
            // 视频
            ActivityUtils.intoVideoPlayActivity(this, response);
        }
    }

}
