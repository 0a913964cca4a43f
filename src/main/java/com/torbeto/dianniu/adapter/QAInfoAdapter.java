/*
 * Feeds a RecyclerView of question posts plus one trailing footer row that shows the load-more
 * state. mList is filled by setData, by addForwardList (newer posts merged at the front) and by
 * addBackwardList (older posts appended at the end). processList then counts pinned entries into
 * topCounts, which addOneQuestData uses as its insert position. The update methods find entries by
 * id or account id, patch fields in place and refresh the whole list. Each clickable view in a row
 * routes to this adapter's onClick, which forwards it to the registered OnItemClickListener; the
 * row position or question id travels in view tags.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CanDoBlankGridView;
import com.torbeto.dianniu.customView.SpanTextView;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.PictureDownloadUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class QAInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context mContext;
    private List<QaResponse> mList;
    private OnItemClickListener onItemClickListener;
    private LayoutInflater mInflater;
    /**
     * Number of entries with top == 1, as counted by the last processList call; cleanData resets
     * it to 0.
     */
    private int topCounts = 0;

    /**
     * Footer states, chosen through changeMoreStatus and read in onBindViewHolder.
     */
    public static final int NO_LOAD_MORE = 2;
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;

    public QAInfoAdapter(Context ctx) {
        mContext = ctx;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = new ArrayList<>();
    }

    /**
     * Patches the author fields of every entry by this account, not just the first match, because
     * the loop has no break. It refreshes only if something changed, and an empty list is a no-op.
     */
    public void updateHeadInfo(int accountId, String nickName, String headPic, Integer sex, String label) {
        if (mList != null && mList.size() != 0) {
            boolean isExist = false;
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).userInfo.accountId == accountId) {
                    mList.get(i).userInfo.realName = nickName;
                    mList.get(i).userInfo.headPic = headPic;
                    mList.get(i).userInfo.sex = sex;
                    mList.get(i).userInfo.label = label;
                    isExist = true;
                }
            }
            if (isExist) {
                this.notifyDataSetChanged();
            }
        }
    }

    public void updatePartner(int accountId, int partner) {
        if (mList != null && mList.size() != 0) {
            boolean isExist = false;
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).userInfo.accountId == accountId) {
                    mList.get(i).userInfo.partner = partner;
                    isExist = true;
                }
            }
            if (isExist) {
                this.notifyDataSetChanged();
            }
        }
    }

    public void cleanData() {
        if (mList != null) {
            mList.clear();
        }
        topCounts = 0;
    }

    /**
     * Prepends newer posts and drops older copies of them. For each existing entry from the front,
     * it scans the incoming list from its end: an equal id marks the existing copy for removal,
     * and an existing id below an incoming id ends the whole scan. Example: existing ids [10, 8,
     * 7] and incoming [12, 10] give a match on 10, then 8 < 10 stops the scan, so the result is
     * [12, 10, 8, 7]. It does not notify the view.
     */
    public void addForwardList(List<QaResponse> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        int i;
        int j;
        if (list.size() != 0) {
            List<QaResponse> delList = new ArrayList<>();
            boolean isBreak = false;
            for (i = 0; i < mList.size(); i++) {
                for (j = list.size() - 1; j >= 0; j--) {
                    if (mList.get(i).id < list.get(j).id) {
                        isBreak = true;
                        break;
                    }
                    if (mList.get(i).id == list.get(j).id) {
                        delList.add(mList.get(i));
                        break;
                    }
                }
                if (isBreak) {
                    break;
                }
            }
            if (delList.size() > 0) {
                for (i = 0; i < delList.size(); i++) {
                    // Removes the exact objects collected from mList, so the match is by the
                    // instance taken from mList.
                    mList.remove(delList.get(i));
                }
            }
            mList.addAll(0, list);
        }
    }
    
    /**
     * Appends in order with no duplicate check and no refresh; the caller must notify the view.
     */
    public void addBackwardList(List<QaResponse> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        for (int i = 0; i < list.size(); i++) {
            mList.add(list.get(i));
        }
    }

    /**
     * Adopts the caller's list object itself rather than copying it.
     */
    public void setData(List<QaResponse> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList = list;
    }

    public List<QaResponse> getList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return mList;
    }

    /**
     * Returns the id of the last entry, which paging uses to ask for older posts, or null when the
     * list is empty.
     */
    public Integer getLastId() {
        return (mList != null && mList.size() != 0) ? mList.get(mList.size() - 1).id : null;
    }

    /**
     * Returns the id of the first entry not sent by this user, falling back to the first entry's
     * id when every entry is the user's own. Example: entries own 15, own 14, then 13 give 13.
     * Returns null on an empty list.
     */
    public Integer getFirstId() {
        Integer id;
        if (mList != null && mList.size() != 0) {
            id = mList.get(0).id;
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).isOwnSend == false) {
                    id = mList.get(i).id;
                    break;
                }
            }
        } else {
            id = null;
        }
        return id;
    }

    /**
     * Recounts pinned entries, then flags index 0 to show the hot label and index topCounts - 1 to
     * show the separator line. Example: 3 pinned entries give flags on indexes 0 and 2.
     */
    public void processList() {
        topCounts = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (1 == mList.get(i).top) {
                topCounts++;
            }
        }

        if (topCounts > 0) {
            mList.get(0).isTopShow = 1;
            mList.get(topCounts - 1).isLineShow = 1;
        }
    }

    /**
     * One extra slot for the footer, so even an empty list shows one row.
     */
    public int getItemCount() {
        return mList.size() + 1;
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; every earlier position maps to mList at the same
        // index.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_ITEM) {
            // Inflating against the parent without attaching lets RecyclerView add the view itself
            // while keeping the layout params.
            view = LayoutInflater.from(mContext).inflate(R.layout.qa_list_item, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            // 进行上拉加载更多
            view = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            QaResponse resp = mList.get(position);
            if (resp != null) {
                PictureDownloadUtils.displayHeadImage(mContext, itemViewHolder.userHolder.headIV, resp.userInfo.headPic);
                itemViewHolder.userHolder.nameTV.setText((resp.userInfo.realName == null) ? "" : resp.userInfo.realName);
                itemViewHolder.userHolder.labelTV.setText((resp.userInfo.label == null) ? "" : resp.userInfo.label);
                Utils.showSex(mContext, resp.userInfo.sex, itemViewHolder.userHolder.sexIV);
                Utils.showPartner(mContext, resp.userInfo.partner, itemViewHolder.userHolder.partnerIV);
                Utils.showAuth(resp.userInfo, itemViewHolder.userHolder.addV);
                itemViewHolder.contentTV.setEmojiText(resp.content, resp.noticeJson);
                // The hot label takes priority, so a flagged entry that is also an advert shows
                // only the hot label.
                if (1 == resp.isTopShow) {
                    itemViewHolder.hotOrAdvertTV.setText(mContext.getResources().getString(R.string.hot));
                    itemViewHolder.hotOrAdvertTV.setVisibility(View.VISIBLE);
                } else if (1 == resp.advert) {
                    itemViewHolder.hotOrAdvertTV.setText(mContext.getResources().getString(R.string.advert));
                    itemViewHolder.hotOrAdvertTV.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.hotOrAdvertTV.setVisibility(View.GONE);
                }
                // Only the signed-in user's own posts show delete. INVISIBLE keeps the slot's
                // space for other users' posts.
                if (resp.accountId == GlobalContext.getAccountId()) {
                    itemViewHolder.deleteTV.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.deleteTV.setVisibility(View.INVISIBLE);
                }
                // The praise icon is picked by isGood, and setBounds is required because
                // setCompoundDrawables draws nothing without bounds.
                if (resp.isGood == 0) {
                    Drawable right_draw = mContext.getResources().getDrawable(R.drawable.click_praise_icon_nor);
                    right_draw.setBounds(0, 0, right_draw.getMinimumWidth(), right_draw.getMinimumHeight());
                    itemViewHolder.praiseTV.setCompoundDrawables(right_draw, null, null, null);
                } else {
                    Drawable right_draw = mContext.getResources().getDrawable(R.drawable.click_praise_icon_sel);
                    right_draw.setBounds(0, 0, right_draw.getMinimumWidth(), right_draw.getMinimumHeight());
                    itemViewHolder.praiseTV.setCompoundDrawables(right_draw, null, null, null);
                }
                Utils.showPriseCounts(resp.goodCount, itemViewHolder.praiseTV);
                Utils.showPriseCounts(resp.answerCount, itemViewHolder.commentTV);
                // All these views share this adapter as their listener, so onClick tells them
                // apart by view and reads the row from the tags below.
                itemViewHolder.userHolder.headIV.setOnClickListener(this);
                itemViewHolder.userHolder.nameTV.setOnClickListener(this);
                itemViewHolder.contentTV.setOnClickListener(this);
                itemViewHolder.forwardTV.setOnClickListener(this);
                itemViewHolder.commentTV.setOnClickListener(this);
                itemViewHolder.praiseTV.setOnClickListener(this);
                itemViewHolder.deleteTV.setOnClickListener(this);
                itemViewHolder.allLayout.setOnClickListener(this);
                if (TextUtils.isEmpty(resp.questImgs)) {
                    itemViewHolder.gridview.setVisibility(View.GONE);
                } else {
                    itemViewHolder.gridview.setVisibility(View.VISIBLE);
                    Utils.showGridView(mContext, resp.questImgs, itemViewHolder.gridview, true, true);
                }
            }
            // Each tag is keyed by the view's own id, and the listener reads it back with the same
            // key to find the row position.
            itemViewHolder.userHolder.headIV.setTag(R.id.user_head, position);
            itemViewHolder.userHolder.nameTV.setTag(R.id.user_name, position);
            itemViewHolder.contentTV.setTag(R.id.qa_content_tv, position);
            itemViewHolder.forwardTV.setTag(R.id.include_forward_tv, position);
            itemViewHolder.commentTV.setTag(R.id.include_answer_tv, position);
            itemViewHolder.praiseTV.setTag(R.id.include_praise_tv, position);
            // The delete view carries the question id rather than the position, ready to pass to
            // removeOneData.
            itemViewHolder.deleteTV.setTag(R.id.include_delete_tv, resp.id);
            itemViewHolder.allLayout.setTag(R.id.qa_item_layout, position);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mPbLoad.setVisibility(View.GONE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    break;
                case LOADING_MORE:
                    footerViewHolder.mPbLoad.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正在加载...");
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    break;
                case NO_LOAD_MORE:
                    // With fewer than 10 entries, the end-of-data message is hidden, because a
                    // short list needs no pull-up hint. Example: 4 entries hide the footer, while
                    // 12 entries show the end-of-data text.
                    if (mList.size() >= 10) {
                        footerViewHolder.mTvLoadText.setText("没有更多数据");
                        footerViewHolder.mPbLoad.setVisibility(View.GONE);
                        footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    } else {
                        footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar mPbLoad;
        TextView mTvLoadText;
        LinearLayout mLoadLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
            mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
            mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
        }
    }

    /**
     * Holds one question row's views. userHolder groups the author widgets so the bind code can
     * reach them as a unit.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        UserInfoHolder userHolder = new UserInfoHolder();
        private TextView hotOrAdvertTV;
        public TextView visitorTV;
        public SpanTextView contentTV;
        public TextView forwardTV;
        public TextView praiseTV;
        public TextView commentTV;
        public TextView deleteTV;
        private CanDoBlankGridView gridview;
        private LinearLayout allLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            allLayout = (LinearLayout) itemView.findViewById(R.id.qa_item_layout);
            userHolder.headIV = (ImageView) itemView.findViewById(R.id.user_head);
            userHolder.nameTV = (TextView) itemView.findViewById(R.id.user_name);
            userHolder.sexIV = (ImageView) itemView.findViewById(R.id.user_sex);
            userHolder.partnerIV = (ImageView) itemView.findViewById(R.id.user_partner);
            userHolder.labelTV = (TextView) itemView.findViewById(R.id.user_label);
            userHolder.addV = (ImageView) itemView.findViewById(R.id.add_v_iv);
            hotOrAdvertTV = (TextView) itemView.findViewById(R.id.hot_advert_flag);
            contentTV = (SpanTextView) itemView.findViewById(R.id.qa_content_tv);
            forwardTV = (TextView) itemView.findViewById(R.id.include_forward_tv);
            praiseTV = (TextView) itemView.findViewById(R.id.include_praise_tv);
            commentTV = (TextView) itemView.findViewById(R.id.include_answer_tv);
            deleteTV = (TextView) itemView.findViewById(R.id.include_delete_tv);
            gridview = (CanDoBlankGridView) itemView.findViewById(R.id.noScroollGridView);
        }
    }

    public interface OnItemClickListener {
        void itemClick(View v);
    }

    /**
     * setOnItemClickListener must have been called before any bound view is clicked, because
     * onClick calls the listener directly.
     */
    @Override
    public void onClick(View v) {
        onItemClickListener.itemClick(v);
    }

    /**
     * Inserts the new post just after the pinned entries and returns that index. Example: with
     * topCounts 2, the post lands at index 2 and 2 is returned. With a null list, it inserts
     * nothing and returns 0.
     */
    public int addOneQuestData(QaResponse addData) {
        if (mList != null) {
            mList.add(topCounts, addData);
            this.notifyDataSetChanged();
            return topCounts;
        } else {
            return 0;
        }

    }

    /**
     * Removes only the first entry with this id, then refreshes the view.
     */
    public void removeOneData(int id) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == id) {
                mList.remove(i);
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Updates the like state and count of the first entry with this id; the next bind swaps the
     * praise icon to match.
     */
    public void priseNotify(int questId, int isGood, int goodCounts) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == questId) {
                mList.get(i).isGood = isGood;
                mList.get(i).goodCount = goodCounts;
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Sets the answer count shown in the comment view of the matching entry.
     */
    public void replyNotify(int questId, int answerCounts) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == questId) {
                mList.get(i).answerCount = answerCounts;
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Stores the visitor count on the matching entry; the bind code shown does not display it.
     */
    public void visitorUpdate(int questId, int visitorCounts) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == questId) {
                mList.get(i).visitorCount = visitorCounts;
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Refreshes every row rather than just the footer, so the footer is rebound with the new
     * status.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
