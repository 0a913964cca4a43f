/*
 * Shows a ListView of answers, each with its first replies nested inside it. The type field
 * selects the id source: types 1 and 2 read questId and type 3 reads knowledgeId. The type also
 * picks which praise request is sent, and anonymity blocks the profile link only for type 1.
 * getView reuses a Holder through the view tag and gives every answer that has replies a new
 * ComReplyAdapter stored back on its data. Taps go through two listener classes that switch on
 * view id. Mutators edit mList in place; addData, addOneData and removeOneTwoComment send no
 * refresh notice, so the caller must notify.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CanDoBlankGridView;
import com.torbeto.dianniu.customView.NoScrollListView;
import com.torbeto.dianniu.customView.SpanTextView;
import com.torbeto.dianniu.data.Childrens;
import com.torbeto.dianniu.data.QuestAnswerListData;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.AnswerPraiseManager;
import com.torbeto.dianniu.manager.KnowAnswerGoodManger;
import com.torbeto.dianniu.update.TwoComDataChangeManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.CommentLongClickHelper;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.ReportType;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class QuestAnswerAdapter extends BaseAdapter{
	
	/**
	 * getList hands out this same instance, so a caller that edits it changes what the adapter
	 * shows.
	 */
	private List<QuestAnswerListData> mList = new ArrayList<QuestAnswerListData>();
	private Context mContext;
	/**
	 * Types 1 and 2 read questId and type 3 reads knowledgeId. Any other value uses parent id 0
	 * and sends no praise request.
	 */
	private int type;
	
	
	public QuestAnswerAdapter(Context context, int type) {
		mContext = context;
		this.type = type;
	}
	
	/**
	 * Appends in order without a notice; list must be non-null.
	 */
	public void addData(List<QuestAnswerListData> list) {
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
	}
	
	public List<QuestAnswerListData> getList() {
		return mList;
	}
	
	public void clear() {
		if (mList != null) {
			mList.clear();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * A position outside 0 to size-1 throws IndexOutOfBoundsException.
	 */
	public void deleteOneData(int position) {
		mList.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * Removes only the first row with the id, then refreshes.
	 */
	public void deleteById(int id) {
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				if (id == mList.get(i).id) {
					mList.remove(i);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	public void addOneData(QuestAnswerListData data) {
		if(mList != null) {
			mList.add(0, data);
		}
	}
	
	/**
	 * Writes praise state that comes from elsewhere into the first row with the id. If no row has
	 * that id, nothing changes.
	 */
	public void priseNotify(int id, int isGood, int goodCounts) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).id == id) {
				mList.get(i).isGood = isGood;
				mList.get(i).goodCount = goodCounts;
				notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * Puts the new reply first in the row's childrens, creating the list if it is absent. It also
	 * raises childrensCount, which drives the see-all link in getView.
	 */
	public void addOneTwoComment(int id, Childrens childrens){
		for(int i = 0; i < mList.size(); i ++) {
			if(mList.get(i).id == id) {
				if(mList.get(i).childrens == null) {
					mList.get(i).childrens = new ArrayList<Childrens>();
				}
				mList.get(i).childrens.add(0, childrens);
				mList.get(i).childrensCount++;
				notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * The outer break ends the scan at the first matching answer, even when none of its replies
	 * had the id.
	 */
	public void removeOneTwoComment(int QuestAnswerId, int Id) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).id == QuestAnswerId && null != mList.get(i).childrens) {
				for (int j = 0; j < mList.get(i).childrens.size(); j++) {
					if (mList.get(i).childrens.get(j).id == Id) {
						mList.get(i).childrens.remove(j);
						mList.get(i).childrensCount--;
						break;
					}
				}
				break;
			}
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
		// The position serves as the id, so an id does not follow its row across inserts or
		// removals.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.quest_answer_list_item, null);
			holder = new Holder();
			holder.headIV = (ImageView) convertView.findViewById(R.id.user_head);
			holder.nameTV = (TextView) convertView.findViewById(R.id.user_name);
			holder.labelTV = (TextView) convertView.findViewById(R.id.user_label);
			holder.sexIV = (ImageView) convertView.findViewById(R.id.user_sex);
			holder.partnerIV = (ImageView) convertView.findViewById(R.id.user_partner);
			holder.addV = (ImageView) convertView.findViewById(R.id.add_v_iv);
			holder.goodCounts = (TextView) convertView.findViewById(R.id.quest_answer_praise_tv);
			holder.sandianIV = (ImageView) convertView.findViewById(R.id.quest_answer_comment_sandian);
			holder.content = (SpanTextView) convertView.findViewById(R.id.quest_answer_content);
            holder.gridView = (CanDoBlankGridView) convertView.findViewById(R.id.noScroollGridView);
			holder.twoAnswerLayout = (LinearLayout) convertView.findViewById(R.id.two_comment_layout);
			holder.labelRelative = (RelativeLayout) convertView.findViewById(R.id.user_small_relative);
			holder.listView = (NoScrollListView) convertView.findViewById(R.id.two_comment_listView);
            holder.allCommentTV = (TextView) convertView.findViewById(R.id.see_all_comment);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		QuestAnswerListData data = mList.get(position);
		
        //头像
        GlideLoadUtils.getInstance().displayHeadImage(mContext, holder.headIV, data.userInfo.headPic);
        //名字
		holder.nameTV.setText(data.userInfo.realName == null ? "" : data.userInfo.realName);
		
		//标签
		//匿名
        if (data.anonymous != null && 1 == data.anonymous) {
            // An anonymous answer hides the label block and the sex and partner icons. The else
            // branch makes them visible again, which a recycled row needs after it has shown an
            // anonymous answer.
            holder.labelRelative.setVisibility(View.GONE);
            //性别
            holder.sexIV.setVisibility(View.GONE);
            //情侣
            holder.partnerIV.setVisibility(View.GONE);
        } else {
            holder.labelRelative.setVisibility(View.VISIBLE);
            //性别
            holder.sexIV.setVisibility(View.VISIBLE);
            //情侣
            holder.partnerIV.setVisibility(View.VISIBLE);
            
            holder.labelTV.setText(data.userInfo.label == null ? "" : data.userInfo.label);
            //加v
            Utils.showAuth(data.userInfo, holder.addV);
            
            //显示性别
            if(data.userInfo.sex == null) {
                Utils.showSex(mContext, null, holder.sexIV);
            } else {
                Utils.showSex(mContext, data.userInfo.sex, holder.sexIV);
            }
            
            //显示情侣
            Utils.showPartner(mContext, data.userInfo.partner, holder.partnerIV);
        }
		
		Utils.praiseChanged(mContext, data.isGood, data.goodCount, holder.goodCounts);
		
		holder.content.setEmojiText(data.content, data.noticeJson);
        if (TextUtils.isEmpty(data.answerImgs)) {
            holder.gridView.setVisibility(View.GONE);
        } else {
            holder.gridView.setVisibility(View.VISIBLE);
            Utils.showGridView(mContext, data.answerImgs, holder.gridView, true, true);
        }
		
		// Uses the same parent-id choice as the click handler. For example, type 3 with
		// knowledgeId 42 gives signId 42, and an unknown type gives 0.
		int signId = 0;
		if (type == 1 || type == 2) {
			signId = data.questId;
		} else if(type == 3) {
			signId = data.knowledgeId;
		}
		
		List<Childrens> childrens = data.childrens;
		// A single listener serves the head, the content, the sandian icon and the see-all link,
		// and it tells them apart by view id.
		clickListener headListener = new clickListener(data);//一个就行
		if(null != childrens && childrens.size() > 0) {
			holder.twoAnswerLayout.setVisibility(View.VISIBLE);
			// A new reply adapter is built on every bind and saved on the row's data, replacing
			// the earlier one.
			mList.get(position).adapter = new ComReplyAdapter(mContext, childrens, signId, data.id, type, data);
			holder.listView.setAdapter(mList.get(position).adapter);
			
			// The link appears only when the total reply count exceeds the replies held. For
			// example, childrensCount 5 with 3 loaded shows the link with 5.
			if(data.childrensCount > childrens.size()) {
                holder.allCommentTV.setVisibility(View.VISIBLE);
                String textAll = String.format(mContext.getResources().getString(R.string.see_all_comment), data.childrensCount+"");
                holder.allCommentTV.setText(textAll);
                holder.allCommentTV.setOnClickListener(headListener);
            } else {
                holder.allCommentTV.setVisibility(View.GONE);
            }
		} else {
			holder.twoAnswerLayout.setVisibility(View.GONE);
		}
		
		holder.headIV.setOnClickListener(headListener);//headIV的点击事件
		holder.content.setOnClickListener(headListener);
		holder.sandianIV.setOnClickListener(headListener);
		holder.goodCounts.setOnClickListener(new praiseListener(position, data));
		return convertView;
	}
	
	/**
	 * Adds the answer views to the user fields inherited from UserInfoHolder.
	 */
	private class Holder extends UserInfoHolder{
		public TextView goodCounts;
		public TextView allCommentTV;
		public SpanTextView content;
		public CanDoBlankGridView gridView;
		public LinearLayout twoAnswerLayout;
		public NoScrollListView listView;
		public ImageView sandianIV;
	}
	
	/**
	 * Toggles praise locally first: isGood 1 with goodCount 7 becomes isGood 0 with goodCount 6,
	 * and the reverse adds one. It then sends the request that matches the type and broadcasts the
	 * new state through TwoComDataChangeManager. The row's text is not refreshed directly here.
	 */
	class praiseListener implements View.OnClickListener {
		private int position;
		private QuestAnswerListData data;
		
		public praiseListener(int position, QuestAnswerListData data) {
			this.position = position;
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.quest_answer_praise_tv:
				if (1 == data.isGood) {
					data.goodCount--;
					data.isGood = 0;
				} else {
					data.goodCount++;
					data.isGood = 1;
				}

				if (type == 3) {
					KnowAnswerGoodManger knowAnswerGoodManger = new KnowAnswerGoodManger(mContext);
					knowAnswerGoodManger.knowAnswerGood(GlobalContext.getAccountId(), data.id);
				} else if (type == 1 || type == 2) {
					AnswerPraiseManager answerPraiseManager = new AnswerPraiseManager(
							mContext);
					answerPraiseManager.answerPraise(GlobalContext.getAccountId(), data.id);
				}
				
				TwoComDataChangeManager.getInstance().priseCommentNotify(data.id, data.isGood, data.goodCount);
				
				break;
			}
		}
	}
	
	class clickListener implements View.OnClickListener{
		private QuestAnswerListData data;
		
		public clickListener(QuestAnswerListData data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// For the head tap, only type 1 answers marked anonymous skip opening the profile;
			// other types open it even when the answer is anonymous.
			case R.id.user_head:
			case R.id.user_head_layout:
				//问题--匿名
                if (type != 1 || data.anonymous == null || 1 != data.anonymous) {
                    ActivityUtils.intoHeadInfoActivity(data.userInfo.accountId, mContext);
                }
				
				break;
			case R.id.quest_answer_comment_sandian:
				//长按监听
				CommentLongClickHelper commentLongClickHelper = CommentLongClickHelper.getInstance();
				commentLongClickHelper.commentLongClick(mContext, data, ReportType.TYPE_REPLY, data.userInfo.realName, 1, type);
				break;
            case R.id.quest_answer_content:
            case R.id.see_all_comment:
                // The sandian icon opens the long-click helper with this answer. Content and
                // see-all taps open the reply page, with the parent id chosen as in getView.
                int questId = 0;
                if (type == 1 || type == 2) {
                    questId = data.questId;
                } else if (type == 3) {
                    questId = data.knowledgeId;
                }
                ActivityUtils.intoTwoCommentActivity(mContext, questId, data.id, type, data);
                break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Replaces the row when data and mList are non-null, then refreshes in either case.
	 */
	private void notifyUI(int position, QuestAnswerListData data){
		if(data != null && mList != null) {
			mList.set(position, data);
		}
		notifyDataSetChanged();
	}

}
