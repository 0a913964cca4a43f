/*
 * RecyclerView adapter for members who applied to try a shop activity. Each row shows the
 * applicant's user info through UserInfoUtils, with a status button and a contact button whose
 * text, color and clickability follow the order's status. Clicks on the enabled button go to one
 * listener, which reads the row position from tags keyed by view id. setStatusChange records a
 * decision and redraws, while addData leaves the refresh to the caller.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.TrialOrderData;
import com.torbeto.dianniu.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 社员来试用管理的adapter
 */
public class ShopActManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * The only view type; getItemViewType returns it for every position.
     */
    private static final int TYPE_ITEM = 0;
    private List<TrialOrderData> list = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener onItemClickListener;
    private int topCounts = 0;

    public ShopActManagerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }


    public List<TrialOrderData> getList() {
        return list;
    }

    public void clear() {
        if (list != null) {
            list.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The position must be inside the list. The whole list is redrawn so the row's buttons change
     * state.
     */
    public void setStatusChange(int position, int status) {
        if (list != null) {
            list.get(position).setStatus(status);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends in order without refreshing.
     */
    public void addData(List<TrialOrderData> addList) {
        for (int i = 0; i < addList.size(); i++) {
            list.add(addList.get(i));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only returns TYPE_ITEM, so this branch always runs.
        if (viewType == TYPE_ITEM) {
            // Passing the parent with false gives the row the RecyclerView's layout params without
            // attaching it; RecyclerView attaches the row itself.
            View view = LayoutInflater.from(mContext).inflate(R.layout.act_manager_item, parent, false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            TrialOrderData data = list.get(position);

            UserInfoUtils.displyUserInfo(mContext, itemViewHolder.userInfoHolder, data.getUserInfo(), false);

            // Status 1 (pending): the status button is active and shows the layout's text, and
            // contact is greyed out. Status 2: the winner text shows in red and contact is active.
            // Status 3: the refused text shows and both buttons are off. Any other value leaves
            // the recycled holder's earlier look.
            if (1 == data.getStatus()) {
                itemViewHolder.statusTV.setClickable(true);
                // Restoring the saved text is needed because a recycled holder may still show the
                // winner or refused text.
                itemViewHolder.statusTV.setText(itemViewHolder.defaultStatusText);
                itemViewHolder.contactTV.setClickable(false);
                itemViewHolder.statusTV.setTextColor(mContext.getResources().getColor(R.color.head_name_color));
                itemViewHolder.contactTV.setTextColor(mContext.getResources().getColor(R.color.remark_gray_bg));
                itemViewHolder.statusTV.setOnClickListener(this);
            } else if (2 == data.getStatus()) {
                itemViewHolder.statusTV.setClickable(false);
                itemViewHolder.statusTV.setText(mContext.getResources().getString(R.string.already_winner));
                itemViewHolder.statusTV.setTextColor(mContext.getResources().getColor(R.color.red));
                itemViewHolder.contactTV.setClickable(true);
                itemViewHolder.contactTV.setTextColor(mContext.getResources().getColor(R.color.head_name_color));
                itemViewHolder.contactTV.setOnClickListener(this);
            } else if (3 == data.getStatus()) {
                itemViewHolder.statusTV.setClickable(false);
                itemViewHolder.statusTV.setText(mContext.getResources().getString(R.string.already_refused));
                itemViewHolder.statusTV.setTextColor(mContext.getResources().getColor(R.color.remark_gray_bg));
                itemViewHolder.contactTV.setClickable(false);
                itemViewHolder.contactTV.setTextColor(mContext.getResources().getColor(R.color.remark_gray_bg));
            }


            // The tags are keyed by each view's id, so the click listener can recover which row
            // was tapped.
            itemViewHolder.statusTV.setTag(R.id.winner_tv, position);
            itemViewHolder.contactTV.setTag(R.id.contact_tv, position);
        }
    }

    @Override
    public long getItemId(int index) {
        return index;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView statusTV;
        public TextView contactTV;
        public CharSequence defaultStatusText;
        public UserInfoHolder userInfoHolder = new UserInfoHolder();

        public ItemViewHolder(View itemView) {
            super(itemView);

            statusTV = (TextView) itemView.findViewById(R.id.winner_tv);
            // Saves the layout's initial text before any binding changes it, so pending rows can
            // show it again.
            defaultStatusText = statusTV.getText();
            contactTV = (TextView) itemView.findViewById(R.id.contact_tv);

            userInfoHolder = UserInfoUtils.initUserInfo(itemView);
            // Hides the follow button on every row.
            userInfoHolder.followBtn.setVisibility(View.GONE);

        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void itemClick(View v);
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.itemClick(v);
        }
    }

}
