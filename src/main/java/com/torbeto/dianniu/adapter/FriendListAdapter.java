/*
 * Backs a list of user rows in one of three modes chosen at construction: an @ picker, a fans list
 * or a followed list. Each row shows avatar, name, remark, label, sex and partner icons, an
 * authority badge and, outside the @ mode, a follow-status button. Row clicks and button clicks
 * both reach this adapter's onClick, which hands the clicked view to the registered listener. The
 * row position is stored on that view under its own id key, so the listener can read it back.
 * deleteFriend, cancelFollow and followStatusChange edit the list in place and refresh the view
 * themselves. setData and addData leave notifying to the caller.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.HeadData;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FriendListAdapter extends BaseAdapter implements View.OnClickListener {

    private static final int TYPE_AT = 1;// @
    private static final int TYPE_FANS = 2;// 粉丝
    private static final int TYPE_FOLLOW = 3;// 关注的人

    private Context mContext;
    private List<HeadData> mList = new ArrayList<HeadData>();
    private OnItemClickListener mItemClickListener;
    /**
     * Display mode set once in the constructor. getView only compares it with TYPE_AT.
     */
    private int type;

    LayoutInflater mInflater;

    public FriendListAdapter(Context mContext, int type) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.type = type;
    }

    public List<HeadData> getList() {
        return mList;
    }

    /**
     * Empties the list only if it exists, then always refreshes. A list passed to setData is
     * emptied in place too.
     */
    public void clear() {
        if (mList != null) {
            mList.clear();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference and does not refresh. After a null list, getCount
     * throws, and addData would start a fresh list.
     */
    public void setData(List<HeadData> list) {
        mList = list;
    }

    /**
     * Appends each entry in order, creating the list first if it is null. Duplicates are kept, the
     * view is not refreshed, and a null listData throws.
     */
    public void addData(List<HeadData> listData) {
        if (this.mList == null) {
            this.mList = new ArrayList<HeadData>();
        }
        for (int i = 0; i < listData.size(); i++) {
            this.mList.add(listData.get(i));
        }
    }

    /**
     * 移除好友
     */
    public void deleteFriend(int friendId) {
        // Removes only the first entry whose friendId matches, then refreshes. With no match,
        // nothing changes and no refresh happens. Breaking right after remove stops the loop from
        // running on shifted indexes.
        for (int i = 0; i < mList.size(); i++) {
            if (friendId == mList.get(i).friendId) {
                mList.remove(i);
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 取消关注
     */
    public void cancelFollow(int followId) {
        // Same first-match removal as deleteFriend, keyed on followId instead.
        for (int i = 0; i < mList.size(); i++) {
            if (followId == mList.get(i).followId) {
                mList.remove(i);
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 关注状态改变
     */
    public void followStatusChange(int id, int status, int type) {
        // The type argument picks which id to match: 1 compares followId, TYPE_FANS (2) compares
        // accountId. Any other value leaves userId at 0, so only a call with id 0 can match, and
        // it then updates the first entry. Example: followStatusChange(42, 2, 2) sets followStatus
        // to 2 on the first entry with accountId 42.
        for (int i = 0; i < mList.size(); i++) {
            int userId = 0;
            if (type == 1) {
                userId = mList.get(i).followId;
            } else if (TYPE_FANS == type) {
                userId = mList.get(i).accountId;
            }
            if (userId == id) {
                mList.get(i).followStatus = status;
                this.notifyDataSetChanged();
                break;
            }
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.friend_list_item, null);
            holder = new Holder();
            holder.allLayout = (LinearLayout) convertView.findViewById(R.id.friend_list_layout);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.friend_list_iv);
            holder.tvName = (TextView) convertView.findViewById(R.id.friend_list_name);
            holder.tvRemark = (TextView) convertView.findViewById(R.id.friend_list_remark);
            holder.tvLabel = (TextView) convertView.findViewById(R.id.friend_list_label);
            holder.sexIV = (ImageView) convertView.findViewById(R.id.friend_list_sex);
			holder.addV = (ImageView) convertView.findViewById(R.id.friend_list_isIndustry);
            holder.partnerIV = (ImageView) convertView.findViewById(R.id.friend_list_partner);
            holder.followStatusBtn = (Button) convertView.findViewById(R.id.follow_status_btn);
            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();

        HeadData data = mList.get(position);
        // A null or empty picture URL shows the default avatar. Setting it explicitly replaces any
        // image a recycled row still holds.
        if (TextUtils.isEmpty(data.headPic)) {
            holder.ivHead.setImageResource(R.drawable.default_head_icon);
        } else {
            GlideLoadUtils.getInstance().displayHeadImage(mContext, holder.ivHead, data.headPic);
        }
        holder.tvName.setText(data.realName == null ? "" : data.realName);
        if (TextUtils.isEmpty(data.remark)) {
            holder.tvRemark.setText("");
        } else {
            // The remark is placed into the remark_name format string. An empty remark clears the
            // field, so recycled rows lose their old text.
            String title = String.format(mContext.getResources().getString(R.string.remark_name), data.remark);
            holder.tvRemark.setText(title);
        }
        holder.tvLabel.setText(data.label == null ? "" : data.label);
        Utils.showSex(mContext, data.sex, holder.sexIV);
		
		Utils.showPartner(mContext, data.partner, holder.partnerIV);


        // Both branches set visibility so a recycled row never keeps the previous item's badge.
        if (data.isIndustryAuthority) {
            holder.addV.setVisibility(View.VISIBLE);
        } else {
            holder.addV.setVisibility(View.GONE);
        }

        if (type == TYPE_AT) {// @
            holder.followStatusBtn.setVisibility(View.GONE);
        } else {// 关注的人 和 粉丝
            holder.followStatusBtn.setVisibility(View.VISIBLE);
            // Status 1 and 2 give gray buttons with the followed and mutual texts, and 0 gives a
            // red button. Any other value leaves the recycled button's previous text and
            // background.
            if (data.followStatus == 1) {// 已关注
                holder.followStatusBtn.setText(mContext.getResources().getString(R.string.follow_already));
                holder.followStatusBtn.setBackgroundResource(R.drawable.followed_bg_gray);
            } else if (data.followStatus == 0) {// 未关注
                holder.followStatusBtn.setText(mContext.getResources().getString(R.string.followed));
                holder.followStatusBtn.setBackgroundResource(R.drawable.followed_bg_red);
            } else if (data.followStatus == 2) {// 互相关注
                holder.followStatusBtn.setText(mContext.getResources().getString(R.string.mutual_follow));
                holder.followStatusBtn.setBackgroundResource(R.drawable.followed_bg_gray);
            }
        }

        // The position is stored under each view's own id as the tag key, which keeps it apart
        // from the holder tag on convertView. A listener reads it with
        // getTag(R.id.friend_list_layout) or getTag(R.id.follow_status_btn) and tells the two
        // clicks apart by view id.
        holder.allLayout.setOnClickListener(this);
        holder.allLayout.setTag(R.id.friend_list_layout, position);
        holder.followStatusBtn.setOnClickListener(this);
        holder.followStatusBtn.setTag(R.id.follow_status_btn, position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set.
        if (mItemClickListener != null) {
            mItemClickListener.itemClick(v);
        }
    }

    class Holder {
        LinearLayout allLayout;
        ImageView ivHead;
        TextView tvName;
        TextView tvRemark;// 好友备注
        TextView tvLabel;// 行业
        ImageView sexIV;
		ImageView addV;
        ImageView partnerIV;
        Button followStatusBtn;// 关注状态
    }

    public interface OnItemClickListener {
        public void itemClick(View view);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }
}
