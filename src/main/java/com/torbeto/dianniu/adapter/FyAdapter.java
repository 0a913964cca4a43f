/*
 * Backs a RecyclerView list of QaResponse posts in which pinned entries (top == 1) are expected to
 * sit as one block at the front, followed by ordinary posts. Callers fill the list with setData or
 * the forward and backward merge methods, read paging cursors from getLastId and the update-date
 * getters, and patch single rows by id through priseNotify, replyNotify, updateVisitor,
 * addOneQuestData and removeOneData. Each bound row sends its clickable child views to the adapter
 * itself, whose onClick hands the view to one OnItemClickListener. That listener tells rows apart
 * only by the tags set in onBindViewHolder.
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
import com.torbeto.dianniu.data.TopData;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public interface OnItemClickListener {
        void itemClick(View convertView);
    }

    /**
     * Receives the child clicks from bound rows; while it is null, onClick does nothing.
     */
    private OnItemClickListener mItemClickListener;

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

    private static final int TYPE_ITEM = 0;
    private Context mContext;
    private List<QaResponse> mList = new ArrayList<>();
    private final int TYPE_NORMAL = 1;
    private final int TYPE_PARTIN = 2;
    LayoutInflater mInflater;
    /**
     * Mode given at construction; when it equals 2 the shield icon is hidden on every row.
     */
    private int type;

    public void setData(List<QaResponse> lit) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Keeps the caller's list by reference rather than copying it, so later edits through
        // either side are shared; no notify is sent here.
        mList = lit;
    }

    public void cleanData() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the id of the bottom row, or null when the list is empty or unset.
     */
    public Integer getLastId() {
        if (mList == null || mList.size() == 0)
            return null;
        return mList.get(mList.size() - 1).id;
    }


    public String getFirstUpdateDate(){
        if (mList == null || mList.size() == 0)
            return null;
        String lastUpdateDate = null;
        // Scans from the top and returns the first non-null lastUpdateDate; e.g. dates [null,
        // "d2", "d3"] give "d2".
        for(int i = 0 ; i<mList.size() ; i++) {
           if( mList.get(i).lastUpdateDate != null){
               lastUpdateDate = mList.get(i).lastUpdateDate;
               break;
           }
        }

        return lastUpdateDate;
    }


    public String getLastUpdateDate(){
        if (mList == null || mList.size() == 0)
            return null;
        // Unlike getFirstUpdateDate, nulls are not skipped: if the bottom row has no date the
        // result is null.
        return mList.get(mList.size() - 1).lastUpdateDate;
    }



    public void updateTopList(List<TopData> topDataList) {
        // Walks topDataList backwards while inserting each entry at index 0, so the pins keep
        // their given order: [A, B] inserts B, then A, giving [A, B, old rows]. No notify is sent.
        for (int i = topDataList.size() - 1; i > -1; i--) {
            QaResponse qaResponse = new QaResponse();
            qaResponse.top = 1;
            qaResponse.content = topDataList.get(i).content;
            qaResponse.id = topDataList.get(i).id;
            mList.add(0, qaResponse);
        }

    }

    /**
     * 删除置顶信息
     *
     */
    public void removeTopList() {
        // Pinned rows are collected first and removed afterwards, because removing from mList
        // inside the for-each loop would throw ConcurrentModificationException.
        List<QaResponse> deList = new ArrayList<>();
        for (QaResponse response : mList) {
            if (response.top == 1) {
                deList.add(response);
            }
        }

        for (int i = 0; i < deList.size(); i++) {
            mList.remove(deList.get(i));
            notifyDataSetChanged();
        }
    }


    /**
     * 更新置顶信息
     *
     * @param list
     */
    public void addForwardList(List<QaResponse> list, List<TopData> topDataList) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        //删除置顶
        removeTopList();

        //构建置顶
        List<QaResponse> allList = new ArrayList<>();
        // Each pin entry copies only content and id from its TopData and is marked top = 1.
        for (int i = 0; i < topDataList.size(); i++) {
            QaResponse qaResponse = new QaResponse();
            qaResponse.top = 1;
            qaResponse.content = topDataList.get(i).content;
            qaResponse.id = topDataList.get(i).id;
            allList.add(qaResponse);
        }
        if (list != null && list.size() > 0) {
            allList.addAll(list);
        }

        // Drops existing rows whose id matches any new pin or new item, so re-fetched posts are
        // not shown twice; e.g. current ids [5, 4] with incoming ids [6, 5] remove the old 5.
        List<QaResponse> deList = new ArrayList<>();
        for (QaResponse response : mList) {
            for (int i = 0; i < allList.size(); i++) {
                if (response.id == allList.get(i).id) {
                    deList.add(response);
                }
            }
        }

        for (int j = 0; j < deList.size(); j++) {
            mList.remove(deList.get(j));
            notifyDataSetChanged();
        }

        if (list != null) {
            // The new items go in front of the remaining rows in their own order: incoming [6, 5]
            // over a remaining [4] gives [6, 5, 4].
            mList.addAll(0, list);
        }
        notifyDataSetChanged();
    }


    public void addBackwardList(List<QaResponse> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }

        // Gathers existing rows whose id also appears in the incoming page.
        List<QaResponse> deList = new ArrayList<>();
        for (QaResponse response : mList) {
            for (int i = 0; i < list.size(); i++) {
                if (response.id == list.get(i).id) {
                    deList.add(response);
                }
            }
        }

        for (int j = 0; j < deList.size(); j++) {
            list.remove(deList.get(j));
            notifyDataSetChanged();
        }
        // Appends the incoming page after the current bottom row; no final notify follows this
        // step.
        mList.addAll(mList.size(), list);

    }




    public List<QaResponse> getList() {
        return mList;
    }

    public FyAdapter(Context context, int type) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.type = type;
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Always returns TYPE_ITEM, so onCreateViewHolder only ever takes its inflate branch.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_ITEM) {
            // Inflating against the parent with attach set to false applies the parent's layout
            // params while leaving it to RecyclerView to add the view.
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.fy_list_item, parent, false);
            holder = new ItemViewHolder(convertView);
        }
        return holder;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            QaResponse resp = mList.get(position);
            itemViewHolder.nameTV.setText(resp.userInfo.realName);
            GlideLoadUtils.getInstance().displayHeadImage(mContext, itemViewHolder.headIV, resp.userInfo.headPic);
            itemViewHolder.contentTV.setEmojiText(resp.content,resp.noticeJson);
            // The shield icon shows only when the post's user account differs from the current
            // account, and never in mode 2.
            if (resp.userInfo.accountId != GlobalContext.getAccountId() && type != 2) {
                itemViewHolder.shieldIV.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.shieldIV.setVisibility(View.GONE);
            }
            itemViewHolder.nameTV.setClickable(false);
            itemViewHolder.headIV.setClickable(false);
            // These child views share the adapter as their listener; onClick passes on just the
            // view, so the receiver must work out the row from the tags set below.
            itemViewHolder.shieldIV.setOnClickListener(this);
            itemViewHolder.contentTV.setOnClickListener(this);
            itemViewHolder.commentTV.setOnClickListener(this);
            itemViewHolder.praiseTV.setOnClickListener(this);
            itemViewHolder.forwardTV.setOnClickListener(this);
            itemViewHolder.allLayout.setOnClickListener(this);

            // Delete is offered when the post's accountId is the current account; INVISIBLE,
            // unlike GONE, keeps the space the view takes in the layout.
            if (resp.accountId == GlobalContext.getAccountId()) {
                itemViewHolder.deleteTV.setVisibility(View.VISIBLE);
                itemViewHolder.deleteTV.setOnClickListener(this);
            } else {
                itemViewHolder.deleteTV.setVisibility(View.INVISIBLE);
            }

            // isGood 0 shows the unselected praise icon and any other value the selected one;
            // setBounds is required because setCompoundDrawables draws a drawable only with the
            // bounds already set.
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

            // Rows are recycled, so the GONE branch also hides a grid left over from an earlier
            // row when this post has no images.
            if (!TextUtils.isEmpty(resp.questImgs)) {
                itemViewHolder.gridview.setVisibility(View.VISIBLE);
                Utils.showGridView(mContext, resp.questImgs, itemViewHolder.gridview, true, true);
            } else {
                itemViewHolder.gridview.setVisibility(View.GONE);
            }


            // Content, comment, praise, forward and the whole row are tagged with the adapter
            // position; delete and shield carry the post id instead. Each tag is keyed by the
            // view's own resource id, and the listener must use that key to read it back.
            itemViewHolder.contentTV.setTag(R.id.anonymous_content, position);
            itemViewHolder.commentTV.setTag(R.id.include_answer_tv, position);
            itemViewHolder.praiseTV.setTag(R.id.include_praise_tv, position);
            itemViewHolder.forwardTV.setTag(R.id.include_forward_tv, position);
            itemViewHolder.deleteTV.setTag(R.id.include_delete_tv, resp.id);
            itemViewHolder.shieldIV.setTag(R.id.user_shield_tv, resp.id);
            itemViewHolder.allLayout.setTag(R.id.am_adapter_layout, position);
        }

    }


    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView headIV;
        public TextView nameTV;
        public ImageView shieldIV;
        public SpanTextView contentTV;
        public TextView forwardTV;
        public TextView praiseTV;
        public TextView commentTV;
        public TextView deleteTV;
        public CanDoBlankGridView gridview;
        public LinearLayout allLayout;

        public ItemViewHolder(View convertView) {
            super(convertView);
            headIV = (ImageView) convertView.findViewById(R.id.user_head);
            nameTV = (TextView) convertView.findViewById(R.id.user_name);
            shieldIV = (ImageView) convertView.findViewById(R.id.user_shield_tv);
            contentTV = (SpanTextView) convertView.findViewById(R.id.anonymous_content);
            forwardTV = (TextView) convertView.findViewById(R.id.include_forward_tv);
            praiseTV = (TextView) convertView.findViewById(R.id.include_praise_tv);
            commentTV = (TextView) convertView.findViewById(R.id.include_answer_tv);
            deleteTV = (TextView) convertView.findViewById(R.id.include_delete_tv);
            gridview = (CanDoBlankGridView) convertView.findViewById(R.id.anony_gridview);
            allLayout = (LinearLayout) convertView.findViewById(R.id.am_adapter_layout);
        }
    }


    /**
     * Measures the pinned block at the top, stopping at the first unpinned row, so top values [1,
     * 1, 0, 1] give 2.
     */
    private int getTopCounts() {
        int topCounts = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).top == 1) {
                topCounts++;
            } else {
                break;
            }
        }
        return topCounts;
    }

    /**
     * Places a new post just below the pins and returns that index, e.g. 2 when two pins lead the
     * list.
     */
    public int addOneQuestData(QaResponse addData) {
        int firstPos = getTopCounts();
        if (mList != null) {
            mList.add(firstPos, addData);
            notifyDataSetChanged();
        }
        return firstPos;
    }

    /**
     * Removes the first row with this id; notifyItemRangeChanged rebinds the rows after it so
     * their position tags match their new indexes.
     */
    public void removeOneData(int id) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == id) {
                mList.remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(i, getItemCount());
                break;
            }
        }
    }

    /**
     * Updates the first row whose id matches and rebinds only that row; an id that is not found
     * changes nothing.
     */
    public void priseNotify(int questId, int isGood, int goodCounts) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == questId) {
                mList.get(i).isGood = isGood;
                mList.get(i).goodCount = goodCounts;
                notifyItemChanged(i);
                break;
            }
        }
    }


    /**
     * Uses the same lookup as priseNotify and refreshes the comment count shown on that row.
     */
    public void replyNotify(int questId, int answerCounts) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == questId) {
                mList.get(i).answerCount = answerCounts;
                notifyItemChanged(i);
                break;
            }
        }
    }


    /**
     * Stores the visitor count on the matching row and rebinds it.
     */
    public void updateVisitor(int questId, int visitorCounts) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == questId) {
                mList.get(i).visitorCount = visitorCounts;
                notifyItemChanged(i);
                break;
            }
        }
    }


    /**
     * Single entry point for every child click registered in onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            mItemClickListener.itemClick(v);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }
}
