/*
 * Feeds a RecyclerView with QaResponse posts plus one extra last row, a footer that shows the
 * load-more state. Callers grow the list at either end with addForwardList and addBackwardList and
 * read getFirstId and getLastId for the ids at each end. Those methods, setData and cleanData send
 * no notify, so the caller must call notifyDataSetChanged or changeMoreStatus afterwards.
 * onBindViewHolder fills each post row in one of three modes: advert, named answer or anonymous
 * answer. It stores the position (or the post id, for delete) in each clickable view's tag and
 * sends every click through the adapter's single onClick to one OnItemClickListener. The
 * single-post update methods find a post by id, change one field and redraw the whole list.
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

import com.bumptech.glide.Glide;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CanDoBlankGridView;
import com.torbeto.dianniu.customView.SpanTextView;
import com.torbeto.dianniu.data.QaResponse;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.PictureDownloadUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SendAmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * View type for every post row; getItemViewType gives TYPE_FOOTER only for the single extra
     * last row.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private final int TYPE_AM = 1;//匿名邮
    private final int TYPE_AD = 2;//广告
    LayoutInflater mInflater;
    private Context mContext;
    /**
     * Backing list of posts: positions 0 to size-1 map straight to mList.get(position), and
     * position size is the footer.
     */
    private List<QaResponse> mList = new ArrayList<>();

    /**
     * Sets the partner flag on every post whose author accountId equals toUserId, not just the
     * first, because one author can own several rows. The list is redrawn only if at least one row
     * matched, so an unknown id causes no rebind.
     */
    public void updatePartner(int toUserId, int partnerStatus) {
        if (mList != null && mList.size() != 0) {
            boolean isExist = false;
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).userInfo.accountId == toUserId) {
                    mList.get(i).userInfo.partner = partnerStatus;
                    isExist = true;
                }
            }
            if (isExist) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Empties the list in place without notifying; the footer row remains, so getItemCount becomes
     * 1.
     */
    public void cleanData() {
        if (mList != null) {
            mList.clear();
        }
    }

    /**
     * 获取最后一个item的id
     */
    public Integer getLastId() {
        // Returns null rather than throwing when the list is empty, so callers must handle a
        // missing id.
        if (mList != null && mList.size() != 0) {
            return mList.get(mList.size() - 1).id;
        }
        return null;
    }

    /**
     * 获取第一个item的id
     */
    public Integer getFirstId() {
        if (mList != null && mList.size() != 0) {
            return mList.get(0).id;
        }
        return null;
    }

    /**
     * Prepends the batch and keeps its order: existing [c, d] plus [a, b] gives [a, b, c, d].
     */
    public void addForwardList(List<QaResponse> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.addAll(0, list);
    }

    public void addBackwardList(List<QaResponse> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Inserting at index size() is the same as appending, so [a, b] plus [c] gives [a, b, c].
        mList.addAll(mList.size(), list);
    }

    /**
     * Adopts the caller's list object itself, with no copy, so later changes to that list by
     * either side are shared. The list must not be null, because getItemCount calls mList.size()
     * without a check.
     */
    public void setData(List<QaResponse> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList = list;
    }

    public List<QaResponse> getList() {
        return mList;
    }


    //上拉加载更多
    public static final int PULLUP_LOAD_MORE = 0;

    //正在加载中
    public static final int LOADING_MORE = 1;

    //加载完成已经没有更多数据了
    public static final int NO_LOAD_MORE = 2;

    //上拉加载更多状态-默认为0
    private int mLoadMoreStatus = 0;

    /**
     * 更新加载更多状态
     */
    public void changeMoreStatus(int status) {
        // Expects PULLUP_LOAD_MORE, LOADING_MORE or NO_LOAD_MORE; the footer switch has no branch
        // for any other value, so the footer keeps its last look. The full notify also rebinds
        // every post, which puts pending changes from the add methods on screen.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    public SendAmAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Never below 1, so an empty list still shows the footer.
     */
    @Override
    public int getItemCount() {
        // 最后多出一个footView,所以+1
        return mList.size() + 1;
    }

    /**
     * Example: with 3 posts the count is 4; position 3 gives 3 + 1 == 4 and is the footer, and
     * positions 0 to 2 are posts.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footerView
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
            view = LayoutInflater.from(mContext).inflate(R.layout.anonymous_list_item, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            // 加载更多的布局
            View itemView = mInflater.inflate(R.layout
                    .load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Branches on the holder class. position indexes mList only for an ItemViewHolder, because
        // the footer's position equals mList.size().
        if (holder instanceof ItemViewHolder) {
            // 内容布局
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            QaResponse resp = mList.get(position);
            itemViewHolder.userInfoHolder.nameTV.setText(resp.userInfo.realName);
            // advert == 1 shows the author with an advert badge and a clickable ad image.
            // Otherwise anonymous == 0 shows a named author, and any other anonymous value, null
            // included, hides the author's details. Visibility is set inside each branch because
            // holders are recycled across rows of different modes and would otherwise keep the
            // previous row's state.
            if (1 == resp.advert) {// 广告
                itemViewHolder.userInfoHolder.nameTV.setOnClickListener(this);
                itemViewHolder.userInfoHolder.sexIV.setVisibility(View.VISIBLE);
                // 性别
                if (resp.userInfo.sex == null) {
                    Utils.showSex(mContext, null, itemViewHolder.userInfoHolder.sexIV);
                } else {
                    Utils.showSex(mContext, resp.userInfo.sex, itemViewHolder.userInfoHolder.sexIV);
                }
                // 伙伴标志
                Utils.showPartner(mContext, resp.userInfo.partner, itemViewHolder.userInfoHolder.partnerIV);
                itemViewHolder.userInfoHolder.hotOrAdvertTV.setText(mContext.getResources().getString(R.string.advert));
                itemViewHolder.userInfoHolder.hotOrAdvertTV.setVisibility(View.VISIBLE);
                itemViewHolder.userInfoHolder.labelTV.setVisibility(View.VISIBLE);
                itemViewHolder.userInfoHolder.labelTV.setText(resp.userInfo.label == null ? "" : resp.userInfo.label);
                itemViewHolder.userInfoHolder.addV.setVisibility(View.VISIBLE);
                Utils.showAuth(resp.userInfo, itemViewHolder.userInfoHolder.addV);
                itemViewHolder.userInfoHolder.headIV.setOnClickListener(this);
                itemViewHolder.adIV.setOnClickListener(this);
            } else {// 答案
                if (resp.anonymous != null && resp.anonymous == 0) {// 非匿名、答案
                    itemViewHolder.userInfoHolder.nameTV.setOnClickListener(this);
                    itemViewHolder.userInfoHolder.sexIV.setVisibility(View.VISIBLE);
                    // 性别
                    if (resp.userInfo.sex == null) {
                        Utils.showSex(mContext, null, itemViewHolder.userInfoHolder.sexIV);
                    } else {
                        Utils.showSex(mContext, resp.userInfo.sex, itemViewHolder.userInfoHolder.sexIV);
                    }
                    // 伙伴标志
                    Utils.showPartner(mContext, resp.userInfo.partner, itemViewHolder.userInfoHolder.partnerIV);
                    // 热门
                    if (1 == resp.top) {
                        itemViewHolder.userInfoHolder.hotOrAdvertTV.setText(mContext.getResources().getString(R.string.hot));
                        itemViewHolder.userInfoHolder.hotOrAdvertTV.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.userInfoHolder.hotOrAdvertTV.setVisibility(View.GONE);
                    }
                    itemViewHolder.userInfoHolder.labelTV.setVisibility(View.VISIBLE);
                    itemViewHolder.userInfoHolder.labelTV.setText(resp.userInfo.label == null ? "" : resp.userInfo.label);
                    // 加V显示
                    itemViewHolder.userInfoHolder.addV.setVisibility(View.VISIBLE);
                    Utils.showAuth(resp.userInfo, itemViewHolder.userInfoHolder.addV);
                    itemViewHolder.userInfoHolder.headIV.setOnClickListener(this);
                } else {// 匿名、答案
                    // A recycled holder may still carry listeners from a named row, so the name
                    // and head views are made non-clickable here instead of having their listeners
                    // removed.
                    itemViewHolder.userInfoHolder.nameTV.setClickable(false);
                    itemViewHolder.userInfoHolder.sexIV.setVisibility(View.GONE);
                    itemViewHolder.userInfoHolder.partnerIV.setVisibility(View.GONE);
                    // 热门
                    if (1 == resp.top) {
                        itemViewHolder.userInfoHolder.hotOrAdvertTV.setText(mContext.getResources().getString(R.string.hot));
                        itemViewHolder.userInfoHolder.hotOrAdvertTV.setVisibility(View.VISIBLE);
                    } else {
                        itemViewHolder.userInfoHolder.hotOrAdvertTV.setVisibility(View.GONE);
                    }
                    itemViewHolder.userInfoHolder.labelTV.setVisibility(View.GONE);
                    itemViewHolder.userInfoHolder.addV.setVisibility(View.GONE);
                    itemViewHolder.userInfoHolder.headIV.setClickable(false);
                }
            }
            itemViewHolder.contentTV.setOnClickListener(this);
            itemViewHolder.forwardTV.setOnClickListener(this);
            itemViewHolder.praiseTV.setOnClickListener(this);
            itemViewHolder.commentTV.setOnClickListener(this);
            // isGood == 0 shows the unselected icon; any other value shows the selected one.
            if (resp.isGood == 0) {// 未点赞
                Drawable right_draw = mContext.getResources().getDrawable(R.drawable
                        .click_praise_icon_nor);
                // Bounds must be set because setCompoundDrawables, unlike
                // setCompoundDrawablesWithIntrinsicBounds, draws nothing for a drawable that has
                // no bounds.
                right_draw.setBounds(0, 0, right_draw.getMinimumWidth(),
                        right_draw.getMinimumHeight());// 第0个是距离左边间距，第1个是距离顶部间距
                itemViewHolder.praiseTV.setCompoundDrawables(right_draw, null, null, null);
            } else {// 已点赞
                Drawable right_draw = mContext.getResources().getDrawable(R.drawable
                        .click_praise_icon_sel);
                right_draw.setBounds(0, 0, right_draw.getMinimumWidth(),
                        right_draw.getMinimumHeight());// 第0个是距离左边间距，第1个是距离顶部间距
                itemViewHolder.praiseTV.setCompoundDrawables(right_draw, null, null, null);
            }
            Utils.showPriseCounts(resp.answerCount, itemViewHolder.commentTV);
            Utils.showPriseCounts(resp.goodCount, itemViewHolder.praiseTV);
            // The delete button appears only on posts whose accountId matches the signed-in
            // account. INVISIBLE, rather than GONE, keeps its space in the layout so the row's
            // layout stays the same.
            if (resp.accountId == GlobalContext.getAccountId()) {
                itemViewHolder.deleteTV.setVisibility(View.VISIBLE);
                itemViewHolder.deleteTV.setOnClickListener(this);
            } else {
                itemViewHolder.deleteTV.setVisibility(View.INVISIBLE);
            }
            PictureDownloadUtils.displayHeadImage(mContext, itemViewHolder.userInfoHolder.headIV,
                    resp.userInfo.headPic);
            itemViewHolder.contentTV.setEmojiText(resp.content, resp.noticeJson);
            if (1 == resp.advert) {
                itemViewHolder.adIV.setVisibility(View.VISIBLE);
                // The advert image URL is GlobalContext.cdndownUrl followed by questImgs. With no
                // image, the Glide request on the view is cleared, so a pending load from a
                // recycled row cannot fill it later.
                if (!TextUtils.isEmpty(resp.questImgs)) {
                    Glide.with(mContext).asBitmap().load(GlobalContext.cdndownUrl + resp.questImgs).into(new AdViewTarget(itemViewHolder.adIV));
                } else {
                    Glide.with(mContext).clear(itemViewHolder.adIV);
                    itemViewHolder.adIV.setVisibility(View.GONE);
                }
                // Advert rows never show the picture grid, and non-advert rows never show the ad
                // image.
                itemViewHolder.gridview.setVisibility(View.GONE);
            } else {
                itemViewHolder.adIV.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(resp.questImgs)) {
                    itemViewHolder.gridview.setVisibility(View.VISIBLE);
                    Utils.showGridView(mContext, resp.questImgs, itemViewHolder.gridview, true, true);
                } else {
                    itemViewHolder.gridview.setVisibility(View.GONE);
                }
            }
            // Each position is stored under the clicked view's own id as the key, so the listener
            // can read the row index with getTag(view id). The delete button instead stores the
            // post id, which removeOneData takes.
            itemViewHolder.adIV.setTag(R.id.anomyous_ad_pic_iv, position);
            itemViewHolder.commentTV.setTag(R.id.include_answer_tv, position);
            itemViewHolder.contentTV.setTag(R.id.anonymous_content, position);
            itemViewHolder.userInfoHolder.nameTV.setTag(R.id.user_name, position);
            itemViewHolder.userInfoHolder.headIV.setTag(R.id.user_head, position);
            itemViewHolder.forwardTV.setTag(R.id.include_forward_tv, position);
            itemViewHolder.praiseTV.setTag(R.id.include_praise_tv, position);
            itemViewHolder.deleteTV.setTag(R.id.include_delete_tv, resp.id);
        } else if (holder instanceof FooterViewHolder) {
            // 加载更多布局
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE: // 上拉加载更多
                    footerHolder.mPbLoad.setVisibility(View.GONE);
                    footerHolder.mTvLoadText.setText("上拉加载更多...");
                    footerHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    break;
                case LOADING_MORE:// 正在加载中
                    footerHolder.mPbLoad.setVisibility(View.VISIBLE);
                    footerHolder.mTvLoadText.setText("正在加载...");
                    footerHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    break;
                case NO_LOAD_MORE:
                    // 没有更多数据
                    if (mList.size() >= 10) {
                        footerHolder.mTvLoadText.setText("没有更多数据");
                        footerHolder.mPbLoad.setVisibility(View.GONE);
                        footerHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    } else { // 数据不足一屏时不显示
                        footerHolder.mLoadLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上拉加载更多
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar mPbLoad;
        TextView mTvLoadText;
        LinearLayout mLoadLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
            mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
            // mLoadLayout is the container that the footer states show or hide as a whole.
            mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
        }
    }

    /**
     * 新增数据的时候，更新
     */
    public void addOneQuestData(QaResponse addData) {
        // Inserts at the top and redraws. It does nothing when mList is null, which can only
        // follow setData(null).
        if (mList != null) {
            mList.add(0, addData);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除数据的时候，更新
     */
    public void removeOneData(int id) {
        // Removes only the first post with a matching id and then stops; an unknown id changes
        // nothing and sends no notify.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == id) {
                mList.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 点赞
     */
    public void priseNotify(int questId, int isGood, int goodCounts) {
        // Stores the like state and count exactly as the caller passes them, for the first
        // matching post only; the praise icon and count change on the redraw.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == questId) {
                mList.get(i).isGood = isGood;
                mList.get(i).goodCount = goodCounts;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 回复--答案计数
     */
    public void replyNotify(int questId, int answerCounts) {
        // Changes the answer count only on the first post whose id matches; the redraw passes it
        // to Utils.showPriseCounts for commentTV.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == questId) {
                mList.get(i).answerCount = answerCounts;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 更新查看计数
     */
    public void updateVisitor(int questId, int visitorCounts) {
        // Sets visitorCount on the first matching post only and redraws; no match means no notify.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == questId) {
                mList.get(i).visitorCount = visitorCounts;
                notifyDataSetChanged();
                break;
            }
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Created per holder, so every row keeps its own references to its user-info views.
         */
        UserInfoHolder userInfoHolder = new UserInfoHolder();
        public SpanTextView contentTV;// 发表内容
        public TextView forwardTV, praiseTV, commentTV, deleteTV;// 转发、点赞、答案数量、删除
        public CanDoBlankGridView gridview;// 图片
        public ImageView adIV;

        public ItemViewHolder(View convertView) {
            super(convertView);
            userInfoHolder.headIV = (ImageView) convertView.findViewById(R.id.user_head);
            userInfoHolder.nameTV = (TextView) convertView.findViewById(R.id.user_name);
            userInfoHolder.sexIV = (ImageView) convertView.findViewById(R.id.user_sex);
            userInfoHolder.partnerIV = (ImageView) convertView.findViewById(R.id.user_partner);
            userInfoHolder.hotOrAdvertTV = (TextView) convertView.findViewById(R.id.hot_advert_flag);
            userInfoHolder.labelTV = (TextView) convertView.findViewById(R.id.user_label);
            userInfoHolder.addV = (ImageView) convertView.findViewById(R.id.add_v_iv);
            contentTV = (SpanTextView) convertView.findViewById(R.id.anonymous_content);
            forwardTV = (TextView) convertView.findViewById(R.id.include_forward_tv);
            praiseTV = (TextView) convertView.findViewById(R.id.include_praise_tv);
            commentTV = (TextView) convertView.findViewById(R.id.include_answer_tv);
            deleteTV = (TextView) convertView.findViewById(R.id.include_delete_tv);
            gridview = (CanDoBlankGridView) convertView.findViewById(R.id.anony_gridview);
            adIV = (ImageView) convertView.findViewById(R.id.anomyous_ad_pic_iv);
            // The empty listener makes the row itself clickable, so taps on blank parts of the row
            // are taken by the row and do nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    private OnItemClickListener mItemClickListener;

    /**
     * The one handler for every child view wired in onBindViewHolder. It passes on the raw view,
     * so the listener must tell clicks apart by view id and read the tag stored under that id.
     * Clicks are dropped while no listener is set.
     */
    @Override
    public void onClick(View view) {
        if (mItemClickListener != null) {
            mItemClickListener.itemClick(view);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void itemClick(View v);
    }
}
