/*
 * Lists the replies under one answer as name-and-content rows, keeping the question id, parent id,
 * type and answer data that each row's click handler forwards. A new CLicklistner is built for
 * each bound row. Tapping the name opens the replier's profile only when the answer is not
 * anonymous, and tapping the content opens the reply thread screen. addOneData and removeOneData
 * edit the current list in place and notify, while addAll swaps the list reference.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.SpanTextView;
import com.torbeto.dianniu.data.Childrens;
import com.torbeto.dianniu.data.QuestAnswerListData;
import com.torbeto.dianniu.utils.ActivityUtils;

import java.util.List;

public class ComReplyAdapter extends BaseAdapter {
    private List<Childrens> list;
    private LayoutInflater inflater;
    private Context mContext;
    private QuestAnswerListData data;
    private int questId;
    private int pid;
    private int type;

    public ComReplyAdapter(Context context, List<Childrens> list, int questId, int pid, int type, QuestAnswerListData data) {
        this.list = list;
        this.mContext = context;
        this.questId = questId;
        this.pid = pid;
        this.type = type;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Inserts at index 0 so the newest reply appears first; does nothing when the list is null.
     */
    public void addOneData(Childrens children) {
        if (list != null) {
            list.add(0, children);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first reply with a matching id, and notifies only when something was
     * removed.
     */
    public void removeOneData(int id){
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (id==list.get(i).id) {
                    list.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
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
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.reply_item, null);
            holder.nameTV = (TextView) convertView.findViewById(R.id.replyName);
            holder.contentTV = (SpanTextView) convertView.findViewById(R.id.replyContent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Childrens bean = list.get(position);
        // Appends a full-width colon after the name, so the row reads as name：content.
        holder.nameTV.setText(bean.name + "：");
        holder.contentTV.setEmojiText(bean.content, bean.noticeJson);
        // The anonymous value is passed in at bind time, but onClick reads data.anonymous
        // directly, so the value held by data when the tap happens decides.
        CLicklistner cLicklistner = new CLicklistner(bean.accountId, questId, pid, data.anonymous);
        holder.nameTV.setOnClickListener(cLicklistner);
        holder.contentTV.setOnClickListener(cLicklistner);
        return convertView;
    }

    class CLicklistner implements View.OnClickListener {
        private int accountId;
        private int questId;
        private int pid;
        private Integer anonymous;

        public CLicklistner(int accountId, int questId, int pid, Integer anonymous) {
            this.accountId = accountId;
            this.questId = questId;
            this.pid = pid;
            this.anonymous = anonymous;
        }

        @Override
        public void onClick(View v) {
            // Branches on the clicked view's id, so one listener serves both the name view and the
            // content view.
            switch (v.getId()) {
                case R.id.replyName:
                    // Opens the profile only when anonymous is exactly 0; null or any other value
                    // makes the tap do nothing.
                    if (data.anonymous != null && data.anonymous == 0) {
                        ActivityUtils.intoHeadInfoActivity(accountId, mContext);
                    }
                    break;
                case R.id.replyContent:
                    ActivityUtils.intoTwoCommentActivity(mContext, questId, pid, type, data);
                    break;
            }
        }
    }

    private class ViewHolder {
        private TextView nameTV;
        private SpanTextView contentTV;
    }

    /**
     * Replaces the list reference with the given list and redraws; later addOneData and
     * removeOneData calls change this new list.
     */
    public void addAll(List<Childrens> list){
        this.list=list;
        notifyDataSetChanged();
    }
}
