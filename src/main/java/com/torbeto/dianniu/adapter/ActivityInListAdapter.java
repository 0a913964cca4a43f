package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.ActivityInListData;
import com.torbeto.dianniu.utils.GlideLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 线下活动报名管理的adapter: one row per applicant with agree/refuse while pending, the result
 * once decided, and call, SMS and chat buttons. Button clicks go to the OnItemClickListener, with
 * the row position as the tag stored under the button's own id.
 */
public class ActivityInListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Status codes of an application, as SignUpManagerActivity sends them.
     */
    private static final int STATUS_PENDING = 1;
    private static final int STATUS_AGREED = 2;
    private static final int STATUS_REFUSED = 3;

    private List<ActivityInListData> list = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener onItemClickListener;

    public ActivityInListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public List<ActivityInListData> getList() {
        return list;
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends in order without refreshing; the caller must notify. addList must not be null.
     */
    public void addData(List<ActivityInListData> addList) {
        for (int i = 0; i < addList.size(); i++) {
            list.add(addList.get(i));
        }
    }

    /**
     * Sets the status of the application of accountId to activityId and refreshes the list.
     */
    public void statusChange(int activityId, int accountId, int status) {
        for (int i = 0; i < list.size(); i++) {
            ActivityInListData data = list.get(i);
            if (data.getActivityId() == activityId && data.getAccountId() == accountId) {
                data.setStatus(status);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.activity_in_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        ActivityInListData data = list.get(position);

        GlideLoadUtils.getInstance().displayHeadImage(mContext, itemViewHolder.headIV, data.getHeadPic());
        itemViewHolder.nameTV.setText(data.getRealName() == null ? "" : data.getRealName());
        itemViewHolder.mobileTV.setText(data.getMobile() == null ? "" : data.getMobile());

        // Pending rows offer agree and refuse; decided rows show the decision instead. Each branch
        // sets both views, so a recycled row is reset.
        if (STATUS_AGREED == data.getStatus()) {
            itemViewHolder.pendingLayout.setVisibility(View.GONE);
            itemViewHolder.statusTV.setVisibility(View.VISIBLE);
            itemViewHolder.statusTV.setText(mContext.getResources().getString(R.string.already_agreed));
        } else if (STATUS_REFUSED == data.getStatus()) {
            itemViewHolder.pendingLayout.setVisibility(View.GONE);
            itemViewHolder.statusTV.setVisibility(View.VISIBLE);
            itemViewHolder.statusTV.setText(mContext.getResources().getString(R.string.already_refused));
        } else if (STATUS_PENDING == data.getStatus()) {
            itemViewHolder.pendingLayout.setVisibility(View.VISIBLE);
            itemViewHolder.statusTV.setVisibility(View.GONE);
        }

        itemViewHolder.agreeTV.setTag(R.id.already_agreed, position);
        itemViewHolder.refuseTV.setTag(R.id.already_refuse, position);
        itemViewHolder.callTV.setTag(R.id.already_call, position);
        itemViewHolder.smsTV.setTag(R.id.already_send_msn, position);
        itemViewHolder.chatTV.setTag(R.id.already_send_msg, position);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView headIV;
        public TextView nameTV;
        public TextView mobileTV;
        public TextView statusTV;
        public LinearLayout pendingLayout;
        public TextView agreeTV;
        public TextView refuseTV;
        public TextView callTV;
        public TextView smsTV;
        public TextView chatTV;

        public ItemViewHolder(View itemView) {
            super(itemView);
            headIV = (ImageView) itemView.findViewById(R.id.activity_in_head);
            nameTV = (TextView) itemView.findViewById(R.id.activity_in_name);
            mobileTV = (TextView) itemView.findViewById(R.id.activity_in_mobile);
            statusTV = (TextView) itemView.findViewById(R.id.activity_in_status);
            pendingLayout = (LinearLayout) itemView.findViewById(R.id.activity_in_pending_layout);
            agreeTV = (TextView) itemView.findViewById(R.id.already_agreed);
            refuseTV = (TextView) itemView.findViewById(R.id.already_refuse);
            callTV = (TextView) itemView.findViewById(R.id.already_call);
            smsTV = (TextView) itemView.findViewById(R.id.already_send_msn);
            chatTV = (TextView) itemView.findViewById(R.id.already_send_msg);

            agreeTV.setOnClickListener(ActivityInListAdapter.this);
            refuseTV.setOnClickListener(ActivityInListAdapter.this);
            callTV.setOnClickListener(ActivityInListAdapter.this);
            smsTV.setOnClickListener(ActivityInListAdapter.this);
            chatTV.setOnClickListener(ActivityInListAdapter.this);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void itemClick(View v);
    }

    /**
     * Passes the row's button clicks to the listener. Clicks do nothing until one is set.
     */
    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.itemClick(v);
        }
    }
}
