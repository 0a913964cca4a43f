/*
 * Shows answers to a question as quest_answer_list_item rows, each with the answerer's head, name,
 * label, sex, partner and verification marks, a praise count and emoji-rendered content. Tapping
 * the head opens the answerer's profile, and tapping the content or the row's
 * quest_answer_comment_sandian view opens the comment long-click menu, both through clickListener.
 * Tapping the count goes to praiseListener, which flips isGood and goodCount locally, refreshes
 * through notifyUI, then sends the toggle with KnowAnswerGoodManger. The list can be appended,
 * replaced, prepended or trimmed by position or id; only deletions and praise refresh the view
 * themselves.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.SpanTextView;
import com.torbeto.dianniu.data.QuestAnswerListData;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.KnowAnswerGoodManger;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.CommentLongClickHelper;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.ReportType;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class KnowAnswerAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts as an empty ArrayList so addData works before setData; setData may swap in the
	 * caller's list or null, which getCount, addOneData and deleteById tolerate.
	 */
	private List<QuestAnswerListData> mList = new ArrayList<QuestAnswerListData>();
	private LayoutInflater mInflater;
	
	
	public KnowAnswerAdapter(Context ctx){
		mContext=ctx;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	/**
	 * Copies elements into the current list without refreshing; a null list argument throws on
	 * size().
	 */
	public void addData(List<QuestAnswerListData> list) {
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
	}

	/**
	 * Adopts the caller's list by reference, so later edits here change it too.
	 */
	public void setData(List<QuestAnswerListData> list) {
		mList = list;
	}
	
	public List<QuestAnswerListData> getList() {
		return mList;
	}
	
	/**
	 * Puts a new answer at the top; does nothing while mList is null and does not refresh.
	 */
	public void addOneData(QuestAnswerListData data) {
		if(mList != null){
			mList.add(0, data);
		}
	}
	
	
	/**
	 * 删除数据
	 * 
	 * @param position
	 */
	public void deleteOneData(int position) {
		// Removes by index and refreshes; position must be inside the list.
		mList.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Removes only the first answer whose id matches, then refreshes whether or not one was found;
	 * ids [5, 7, 5] with id 5 leave [7, 5].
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
				// Unlike the job adapters, the row id is the position itself.
				return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.quest_answer_list_item, null);
			holder = new Holder();
			holder.headIV=(ImageView) convertView
					.findViewById(R.id.user_head);
			holder.nameTV=(TextView) convertView
					.findViewById(R.id.user_name);
			holder.labelTV=(TextView) convertView
					.findViewById(R.id.user_label);
			holder.sexIV=(ImageView) convertView
					.findViewById(R.id.user_sex);
			holder.partnerIV=(ImageView) convertView
					.findViewById(R.id.user_partner);
			holder.addV=(ImageView) convertView
					.findViewById(R.id.add_v_iv);
			holder.goodCounts=(TextView) convertView
					.findViewById(R.id.quest_answer_praise_tv);
			holder.content=(SpanTextView) convertView
					.findViewById(R.id.quest_answer_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (mList != null && mList.size() >= position) {
			QuestAnswerListData data = mList.get(position);
			if(data!=null){
				// Binding reads data.userInfo fields directly, so each answer is expected to carry
				// user info.
				GlideLoadUtils.getInstance().displayHeadImage(mContext,
						holder.headIV, data.userInfo.headPic);
				holder.nameTV.setText(data.userInfo.realName == null ? "":data.userInfo.realName);
				holder.labelTV.setText(data.userInfo.label == null ? "":data.userInfo.label);
				if (data.userInfo.sex == null) {
					Utils.showSex(mContext, null, holder.sexIV);
				} else {
					Utils.showSex(mContext, data.userInfo.sex, holder.sexIV);
				}
				Utils.showPartner(mContext, data.userInfo.partner, holder.partnerIV);
				Utils.showAuth(data.userInfo,holder.addV);
				// The count view's text and praised look come from isGood and goodCount together.
				Utils.praiseChanged(mContext, data.isGood, data.goodCount, holder.goodCounts);
				holder.content.setEmojiText(data.content, data.noticeJson);
			}
			
			// A fresh listener is built on every bind and captures the current answer, so a
			// recycled row's clicks act on the newly bound item.
			View.OnClickListener headListener=new clickListener(data);
			holder.headIV.setOnClickListener(headListener);
			holder.content.setOnClickListener(headListener);
			convertView.findViewById(R.id.quest_answer_comment_sandian).setOnClickListener(headListener);
			
			// Position and answer are captured so the toggle writes back to the right slot.
			holder.goodCounts.setOnClickListener(new praiseListener(position, data));
		}
		return convertView;
	}
	
	private class Holder extends UserInfoHolder {
		
		public SpanTextView content;
		
		public TextView goodCounts;

	}
	
	
	
	class clickListener implements  View.OnClickListener{
		
		private QuestAnswerListData data;
		
		public clickListener(QuestAnswerListData data){
			this.data=data;
		}

		@Override
		public void onClick(View v) {
			
			// The view id picks the action: head, name or label open the profile by accountId;
			// content or the sandian view open the comment long-click helper with the answer,
			// TYPE_KNOW_REPLY and the author's real name.
			switch (v.getId()) {
			case R.id.user_head:
			case R.id.user_name:
			case R.id.user_label:
				ActivityUtils.intoHeadInfoActivity(data.userInfo.accountId, mContext);
				break;
				
			case R.id.quest_answer_comment_sandian:
			case R.id.quest_answer_content:
				CommentLongClickHelper.getInstance().commentLongClick(mContext, data,
						ReportType.TYPE_KNOW_REPLY,
						data.userInfo.realName, 1,3);
				break;
			default:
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
			if (v.getId() == R.id.quest_answer_praise_tv) {
				// Toggle example: isGood 1 with goodCount 4 becomes isGood 0 and 3; tapping again
				// gives isGood 1 and 4.
				if (1 == data.isGood) {
					data.goodCount--;
					data.isGood = 0;
				} else {
					data.goodCount++;
					data.isGood = 1;
				}
				// The view refreshes before the request is made, so the new count shows without
				// waiting for a reply.
				notifyUI(position, data);
				KnowAnswerGoodManger manager = new KnowAnswerGoodManger(mContext);
				// The request carries the current account id from GlobalContext and the answer id.
				manager.knowAnswerGood(GlobalContext.getAccountId(), data.id);
			}
		}
	}
	
	
	/**
	 * Writes the answer back at position, normally the same object just changed in place, then
	 * refreshes; when the answer or list is null only the refresh runs.
	 */
	private void notifyUI(int position, QuestAnswerListData newData) {
		if (newData != null) {
			if (mList != null) {
				mList.set(position, newData);
			}
		}
		notifyDataSetChanged();
	}

}
