/*
 * Backs a ListView of chat notification rows. setData swaps in the caller's list, getView binds
 * each ChatNotifyData to a recycled row through a holder cached in the view's tag, and
 * unReadChatChange clears one entry's unread badge and redraws. setData does not notify, so
 * callers must call notifyDataSetChanged afterwards for a new list to appear.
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
import com.torbeto.dianniu.data.ChatNotifyData;
import com.torbeto.dianniu.utils.DateUtils;
import com.torbeto.dianniu.utils.GlideLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatNotifyAdapter extends BaseAdapter {

    private List<ChatNotifyData> list = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;

    public ChatNotifyAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes the caller makes to that
     * list show on the next redraw; passing null makes getCount throw.
     */
    public void setData(List<ChatNotifyData> list){
        this.list=list;
    }

    /**
     * Walks the list for the first entry whose id equals idType, zeroes its unread count and
     * notifies once; with no match nothing changes and no redraw happens. Example: ids [4, 7, 7]
     * with idType 7 clears only the second entry.
     */
    public void unReadChatChange(int idType) {
        for (int i = 0; i < list.size(); i++) {
            int id = idType;
            if (id == list.get(i).getId()) {
                list.get(i).setUnReadCount(0);
                notifyDataSetChanged();
                break;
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
        // Uses the position as the id, so ids shift when items are inserted or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHolder;

        // Inflates and looks up child views only for a new row; recycled rows reuse the holder
        // stored as the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHodler();
            convertView = inflater.inflate(R.layout.notify_list_item, null);
            viewHolder.headIV = (ImageView) convertView.findViewById(R.id.head);
            viewHolder.unReadTV = (TextView) convertView.findViewById(R.id.unread);
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.name);
            viewHolder.atMsgTV = (TextView) convertView.findViewById(R.id.at_msg_notify);
            viewHolder.contentTV = (TextView) convertView.findViewById(R.id.content);
            viewHolder.timeTV = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHodler) convertView.getTag();
        }

        ChatNotifyData chat = list.get(position);
        if (chat != null) {
            GlideLoadUtils.getInstance().displayDefaultHeadImg(mContext, viewHolder.headIV, chat.getIconUrl());
            viewHolder.nameTV.setText(chat.getName() == null ? "" : chat.getName());
            // The badge shows only for a positive count; INVISIBLE rather than GONE keeps its
            // space, so the row layout does not shift.
            if (chat.getUnReadCount() > 0) {
                viewHolder.unReadTV.setText(chat.getUnReadCount() + "");
                viewHolder.unReadTV.setVisibility(View.VISIBLE);
            } else {
                viewHolder.unReadTV.setVisibility(View.INVISIBLE);
            }
            // The at-mention indicator is hidden on every bound row.
            viewHolder.atMsgTV.setVisibility(View.GONE);
            viewHolder.contentTV.setText(chat.getLastContent() == null ? "" : chat.getLastContent());
            viewHolder.timeTV.setText(DateUtils.getNewChatTime(chat.getLastUpdateDate()));
        }
        return convertView;
    }

    class ViewHodler {
        private ImageView headIV;
        private TextView unReadTV;
        private TextView nameTV;
        private TextView atMsgTV;
        private TextView contentTV;
        private TextView timeTV;
    }
}
