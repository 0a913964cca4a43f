/*
 * Stand-in for the chat helpers' conversation-list adapter. Each row (built in code) shows the
 * peer's head picture, name, last message, its time and the unread count, with a delete button.
 * A tap on the row (id R.id.conversation_item_layout) or on the button (R.id.btnDelete) goes to
 * the OnItemClickListener, with the row's position as the view's tag under that same id.
 */
package com.tencent.qcloud.timchat.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConversationAdapter extends ArrayAdapter<Conversation> {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void itemClick(View view);
    }

    public ConversationAdapter(Context context, int resource, List<Conversation> objects) {
        super(context, resource, objects);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private static class Holder {
        LinearLayout row;
        ImageView avatar;
        TextView name;
        TextView lastMessage;
        TextView time;
        TextView unread;
        Button delete;
    }

    private int dp(int value) {
        return Utils.dip2px(getContext(), value);
    }

    private Holder create() {
        Context context = getContext();
        Holder h = new Holder();
        h.row = new LinearLayout(context);
        h.row.setId(R.id.conversation_item_layout);
        h.row.setOrientation(LinearLayout.HORIZONTAL);
        h.row.setGravity(Gravity.CENTER_VERTICAL);
        h.row.setPadding(dp(12), dp(8), dp(12), dp(8));
        h.avatar = new ImageView(context);
        h.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        h.row.addView(h.avatar, new LinearLayout.LayoutParams(dp(48), dp(48)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(10), 0, dp(10), 0);
        h.name = new TextView(context);
        h.name.setTextSize(16);
        h.name.setTextColor(Color.BLACK);
        h.name.setSingleLine(true);
        h.lastMessage = new TextView(context);
        h.lastMessage.setTextSize(14);
        h.lastMessage.setSingleLine(true);
        h.lastMessage.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(h.name);
        texts.addView(h.lastMessage);
        h.row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout side = new LinearLayout(context);
        side.setOrientation(LinearLayout.VERTICAL);
        side.setGravity(Gravity.END);
        h.time = new TextView(context);
        h.time.setTextSize(12);
        h.unread = new TextView(context);
        h.unread.setTextSize(12);
        h.unread.setTextColor(Color.WHITE);
        h.unread.setBackgroundColor(Color.RED);
        h.unread.setPadding(dp(5), 0, dp(5), 0);
        side.addView(h.time);
        side.addView(h.unread);
        h.row.addView(side);

        h.delete = new Button(context);
        h.delete.setId(R.id.btnDelete);
        h.delete.setText("删除");
        h.row.addView(h.delete);

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.itemClick(v);
                }
            }
        };
        h.row.setOnClickListener(click);
        h.delete.setOnClickListener(click);
        h.row.setTag(h);
        return h;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder h = convertView == null ? create() : (Holder) convertView.getTag();
        Conversation c = getItem(position);
        h.row.setTag(R.id.conversation_item_layout, position);
        h.delete.setTag(R.id.btnDelete, position);
        h.name.setText(c.getName());
        h.lastMessage.setText(c.getLastMessageSummary());
        long time = c.getLastMessageTime();
        h.time.setText(time == 0 ? "" : new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
        long unread = c.getUnreadNum();
        h.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        h.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        if (TextUtils.isEmpty(c.getUrl())) {
            Glide.with(getContext()).clear(h.avatar);
            h.avatar.setImageResource(android.R.drawable.sym_def_app_icon);
        } else {
            Glide.with(getContext()).load(c.getUrl()).into(h.avatar);
        }
        return h.row;
    }
}
