/*
 * Extends the base feed adapter over the shared mList of QaResponse items with pinned-post
 * handling, date cursors and follow-button state. Pinned entries are QaResponse objects with top
 * set to 1, built from TopData and placed at the head of the list. addForwardList strips pinned
 * items and any items whose ids match the pinned or incoming ones, then prepends the incoming
 * items. displayViewHodler wires a FollowAnimation to each row's follow icon, which marks the
 * author followed locally and reports the click through mItemClickListener.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.data.TopData;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.update.ErrorDialogHelper;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseDynamicAdapter {

    private Context mContext;
    private int type;

    public DynamicAdapter(Context ctx, int type, boolean isTopShow) {
        super(ctx, type, isTopShow);
        this.mContext = ctx;
        this.type = type;
    }

    /**
     * Returns the lastUpdateDate of the first item that has one, skipping items whose date is
     * null; returns null when the list is empty or no item has a date.
     */
    public String getFirstUpdateDate() {
        if (mList != null && mList.size() != 0) {
            String s = null;
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).lastUpdateDate != null) {
                    return mList.get(i).lastUpdateDate;
                }
            }
            return s;
        }
        return null;
    }

    /**
     * Returns the tail item's date as it is, which may be null; null for a null or empty list.
     */
    public String getLastUpdateDate() {
        return mList != null && mList.size() != 0 ? mList.get(mList.size() - 1).lastUpdateDate : null;
    }

    /**
     * 当置顶状态改变时，更新列表的置顶状态和列表
     */
    public void updateTopList(List<TopData> topDataList) {
        // Iterates the TopData list backwards while inserting each at index 0, so the pinned items
        // keep their original order at the head. Example: [A, B] inserts B, then A, giving [A, B,
        // ...]. No notify is issued here.
        for (int i = topDataList.size() - 1; i > -1; i--) {
            QaResponse bean = new QaResponse();
            bean.top = 1;
            bean.content = topDataList.get(i).content;
            bean.id = topDataList.get(i).id;
            mList.add(0, bean);
        }
    }

    public void removeTopList() {
        // Collects pinned items first and removes them afterwards, since removing inside the
        // for-each loop would throw ConcurrentModificationException.
        List<QaResponse> deList = new ArrayList<>();
        for (QaResponse resp : mList) {
            if (resp.top == 1) {
                deList.add(resp);
            }
        }
        for (int i = 0; i < deList.size(); i++) {
            mList.remove(deList.get(i));
            notifyDataSetChanged();
        }
    }

    public void addForwardList(List<QaResponse> list, List<TopData> topDataList) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        removeTopList();
        List<QaResponse> allList = new ArrayList<>();
        for (int i = 0; i < topDataList.size(); i++) {
            QaResponse bean = new QaResponse();
            bean.top = 1;
            bean.content = topDataList.get(i).content;
            bean.id = topDataList.get(i).id;
            allList.add(bean);
        }

        if (list != null && list.size() > 0) {
            allList.addAll(list);
        }
        List<QaResponse> deList = new ArrayList<>();
        // Marks each existing item whose id matches any pinned or incoming id; an item matching
        // several ids lands in deList more than once, and the extra remove calls find nothing.
        for (QaResponse resp : mList) {
            for (int i = 0; i < allList.size(); i++) {
                if (resp.id == allList.get(i).id) {
                    deList.add(resp);
                }
            }
        }

        for (int j = 0; j < deList.size(); j++) {
            mList.remove(deList.get(j));
            notifyDataSetChanged();
        }
        // Prepends the incoming items in their given order ahead of whatever remains.
        if (list != null) {
            mList.addAll(0, list);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts the consecutive pinned items at the head, stopping at the first item that is not
     * pinned.
     */
    private int getTopCounts() {
        int count = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).top == 1) {
                count++;
            } else {
                return count;
            }
        }
        return count;
    }

    /**
     * Updates every item by that author, not just the first, and notifies each changed position.
     */
    public void followStatusChange(int accountId, int status) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).userInfo.accountId == accountId) {
                mList.get(i).userInfo.isFollow = status;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    void displayViewHodler(Object object, QaResponse resp, int position) {

        UserInfoHolder userInfoHolder = new UserInfoHolder();
        if (object instanceof ItemViewHolder) {
            userInfoHolder = ((ItemViewHolder) object).userInfoHolder;
        } else if (object instanceof VideoViewHolder) {
            userInfoHolder = ((VideoViewHolder) object).userInfoHolder;
        }
        // The listener captures isFollow at bind time, so taps on a row bound as already followed
        // do nothing until it is bound again.
        userInfoHolder.followIV.setOnClickListener(new FollowAnimation(position, userInfoHolder.followIV, resp.userInfo.isFollow));
        // The follow icon shows only when the author is not followed, is not the signed-in
        // account, and the adapter type is 1; in every other case it is hidden.
        if (resp.userInfo.isFollow == 0 && resp.userInfo.accountId != GlobalContext.getAccountId() && type == 1) {
            userInfoHolder.followIV.setImageResource(R.drawable.follow_icon_nor);
            userInfoHolder.followIV.setVisibility(View.VISIBLE);
        } else {
            userInfoHolder.followIV.setImageResource(R.drawable.follow_icon_pre);
            userInfoHolder.followIV.setVisibility(View.GONE);
        }
    }

    /**
     * Like followStatusChange, sets isFollow on every item by that author and notifies each
     * changed position.
     */
    public void updateFollow(int accountId, int isFollow) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).userInfo.accountId == accountId) {
                mList.get(i).userInfo.isFollow = isFollow;
                notifyItemChanged(i);
            }
        }
    }

    class FollowAnimation implements View.OnClickListener {
        private int position;
        private ImageView followIV;
        private int isFollow;

        public FollowAnimation(int position, ImageView followIV, int isFollow) {
            this.position = position;
            this.followIV = followIV;
            this.isFollow = isFollow;
        }

        @Override
        public void onClick(View v) {
            if (isFollow == 0) {
                // Users whose profile data is not complete get a prompt instead of following.
                if (!GlobalContext.getPerfectData()) {
                    ErrorDialogHelper.getInstance().showPerfectAuth(mContext);
                } else {
                    // Marks the item followed in the list before passing the click on, so a later
                    // rebind keeps the icon hidden.
                    mList.get(position).userInfo.isFollow = 1;
                    followIV.setImageResource(R.drawable.follow_icon_pre);
                    // Shrinks the icon from full size to zero about its centre over 1000 ms while
                    // it is set GONE.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                    scaleAnimation.setDuration(1000);
                    followIV.setAnimation(scaleAnimation);
                    followIV.setVisibility(View.GONE);
                    mItemClickListener.itemClick(v);
                }
            }
        }
    }
}
