/*
 * Shows a feed of QaResponse posts in a RecyclerView, picking one of four row layouts per post
 * (pinned, advert, video, plain) from the post's flags. Callers load rows with setData, append
 * pages with addBackwardList, and then patch single posts in place (likes, reply and visitor
 * counts, author profile), each patch firing the narrowest change notification it can. During
 * binding, every clickable view gets this adapter as its click listener and a tag keyed by its own
 * view id. The tag holds the adapter position, or the post id for the delete button. onClick
 * forwards the view to one OnItemClickListener, which reads those tags to find the post.
 * Subclasses finish plain and video rows through displayViewHodler.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CanDoBlankGridView;
import com.torbeto.dianniu.customView.SpanTextView;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.UserInfoUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must live in this package, because the only abstract hook, displayViewHodler, is
 * package-private.
 */
public abstract class BaseDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final int TYPE_NORMAL = 1;
    private final int TYPE_PARTIN = 2;
    /**
     * These are the values getItemViewType returns: 0 for plain posts, 2 for pinned, 3 for adverts
     * and 4 for video posts; onCreateViewHolder maps each one to a layout and holder.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_TOP = 2;
    private static final int TYPE_AD = 3;
    private static final int TYPE_VIDEO = 4;
    private Context mContext;
    /**
     * Read only in displyHeadInfo: when it equals 2, the shield button is hidden on every plain
     * and video row.
     */
    private int type;
    /**
     * When false, posts flagged top are not drawn as pinned rows and fall through to the advert,
     * video or plain checks in getItemViewType.
     */
    private boolean isTopShow;
    LayoutInflater mInflater;
    /**
     * Every position-based method indexes into this list directly, so it must not be null once the
     * adapter is attached; getItemCount calls size() on it.
     */
    public List<QaResponse> mList = new ArrayList<>();
    public BaseDynamicAdapter.OnItemClickListener mItemClickListener;

    public BaseDynamicAdapter(Context ctx, int type, boolean isTopShow) {
        this.mContext = ctx;
        this.mInflater = LayoutInflater.from(ctx);
        this.isTopShow = isTopShow;
        this.type = type;
    }

    /**
     * Keeps the passed list object itself rather than copying it and sends no change notification,
     * so the caller must notify afterwards; a null argument would make getItemCount throw.
     */
    public void setData(List<QaResponse> lit) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        this.mList = lit;
    }

    public List<QaResponse> getList() {
        return mList;
    }

    /**
     * Clears the list in place, so after setData this also empties the list object the caller
     * handed in.
     */
    public void cleanData() {
        if (mList != null)
            mList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the id of the last post, or null when there are no posts.
     */
    public Integer getLastId() {
        return mList == null || mList.size() == 0 ? null : mList.get(mList.size() - 1).id;
    }

    /**
     * Changes the passed list too, since duplicates are removed from it before it is appended. For
     * example, current ids [9, 8] with incoming ids [8, 7] leave the incoming list as [7] and the
     * feed as [9, 8, 7].
     */
    public void addBackwardList(List<QaResponse> list) {
        if (mList == null)
            mList = new ArrayList<>();
        // drop incoming items whose id is already in the list
        List<QaResponse> deList = new ArrayList<>();
        // Compares every current post against every incoming one, so the cost grows with the
        // product of the two sizes.
        for (QaResponse response : mList) {
            for (int i = 0; i < list.size(); i++) {
                if (response.id == list.get(i).id) {
                    deList.add(list.get(i));
                }
            }
        }
        // Notifications fire only from inside this loop, once per removed duplicate; when no id
        // repeats, the caller has to notify the view after the append.
        for (int j = 0; j < deList.size(); j++) {
            list.remove(deList.get(j));
            notifyDataSetChanged();
        }
        mList.addAll(mList.size(), list);
    }


    /**
     * Every post by the given account gets the new name, avatar, sex and label, not just the first
     * match, and the whole list is redrawn once if any post matched; each post's userInfo must be
     * non-null.
     */
    public void updateHeadInfo(int accountId, String nickName, String headPic, Integer sex, String label) {
        if (mList == null || mList.size() == 0)
            return;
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
        if (isExist)
            notifyDataSetChanged();
    }

    /**
     * Like updateHeadInfo, this touches every post by the account and redraws once, only if
     * something changed.
     */
    public void updatePartner(int accountId, int partner) {
        if (mList == null || mList.size() == 0)
            return;
        boolean isExist = false;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).userInfo.accountId == accountId) {
                mList.get(i).userInfo.partner = partner;
                isExist = true;
            }
        }
        if (isExist)
            notifyDataSetChanged();
    }

    /**
     * Finds the first item whose top flag is not 1. This checks the flag regardless of isTopShow.
     * If no item qualifies, it returns the list size.
     */
    private int getTopIndex() {
        // For example, top flags [1, 1, 0, 1] give 2, and [1, 1] give 2 as well, which is the size
        // of the list.
        int index = mList.size();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).top != 1) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Inserts the new post just below the leading run of pinned posts and returns that index. With
     * two pinned posts on top, the new post lands at position 2. getTopIndex reads mList.size()
     * before the null check below, so mList must already exist.
     */
    public int addOneQuestData(QaResponse addData) {
        int index = getTopIndex();
        if (this.mList != null) {
            this.mList.add(index, addData);
            notifyDataSetChanged();
        }

        return index;
    }

    /**
     * Removes only the first post with this id.
     */
    public void removeOneData(int id) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == id) {
                mList.remove(i);
                notifyItemRemoved(i);
                // Rebinding the rows after the removed one is needed because their click tags
                // store adapter positions, which have all shifted down by one.
                notifyItemRangeChanged(i, getItemCount());
                break;
            }
        }
    }

    /**
     * Updates the first post with this id and redraws only that row, so the praise icon and count
     * are refreshed by onBindViewHolder.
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
     * Updates the reply count of the first matching post and redraws just that row.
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
     * The visitor count is stored on the post but is not drawn by any branch of onBindViewHolder
     * here.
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

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in this order: pinned (only when isTopShow), then advert, then video if
        // videoUrl is non-empty, else plain. For example, top=1 and advert=1 with isTopShow false
        // gives TYPE_AD.
        return mList.get(position).top == 1 && isTopShow ? TYPE_TOP :
                mList.get(position).advert == 1 ? TYPE_AD :
                        TextUtils.isEmpty(mList.get(position).videoUrl) ? TYPE_ITEM : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.am_list_normal_item, parent, false);
            holder = new BaseDynamicAdapter.ItemViewHolder(view);
        } else if (viewType == TYPE_VIDEO) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.am_list_video_item, parent, false);
            holder = new BaseDynamicAdapter.VideoViewHolder(view);
        } else if (viewType == TYPE_TOP) {
            View headView = mInflater.inflate(R.layout.am_list_top_item, parent, false);
            holder = new BaseDynamicAdapter.HeadViewHolder(headView);
        } else if (viewType == TYPE_AD) {
            View adView = mInflater.inflate(R.layout.am_list_ad_item, parent, false);
            holder = new BaseDynamicAdapter.AdViewHolder(adView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Plain and video rows share most of this setup; the delete button's tag carries the post
        // id instead of the position, so deletion does not depend on where the row sits.
        if (holder instanceof BaseDynamicAdapter.ItemViewHolder) {
            BaseDynamicAdapter.ItemViewHolder itemViewHolder = (BaseDynamicAdapter.ItemViewHolder) holder;

            QaResponse resp = mList.get(position);
            itemViewHolder.contentTV.setEmojiText(resp.content, resp.noticeJson);
            displyHeadInfo(itemViewHolder.userInfoHolder, resp);
            itemViewHolder.contentTV.setOnClickListener(this);
            itemViewHolder.commentTV.setOnClickListener(this);
            itemViewHolder.praiseTV.setOnClickListener(this);
            itemViewHolder.forwardTV.setOnClickListener(this);
            itemViewHolder.amPicLayout.setOnClickListener(this);

            // The delete button is shown only on the current account's own posts. INVISIBLE rather
            // than GONE keeps the action bar's spacing the same on every row.
            if(resp.accountId== GlobalContext.getAccountId()){
                itemViewHolder.deleteTV.setVisibility(View.VISIBLE);
                itemViewHolder.deleteTV.setOnClickListener(this);
            }else{
                itemViewHolder.deleteTV.setVisibility(View.INVISIBLE);
            }
            // An isGood of 0 means not praised; any other value shows the selected icon.
            if (resp.isGood == 0) {
                Drawable right_draw = mContext.getResources().getDrawable(R.drawable.click_praise_icon_nor);
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be
                // set first or the icon has zero size.
                right_draw.setBounds(0, 0, right_draw.getMinimumWidth(), right_draw.getMinimumHeight());
                itemViewHolder.praiseTV.setCompoundDrawables(right_draw, null, null, null);
            } else {
                Drawable right_draw = mContext.getResources().getDrawable(R.drawable.click_praise_icon_sel);
                right_draw.setBounds(0, 0, right_draw.getMinimumWidth(), right_draw.getMinimumHeight());
                itemViewHolder.praiseTV.setCompoundDrawables(right_draw, null, null, null);
            }
            Utils.showPriseCounts(resp.goodCount, itemViewHolder.praiseTV);
            Utils.showPriseCounts(resp.answerCount, itemViewHolder.commentTV);

            itemViewHolder.amPicLayout.setVisibility(View.VISIBLE);
            // The image grid is shown only when the post has image data.
            if (!TextUtils.isEmpty(resp.questImgs)) {
                itemViewHolder.gridview.setVisibility(View.VISIBLE);
                Utils.showGridView(mContext, resp.questImgs, itemViewHolder.gridview, true, true);

            } else {
                itemViewHolder.gridview.setVisibility(View.GONE);
            }

            itemViewHolder.contentTV.setTag(R.id.anonymous_content, position);
            itemViewHolder.commentTV.setTag(R.id.include_answer_tv, position);
            itemViewHolder.praiseTV.setTag(R.id.include_praise_tv, position);
            itemViewHolder.forwardTV.setTag(R.id.include_forward_tv, position);
            itemViewHolder.deleteTV.setTag(R.id.include_delete_tv, resp.id);
            itemViewHolder.amPicLayout.setTag(R.id.am_pic_layout, position);

            itemViewHolder.userInfoHolder.shieldTV.setTag(R.id.user_shield_tv, position);
            itemViewHolder.userInfoHolder.nameTV.setTag(R.id.user_name, position);
            itemViewHolder.userInfoHolder.headIV.setTag(R.id.user_head, position);
            itemViewHolder.userInfoHolder.followIV.setTag(R.id.user_follow_iv, position);
            displayViewHodler(itemViewHolder, resp, position);

        } else if (holder instanceof BaseDynamicAdapter.VideoViewHolder) {
            BaseDynamicAdapter.VideoViewHolder videoViewHolder = (BaseDynamicAdapter.VideoViewHolder) holder;

            QaResponse resp = mList.get(position);
            videoViewHolder.contentTV.setEmojiText(resp.content, resp.noticeJson);
            displyHeadInfo(videoViewHolder.userInfoHolder, resp);
            videoViewHolder.contentTV.setOnClickListener(this);
            videoViewHolder.commentTV.setOnClickListener(this);
            videoViewHolder.praiseTV.setOnClickListener(this);
            videoViewHolder.forwardTV.setOnClickListener(this);
            if(resp.accountId==GlobalContext.getAccountId()){
                videoViewHolder.deleteTV.setVisibility(View.VISIBLE);
                videoViewHolder.deleteTV.setOnClickListener(this);
            }else{
                videoViewHolder.deleteTV.setVisibility(View.INVISIBLE);
            }

            if (resp.isGood == 0) {
                Drawable right_draw = mContext.getResources().getDrawable(R.drawable.click_praise_icon_nor);
                right_draw.setBounds(0, 0, right_draw.getMinimumWidth(), right_draw.getMinimumHeight());
                videoViewHolder.praiseTV.setCompoundDrawables(right_draw, null, null, null);
            } else {
                Drawable right_draw = mContext.getResources().getDrawable(R.drawable.click_praise_icon_sel);
                right_draw.setBounds(0, 0, right_draw.getMinimumWidth(), right_draw.getMinimumHeight());
                videoViewHolder.praiseTV.setCompoundDrawables(right_draw, null, null, null);
            }
            Utils.showPriseCounts(resp.goodCount, videoViewHolder.praiseTV);
            Utils.showPriseCounts(resp.answerCount, videoViewHolder.commentTV);

            videoViewHolder.videoFragment.setVisibility(View.VISIBLE);
            // Video rows pass questImgs as the cover image source unchanged, whereas advert rows
            // put GlobalContext.cdndownUrl in front of it.
            GlideLoadUtils.getInstance().loadTargetImage(mContext, resp.questImgs, videoViewHolder.coverIV);
            videoViewHolder.playIV.setOnClickListener(this);
            videoViewHolder.coverIV.setOnClickListener(this);

            videoViewHolder.contentTV.setTag(R.id.anonymous_content, position);
            videoViewHolder.commentTV.setTag(R.id.include_answer_tv, position);
            videoViewHolder.praiseTV.setTag(R.id.include_praise_tv, position);
            videoViewHolder.forwardTV.setTag(R.id.include_forward_tv, position);
            videoViewHolder.deleteTV.setTag(R.id.include_delete_tv, resp.id);
            videoViewHolder.playIV.setTag(R.id.video_play_iv, position);
            videoViewHolder.coverIV.setTag(R.id.video_cover_iv, position);

            videoViewHolder.userInfoHolder.shieldTV.setTag(R.id.user_shield_tv, position);
            videoViewHolder.userInfoHolder.nameTV.setTag(R.id.user_name, position);
            videoViewHolder.userInfoHolder.headIV.setTag(R.id.user_head, position);
            videoViewHolder.userInfoHolder.followIV.setTag(R.id.user_follow_iv, position);
            displayViewHodler(videoViewHolder, resp, position);

        } else if (holder instanceof BaseDynamicAdapter.HeadViewHolder) {
            BaseDynamicAdapter.HeadViewHolder headViewHolder = (BaseDynamicAdapter.HeadViewHolder) holder;

            // The coloured prefix and the post content both go through Html.fromHtml, so any
            // markup inside the content is interpreted as well.
            String tops = "<font color='#39bf9e'>置顶&#12288;</font>";
            headViewHolder.topTV.setText(Html.fromHtml(tops + mList.get(position).content));
            headViewHolder.topTV.setOnClickListener(this);

            headViewHolder.topTV.setTag(R.id.set_top_content_tv, position);
        } else if (holder instanceof BaseDynamicAdapter.AdViewHolder) {
            BaseDynamicAdapter.AdViewHolder adViewHolder = (BaseDynamicAdapter.AdViewHolder) holder;

            QaResponse resp = mList.get(position);
            // Advert rows fill the author block inline rather than through displyHeadInfo, because
            // their holder has no shield or follow views and the name and avatar get no click
            // listener.
            adViewHolder.userInfoHolder.nameTV.setText(resp.userInfo.realName);
            GlideLoadUtils.getInstance().displayHeadImage(mContext, adViewHolder.userInfoHolder.headIV, resp.userInfo.headPic);
            adViewHolder.contentTV.setEmojiText(resp.content, resp.noticeJson);
            adViewHolder.userInfoHolder.sexIV.setVisibility(View.VISIBLE);
            if (resp.userInfo.sex == null) {
                Utils.showSex(mContext, null, adViewHolder.userInfoHolder.sexIV);
            } else {
                Utils.showSex(mContext, resp.userInfo.sex, adViewHolder.userInfoHolder.sexIV);
            }
            Utils.showPartner(mContext, resp.userInfo.partner, adViewHolder.userInfoHolder.partnerIV);
            adViewHolder.userInfoHolder.labelTV.setVisibility(View.VISIBLE);
            adViewHolder.userInfoHolder.labelTV.setText(resp.userInfo.label == null ? "" : resp.userInfo.label);
            adViewHolder.userInfoHolder.addV.setVisibility(View.VISIBLE);
            Utils.showAuth(resp.userInfo, adViewHolder.userInfoHolder.addV);

            // The hot/advert label is shown with the advert string only on these rows;
            // displyHeadInfo hides it on plain and video rows.
            adViewHolder.userInfoHolder.hotOrAdvertTV.setText(mContext.getResources().getString(R.string.advert));
            adViewHolder.userInfoHolder.hotOrAdvertTV.setVisibility(View.VISIBLE);


            if (!TextUtils.isEmpty(resp.questImgs)) {
                GlideLoadUtils.getInstance().loadTargetImage(
                        mContext, GlobalContext.cdndownUrl + resp.questImgs, adViewHolder.adIV);
            } else {
                // Clearing the image stops a recycled advert row from still showing the previous
                // advert's picture.
                adViewHolder.adIV.setImageDrawable(null);
            }

            adViewHolder.adIV.setOnClickListener(this);
            adViewHolder.contentTV.setOnClickListener(this);
            adViewHolder.adIV.setTag(R.id.anomyous_ad_pic_iv, position);
            adViewHolder.contentTV.setTag(R.id.ad_content_spanTV, position);
        }
    }


    /**
     * Shared by plain and video rows to fill the author block. The shield button is shown only on
     * other users' posts, and only when type is not 2.
     */
    private void displyHeadInfo(UserInfoHolder userInfoHolder, QaResponse resp) {
        GlideLoadUtils.getInstance().displayHeadImage(mContext, userInfoHolder.headIV, resp.userInfo.headPic);
        userInfoHolder.nameTV.setText(resp.userInfo.realName);
        userInfoHolder.sexIV.setVisibility(View.VISIBLE);
        if (resp.userInfo.sex == null) {
            Utils.showSex(mContext, null, userInfoHolder.sexIV);
        } else {
            Utils.showSex(mContext, resp.userInfo.sex, userInfoHolder.sexIV);
        }
        Utils.showPartner(mContext, resp.userInfo.partner, userInfoHolder.partnerIV);
        userInfoHolder.labelTV.setVisibility(View.VISIBLE);
        userInfoHolder.labelTV.setText(resp.userInfo.label == null ? "" : resp.userInfo.label);
        userInfoHolder.addV.setVisibility(View.VISIBLE);
        Utils.showAuth(resp.userInfo, userInfoHolder.addV);
        userInfoHolder.hotOrAdvertTV.setVisibility(View.GONE);

        if (resp.userInfo.accountId != GlobalContext.getAccountId()&&type != 2) {
            userInfoHolder.shieldTV.setVisibility(View.VISIBLE);
        } else {
            userInfoHolder.shieldTV.setVisibility(View.GONE);
        }
        userInfoHolder.nameTV.setOnClickListener(this);
        userInfoHolder.headIV.setOnClickListener(this);
        userInfoHolder.shieldTV.setOnClickListener(this);

    }

    /**
     * Called last when binding plain and video rows, after all tags and listeners are set. The
     * holder arrives as Object, so the subclass must cast it to ItemViewHolder or VideoViewHolder.
     */
    abstract void displayViewHodler(Object holder, QaResponse resp, int position);



    /**
     * The view ids looked up here double as the tag keys set in onBindViewHolder, so one id serves
     * both to find a view and to read its position.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        UserInfoHolder userInfoHolder;
        public SpanTextView contentTV;
        public TextView forwardTV;
        public TextView praiseTV;
        public TextView commentTV;
        public TextView deleteTV;
        public CanDoBlankGridView gridview;
        public LinearLayout amPicLayout;

        public ItemViewHolder(View convertView) {
            super(convertView);
            userInfoHolder = UserInfoUtils.initUserInfo(convertView);
            contentTV = (SpanTextView) convertView.findViewById(R.id.anonymous_content);
            forwardTV = (TextView) convertView.findViewById(R.id.include_forward_tv);
            praiseTV = (TextView) convertView.findViewById(R.id.include_praise_tv);
            commentTV = (TextView) convertView.findViewById(R.id.include_answer_tv);
            deleteTV=(TextView) convertView.findViewById(R.id.include_delete_tv);
            gridview = (CanDoBlankGridView) convertView.findViewById(R.id.anony_gridview);
            amPicLayout = (LinearLayout) convertView.findViewById(R.id.am_pic_layout);
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        UserInfoHolder userInfoHolder;
        public SpanTextView contentTV;
        public TextView forwardTV;
        public TextView praiseTV;
        public TextView commentTV;
        public TextView deleteTV;
        public FrameLayout videoFragment;
        public ImageView coverIV;
        public ImageView playIV;

        public VideoViewHolder(View convertView) {
            super(convertView);
            userInfoHolder = UserInfoUtils.initUserInfo(convertView);
            contentTV = (SpanTextView) convertView.findViewById(R.id.anonymous_content);
            forwardTV = (TextView) convertView.findViewById(R.id.include_forward_tv);
            praiseTV = (TextView) convertView.findViewById(R.id.include_praise_tv);
            commentTV = (TextView) convertView.findViewById(R.id.include_answer_tv);
            deleteTV=(TextView) convertView.findViewById(R.id.include_delete_tv);
            videoFragment = (FrameLayout) convertView.findViewById(R.id.video_fragment);
            coverIV = (ImageView) convertView.findViewById(R.id.video_cover_iv);
            playIV = (ImageView) convertView.findViewById(R.id.video_play_iv);
        }
    }

    /**
     * The author block is built by hand from seven views; shieldTV and followIV are never looked
     * up, which is why the advert branch of onBindViewHolder does not touch them.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {

        UserInfoHolder userInfoHolder = new UserInfoHolder();
        public SpanTextView contentTV;
        public ImageView adIV;

        public AdViewHolder(View convertView) {
            super(convertView);

            userInfoHolder.headIV = (ImageView) convertView.findViewById(R.id.user_head);
            userInfoHolder.nameTV = (TextView) convertView.findViewById(R.id.user_name);
            userInfoHolder.sexIV = (ImageView) convertView.findViewById(R.id.user_sex);
            userInfoHolder.partnerIV = (ImageView) convertView.findViewById(R.id.user_partner);
            userInfoHolder.hotOrAdvertTV = (TextView) convertView.findViewById(R.id.hot_advert_flag);
            userInfoHolder.labelTV = (TextView) convertView.findViewById(R.id.user_label);
            userInfoHolder.addV = (ImageView) convertView.findViewById(R.id.add_v_iv);

            contentTV = (SpanTextView) convertView.findViewById(R.id.ad_content_spanTV);
            adIV = (ImageView) convertView.findViewById(R.id.anomyous_ad_pic_iv);

        }
    }

    /**
     * Holds just the single text view used for pinned posts.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView topTV;

        public HeadViewHolder(View view) {
            super(view);

            topTV = (TextView) view.findViewById(R.id.set_top_content_tv);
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
     * The clicked view and the tags set on it during binding are the only context the callback
     * receives for telling rows and buttons apart.
     */
    public interface OnItemClickListener {
        void itemClick(View v);
    }

    public void setItemClickListener(BaseDynamicAdapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Clicks are dropped when no listener has been set.
     */
    @Override
    public void onClick(View v) {
        if (this.mItemClickListener != null) {
            this.mItemClickListener.itemClick(v);
        }
    }
}
