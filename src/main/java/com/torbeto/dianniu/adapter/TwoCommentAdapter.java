/*
 * ListView adapter for second-level replies. getView binds each reply's avatar, name, badges,
 * praise count and emoji-capable content, then attaches new listeners that capture that row's
 * data. The type given at construction steers behavior. Type 1 blocks opening an anonymous
 * author's profile. Type 3 uses the knowledge-answer report and praise calls, and types 1 and 2
 * use the answer praise call. A praise changes the count on screen first and then sends the
 * request. The delete methods refresh the list, while addData and addOneData leave that to the
 * caller.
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
import com.torbeto.dianniu.customView.SpanTextView;
import com.torbeto.dianniu.data.QuestAnswerListData;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.AnswerPraiseManager;
import com.torbeto.dianniu.manager.KnowAnswerGoodManger;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.CommentLongClickHelper;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.ReportType;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级评论Adapter
 */
public class TwoCommentAdapter extends BaseAdapter {
    private List<QuestAnswerListData> mList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private int type;

    public TwoCommentAdapter(Context context, int type) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.type = type;
    }

    /**
     * Appends in order; the caller must refresh afterwards.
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
     * Inserts at index 0 so a newly posted reply shows on top; the caller refreshes.
     */
    public void addOneData(QuestAnswerListData data) {
        if (mList != null) {
            mList.add(0, data);
        }
    }


    /**
     * Removing by index shifts later rows up one place; the index must be in range.
     */
    public void deleteOneData(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first reply with a matching id and refreshes even when none matches.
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
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflates once per recycled slot; the holder kept in the tag caches the child views.
            convertView = mInflater.inflate(R.layout.two_comment_list_item, null);
            holder = new ViewHolder();
            holder.headIV = (ImageView) convertView.findViewById(R.id.user_head);
            holder.nameTV = (TextView) convertView.findViewById(R.id.user_name);
            holder.sexIV = (ImageView) convertView.findViewById(R.id.user_sex);
            holder.partnerIV = (ImageView) convertView.findViewById(R.id.user_partner);
            holder.labelTV = (TextView) convertView.findViewById(R.id.user_label);
            holder.addV = (ImageView) convertView.findViewById(R.id.add_v_iv);
            holder.labelRelative = (RelativeLayout) convertView.findViewById(R.id.user_small_relative);
            holder.praiseTV = (TextView) convertView.findViewById(R.id.quest_answer_praise_tv);
            holder.contentTV = (SpanTextView) convertView.findViewById(R.id.comment_list_content);
            holder.sandianIV = (ImageView) convertView.findViewById(R.id.quest_answer_comment_sandian);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QuestAnswerListData data = mList.get(position);


        if (data != null) {
            GlideLoadUtils.getInstance().displayHeadImage(mContext, holder.headIV, data.userInfo.headPic);

            holder.nameTV.setText(data.userInfo.realName == null ? "" : data.userInfo.realName);
            // When anonymous is 1, the label row and the sex and partner icons are hidden, but the
            // avatar and name still show. A null anonymous counts as not anonymous.
            if (data.anonymous != null && 1 == data.anonymous.intValue()) {
                holder.labelRelative.setVisibility(View.GONE);
                holder.sexIV.setVisibility(View.GONE);
                holder.partnerIV.setVisibility(View.GONE);
            } else {
                holder.labelRelative.setVisibility(View.VISIBLE);
                holder.labelTV.setText(data.userInfo.label == null ? "" : data.userInfo.label);
                Utils.showAuth(data.userInfo, holder.addV);
                if (data.userInfo.sex == null) {
                    Utils.showSex(mContext, null, holder.sexIV);
                } else {
                    Utils.showSex(mContext, data.userInfo.sex, holder.sexIV);
                }
                Utils.showPartner(mContext, data.userInfo.partner, holder.partnerIV);
            }


            // The praise view's look and count come from isGood and goodCount.
            Utils.praiseChanged(mContext, data.isGood, data.goodCount, holder.praiseTV);

            holder.contentTV.setEmojiText(data.content, data.noticeJson);
        }

        // New listeners are made on every bind so that a recycled view acts on this row's reply,
        // not the one it showed before.
        clickListener nameClick = new clickListener(data);
        holder.headIV.setOnClickListener(nameClick);
        holder.contentTV.setOnClickListener(nameClick);
        holder.sandianIV.setOnClickListener(nameClick);

        // Captures the position so notifyUI can put the changed item back in its slot.
        holder.praiseTV.setOnClickListener(new praiseListener(position, data));

        return convertView;
    }

    class clickListener implements View.OnClickListener {
        private QuestAnswerListData data;

        public clickListener(QuestAnswerListData data) {
            this.data = data;

        }


        @Override
        public void onClick(View v) {
            // Only the head ids and the three-dot menu id do anything; any other id falls through
            // the switch.
            switch (v.getId()) {

                case R.id.user_head:
                case R.id.user_head_layout:
                    // Only type 1 blocks anonymous authors; for other types a tap on the head
                    // opens the profile anyway.
                    if (type == 1 && data.anonymous != null && 1 == data.anonymous.intValue()) {
                        //匿名时不可点击
                    } else {
                        ActivityUtils.intoHeadInfoActivity(data.userInfo.accountId, mContext);
                    }
                    break;
                case R.id.quest_answer_comment_sandian:
                    CommentLongClickHelper commentLongClickHelper = CommentLongClickHelper.getInstance();
                    // Type 3 reports as a knowledge reply and passes 3 as the last argument; every
                    // other type reports as a reply and passes 2.
                    if (type == 3) {
                        commentLongClickHelper.commentLongClick(mContext, data, ReportType.TYPE_KNOW_REPLY, data.userInfo.realName, 2, 3);
                    } else {
                        commentLongClickHelper.commentLongClick(mContext, data, ReportType.TYPE_REPLY, data.userInfo.realName, 2, 2);
                    }
            }
        }
    }


    /**
     * headIV, nameTV, sexIV and the other user fields come from UserInfoHolder; this subclass adds
     * the praise, content and menu views.
     */
    private class ViewHolder extends UserInfoHolder {
        public TextView praiseTV;
        private SpanTextView contentTV;
        private ImageView sandianIV;

    }


    /**
     * Writes the entry back at its captured position and redraws; a null entry still causes a
     * redraw.
     */
    private void notifyUI(int position, QuestAnswerListData data) {
        if (data != null) {
            if(mList != null){
                mList.set(position, data);
            }
        }
        notifyDataSetChanged();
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
                // Toggles the praise locally: with isGood 1 and goodCount 5 the result is isGood 0
                // and count 4; with isGood 0 and count 4 it goes back to isGood 1 and count 5.
                if (1 == data.isGood) {
                    data.goodCount--;
                    data.isGood = 0;
                } else {
                    data.goodCount++;
                    data.isGood = 1;
                }
                notifyUI(position, data);
                // Type 3 uses the knowledge-answer praise call and types 1 and 2 use the answer
                // praise call. For any other type the change stays local.
                if (type == 3) {
                    KnowAnswerGoodManger goodManger = new KnowAnswerGoodManger(mContext);
                    goodManger.knowAnswerGood(GlobalContext.getAccountId(), data.id);
                } else if (type == 2 || type == 1) {
                    AnswerPraiseManager manager = new AnswerPraiseManager(mContext);
                    manager.answerPraise(GlobalContext.getAccountId(), data.id);
                }
            }

        }

    }


}
