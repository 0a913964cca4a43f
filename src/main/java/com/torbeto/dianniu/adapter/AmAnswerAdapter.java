/*
 * Feeds an AdapterView with QuestAnswerListData replies and reuses each row through a Holder kept
 * in the view's tag. A row shows the head image, alias name, praise state and content, with the
 * label and sex views hidden. Tapping the content or the sandianIV icon passes the reply to
 * CommentLongClickHelper. Tapping the praise count flips the praise locally, refreshes, and then
 * sends the request through AnswerPraiseManager.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CanDoBlankGridView;
import com.torbeto.dianniu.customView.SpanTextView;
import com.torbeto.dianniu.data.QuestAnswerListData;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.AnswerPraiseManager;
import com.torbeto.dianniu.utils.CommentLongClickHelper;
import com.torbeto.dianniu.utils.PictureDownloadUtils;
import com.torbeto.dianniu.utils.ReportType;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复列表适配器
 * 
 */
public class AmAnswerAdapter extends BaseAdapter {
	private List<QuestAnswerListData> mList = new ArrayList<QuestAnswerListData>();
	private Context mContext;

	public AmAnswerAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Appends in order without refreshing, so the caller must call notifyDataSetChanged.
	 */
	public void addData(List<QuestAnswerListData> list) {
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
	}
	
	public List<QuestAnswerListData> getList() {
		return mList;
	}
	
	/**
	 * Puts one reply on top, also without refreshing.
	 */
	public void addOneData(QuestAnswerListData data) {
		if (mList != null) {
			mList.add(0, data);
		}
	}

	public void deleteOneData(int position) {
		mList.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * Removes only the first reply with this id, and refreshes even when none matched.
	 */
	public void deleteById(int id) {
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				if (id == mList.get(i).id) {
					mList.remove(i);
					break;
				}
			}
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids change when replies are inserted above.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		// A new row is inflated and its views are looked up once and kept in the tag; a recycled
		// row reuses them.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.quest_answer_list_item, null);
			holder = new Holder();
			holder.headIV = (ImageView)convertView.findViewById(R.id.user_head);
			holder.nameTV = (TextView)convertView.findViewById(R.id.user_name);
			holder.sexIV = (ImageView)convertView.findViewById(R.id.user_sex);
            holder.partnerIV = (ImageView)convertView.findViewById(R.id.user_partner);
			holder.labelRelative = (RelativeLayout) convertView.findViewById(R.id.user_small_relative);
			holder.labelTV = (TextView)convertView.findViewById(R.id.user_label);
			holder.addV = (ImageView) convertView.findViewById(R.id.add_v_iv);
			holder.goodCounts = (TextView)convertView.findViewById(R.id.quest_answer_praise_tv);
			holder.sandianIV = (ImageView)convertView.findViewById(R.id.quest_answer_comment_sandian);
			holder.content = (SpanTextView) convertView.findViewById(R.id.quest_answer_content);
			holder.gridView = (CanDoBlankGridView) convertView.findViewById(R.id.noScroollGridView);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if(mList!=null && mList.size()>= position){
			QuestAnswerListData data = mList.get(position);
			if(data!=null){
				PictureDownloadUtils.displayHeadImage(mContext,holder.headIV,data.userInfo.headPic);
				holder.nameTV.setText(data.aliasName == null ? "" : data.aliasName);

				holder.labelRelative.setVisibility(View.GONE);
				holder.sexIV.setVisibility(View.GONE);

				Utils.praiseChanged(mContext, data.isGood, data.goodCount, holder.goodCounts);
				holder.content.setEmojiText(data.content, data.noticeJson);
			}

			// 对相应控件添加点击监听事件
			clickListener click = new clickListener(data);
			holder.content.setOnClickListener(click);
			holder.goodCounts.setOnClickListener(new praiseListener(position, data));
			holder.sandianIV.setOnClickListener(click);
		}
		
		return convertView;
	}
	
	private class Holder extends UserInfoHolder{
		public TextView goodCounts;
		public ImageView sandianIV;
		public CanDoBlankGridView gridView;
		public SpanTextView content;
	}
	
	class clickListener implements View.OnClickListener {
		private QuestAnswerListData data;
		
		public clickListener(QuestAnswerListData data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.quest_answer_comment_sandian:
			case R.id.quest_answer_content:
				// Both ids lead to the same helper call with this reply and its alias name.
				CommentLongClickHelper.getInstance().commentLongClick(mContext, data, ReportType.TYPE_REPLY, data.aliasName, 1, 1);
				break;
			}
		}
	}
	
	class praiseListener implements View.OnClickListener {
		private int position;
		private QuestAnswerListData data;
		
		public praiseListener(int position, QuestAnswerListData data) {
			this.position = position;
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.quest_answer_praise_tv:
				// 点赞
				if (data.isGood == 0) {
					data.isGood = 1;
					data.goodCount = data.goodCount + 1;
				}else {
					data.isGood = 0;
					data.goodCount = data.goodCount - 1;
				}
				notifyUI(position, data);
				AnswerPraiseManager manager = new AnswerPraiseManager(mContext);
				manager.answerPraise(GlobalContext.getAccountId(), data.id);
				break;
			}
		}
	}
	
	/**
	 * data is normally the object already at that position, so set leaves the list content
	 * unchanged; the refresh always runs.
	 */
	private void notifyUI(int position, QuestAnswerListData data) {
		if (data != null && mList != null) {
			mList.set(position, data);
		}
		notifyDataSetChanged();
	}
}
