/*
 * Feeds a RecyclerView with a list of QaResponse posts, followed by one footer row that shows the
 * load-more state. Callers fill the list with setData, addForwardList (newer posts on top, with
 * overlapping ids dropped) and addBackwardList (older posts at the bottom), and can read the ids
 * at either end through getFirstId and getLastId. These list methods and cleanData do not refresh
 * the view, while the per-post update methods and changeMoreStatus call notifyDataSetChanged.
 * Binding draws each post on the same item layout in one of three ways: advert, named author or
 * anonymous. Every clickable child routes to this adapter's onClick, which hands the view to the
 * single OnItemClickListener, and the child's keyed tag tells which position or post id was
 * tapped.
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

/***
 * 首页动态Adapter
 * 
 */
public class AmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    /**
     * Load-more states for the footer row, passed to changeMoreStatus and switched on in
     * onBindViewHolder; any other value leaves a recycled footer as it was last drawn.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    private final int TYPE_AM = 1;
    private final int TYPE_AD = 2;
    /**
     * View types returned by getItemViewType: only the last position is TYPE_FOOTER, and every
     * other position is a post row whose position is also its index in mList.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private int type;
    /**
     * Backing list of posts, expected in descending id order, which the overlap check in
     * addForwardList relies on; setData replaces this reference with the caller's own list, so
     * later changes here also change that list.
     */
    private List<QaResponse> mList = new ArrayList<QaResponse>();
    private Context mContext;
    LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;
    /**
     * Current footer state, one of the three status constants; it starts as PULLUP_LOAD_MORE (0).
     */
    private int mLoadMoreStatus = 0;


    public AmAdapter(Context ctx, int tp) {
        super();
        this.mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 指定用户更改头像、昵称、性别和标签信息
     *
     * @param accountId
     * @param nickName
     * @param headPic
     * @param sex
     * @param label
     */
    public void updateHeadInfo(int accountId, String nickName, String headPic, Integer sex, String label) {
        // Every post by the account is updated, not just the first, since one author can appear
        // many times; the view refreshes once, and only when at least one post matched.
        if (mList == null || mList.size() == 0) {
            return;
        }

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
            notifyDataSetChanged();
        }
    }

    /**
     * 更改缘份等级
     * @param accountId
     * @param partner
     */
    public void updatePartner(int accountId, int partner) {
        // Same scan as updateHeadInfo: all posts of the account get the new level, with a single
        // refresh only if any matched.
        if (mList == null || mList.size() == 0) {
            return;
        }

        boolean isExist = false;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).userInfo.accountId == accountId) {
                mList.get(i).userInfo.partner = partner;
                isExist = true;
            }
        }

        if (isExist) {
            notifyDataSetChanged();
        }
    }

    /**
     * 清理数据，主要是用于初始化和下拉刷新
     */
    public void cleanData() {
        // Clears in place without notifying, so the caller must refresh, for example through
        // changeMoreStatus.
        if (mList != null) {
            mList.clear();
        }
    }

    /**
     * 获取列表Id的最小值
     *
     * @return
     */
    public Integer getLastId() {
        // Returns the id of the bottom post, the smallest in descending order, or null when the
        // list is empty.
        if (mList == null || mList.size() == 0) {
            return null;
        } else {
            return mList.get(mList.size() - 1).id;
        }
    }

    /**
     * 获取列表Id的最大值
     *
     * @return
     */
    public Integer getFirstId() {
        if (mList == null || mList.size() == 0) {
            return null;
        } else {
            // Starts from the top post's id and moves down to the first post whose isOwnSend is
            // false; e.g. ids 15 (own), 14, 13 give 14, while a list made only of own posts falls
            // back to the top id.
            int id = mList.get(0).id;
            for (int i = 0; i < mList.size(); i++) {
                if (!mList.get(i).isOwnSend) {
                    id = mList.get(i).id;
                    break;
                }
            }
            return id;
        }
    }

    /**
     * 添加下拉刷新的数据
     *
     * @param list
     */
    public void addForwardList(List<QaResponse> list) {
        if (mList == null) {
            mList = new ArrayList<QaResponse>();
        }
        // An empty page leaves mList untouched. Both lists are taken to be sorted by descending
        // id, so only the top of mList can overlap the new page.
        if (list.size() != 0) {
            // 移除已有列表中与新数据重叠的条目
            boolean isBreak = false;
            List<QaResponse> delList = new ArrayList<QaResponse>();
            // For each existing post from the top, the new page is scanned from its smallest id
            // upward: an existing id below that page id ends the whole scan, and an equal id marks
            // the existing post for removal. Example: mList 10, 9, 8 and page 12, 11, 10 mark 10,
            // stop at 9, and end as 12, 11, 10, 9, 8 after the insert.
            for (int i = 0; i < mList.size(); i++) {
                for (int j = list.size() - 1; j >= 0; j--) {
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
            // Removal waits until the scan is done so the indexes walked above do not shift;
            // remove(Object) is given the very objects taken from mList.
            if (delList.size() > 0) {
                for (int i = 0; i < delList.size(); i++) {
                    mList.remove(delList.get(i));
                }
            }

            // The new page goes on top in its own order; no refresh happens here.
            mList.addAll(0, list);
        }
    }

    /**
     * 添加上拉加载的数据
     *
     * @param list
     */
    public void addBackwardList(List<QaResponse> list) {
        if (mList == null) {
            mList = new ArrayList<QaResponse>();
        }
        // Older posts are appended below with no overlap check and no refresh.
        mList.addAll(mList.size(), list);

    }

    /**
     * Set Adapter的数据
     *
     * @param list
     */
    public void setData(List<QaResponse> list) {
        if (mList == null) {
            mList = new ArrayList<QaResponse>();
        }
        // Stores the caller's list itself rather than a copy, and does not refresh.
        mList = list;
    }

    /**
     * 获取列表数据
     *
     * @return
     */
	public List<QaResponse> getList() {
		return mList;
	}
	
	/**
	 * 更改加载状态
	 * @param status
	 */
	public void changeMoreStatus(int status) {
		// A full refresh rebinds the footer with the new state and also shows any changes made by
		// the list methods that do not notify.
		mLoadMoreStatus = status;
		notifyDataSetChanged();
	}

    @Override
    public int getItemCount() {
        // One extra row for the footer, so the count is 1 even with no posts.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 posts the count is 6, so position 5 is the footer and positions 0 to 4 are posts.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.anonymous_list_item, parent, false);
            holder = new ItemViewHolder(v);
        } else if (viewType == TYPE_FOOTER) {
            View itemView = mInflater.inflate(R.layout.load_more_footview_layout,parent,false);
            holder = new FooterViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            QaResponse resp = mList.get(position);
            itemViewHolder.userInfoHolder.nameTV.setText(resp.userInfo.realName);
            // Advert posts show the author like a named post, but always carry the advert label
            // instead of the hot label and also make the ad image clickable.
            if (1 == resp.advert) {
                itemViewHolder.userInfoHolder.nameTV.setOnClickListener(this);
                itemViewHolder.userInfoHolder.sexIV.setVisibility(View.VISIBLE);
                if (resp.userInfo.sex == null) {
                    Utils.showSex(mContext, null, itemViewHolder.userInfoHolder.sexIV);
                } else {
                    Utils.showSex(mContext, resp.userInfo.sex, itemViewHolder.userInfoHolder.sexIV);
                }
                Utils.showPartner(mContext, resp.userInfo.partner, itemViewHolder.userInfoHolder.partnerIV);
                itemViewHolder.userInfoHolder.hotOrAdvertTV.setText(mContext.getResources().getString(R.string.advert));
                itemViewHolder.userInfoHolder.hotOrAdvertTV.setVisibility(View.VISIBLE);
                itemViewHolder.userInfoHolder.labelTV.setVisibility(View.VISIBLE);
                itemViewHolder.userInfoHolder.labelTV.setText(resp.userInfo.label == null ? "" : resp.userInfo.label);
                itemViewHolder.userInfoHolder.addV.setVisibility(View.VISIBLE);
                Utils.showAuth(resp.userInfo, itemViewHolder.userInfoHolder.addV);
                itemViewHolder.userInfoHolder.headIV.setOnClickListener(this);
                itemViewHolder.adIV.setOnClickListener(this);
            } else if (resp.anonymous != null && resp.anonymous == 0) {
                itemViewHolder.userInfoHolder.nameTV.setOnClickListener(this);
                itemViewHolder.userInfoHolder.sexIV.setVisibility(View.VISIBLE);
                if(resp.userInfo.sex == null){
                    Utils.showSex(mContext,null,itemViewHolder.userInfoHolder.sexIV);
                }else{
                    Utils.showSex(mContext, resp.userInfo.sex, itemViewHolder.userInfoHolder.sexIV);
                }
                Utils.showPartner(mContext, resp.userInfo.partner, itemViewHolder.userInfoHolder.partnerIV);
                if(1 == resp.top ){
                    itemViewHolder.userInfoHolder.hotOrAdvertTV.setText(mContext.getResources().getString(R.string.hot));
                    itemViewHolder.userInfoHolder.hotOrAdvertTV.setVisibility(View.VISIBLE);
                }else {
                    itemViewHolder.userInfoHolder.hotOrAdvertTV.setVisibility(View.GONE);
                }
                itemViewHolder.userInfoHolder.labelTV.setVisibility(View.VISIBLE);
                itemViewHolder.userInfoHolder.labelTV.setText(resp.userInfo.label == null ? "" : resp.userInfo.label);
                itemViewHolder.userInfoHolder.addV.setVisibility(View.VISIBLE);
                Utils.showAuth(resp.userInfo, itemViewHolder.userInfoHolder.addV);
                itemViewHolder.userInfoHolder.headIV.setOnClickListener(this);
            } else {
                itemViewHolder.userInfoHolder.nameTV.setClickable(false);
                itemViewHolder.userInfoHolder.sexIV.setVisibility(View.GONE);
                itemViewHolder.userInfoHolder.partnerIV.setVisibility(View.GONE);
                if(1 == resp.top){
                    itemViewHolder.userInfoHolder.hotOrAdvertTV.setText(mContext.getResources().getString(R.string.hot));
                    itemViewHolder.userInfoHolder.hotOrAdvertTV.setVisibility(View.VISIBLE);
                }else{
                    itemViewHolder.userInfoHolder.hotOrAdvertTV.setText(mContext.getResources().getString(R.string.anonymous));
                    itemViewHolder.userInfoHolder.hotOrAdvertTV.setVisibility(View.VISIBLE);
                }
                itemViewHolder.userInfoHolder.labelTV.setVisibility(View.GONE);
                itemViewHolder.userInfoHolder.addV.setVisibility(View.GONE);
                itemViewHolder.userInfoHolder.headIV.setClickable(false);
            }
            // These children get the click route on every bound row, whatever the branch.
            itemViewHolder.contentTV.setOnClickListener(this);
            itemViewHolder.forwardTV.setOnClickListener(this);
            itemViewHolder.praiseTV.setOnClickListener(this);
            itemViewHolder.commentTV.setOnClickListener(this);
            itemViewHolder.allLayout.setOnClickListener(this);


            // isGood 0 shows the unselected praise icon, and any other value shows the selected
            // one. setCompoundDrawables needs the drawable's bounds already set, so they are taken
            // from its minimum size first.
            if (0 == resp.isGood) {
                Drawable right_draw = mContext.getResources().getDrawable(R.drawable.click_praise_icon_nor);
                right_draw.setBounds(0, 0, right_draw.getMinimumWidth(), right_draw.getMinimumHeight());
                itemViewHolder.praiseTV.setCompoundDrawables(right_draw, null, null, null);
            } else {
                Drawable right_draw = mContext.getResources().getDrawable(R.drawable.click_praise_icon_sel);
                right_draw.setBounds(0, 0, right_draw.getMinimumWidth(), right_draw.getMinimumHeight());
                itemViewHolder.praiseTV.setCompoundDrawables(right_draw, null, null, null);
            }


            Utils.showPriseCounts(resp.answerCount, itemViewHolder.commentTV);
            Utils.showPriseCounts(resp.goodCount, itemViewHolder.praiseTV);


            // Delete appears only on the current account's own posts; INVISIBLE rather than GONE
            // keeps its space in the row for other posts.
            if (resp.accountId == GlobalContext.getAccountId()) {
                itemViewHolder.deleteTV.setVisibility(View.VISIBLE);
                itemViewHolder.deleteTV.setOnClickListener(this);
            } else {
                itemViewHolder.deleteTV.setVisibility(View.INVISIBLE);
            }

            // 加载头像
            PictureDownloadUtils.displayHeadImage(mContext, itemViewHolder.userInfoHolder.headIV, resp.userInfo.headPic);


            itemViewHolder.contentTV.setEmojiText(resp.content, resp.noticeJson);
            if (1 == resp.advert) {
                itemViewHolder.adIV.setVisibility(View.VISIBLE);
                // The ad image loads through Glide from the CDN base plus questImgs. With no
                // image, the pending request is cleared so a recycled view cannot receive an
                // earlier ad's bitmap, and the view is hidden.
                if(!TextUtils.isEmpty(resp.questImgs)){
                    Glide.with(mContext)
                            .asBitmap()
                            .load(GlobalContext.cdndownUrl + resp.questImgs)
                            .into(new AdViewTarget(itemViewHolder.adIV));
                }else{
                    Glide.with(mContext).clear(itemViewHolder.adIV);
                    itemViewHolder.adIV.setVisibility(View.GONE);
                }
                itemViewHolder.gridview.setVisibility(View.GONE);
            }else{
                itemViewHolder.adIV.setVisibility(View.GONE);
                // Ordinary posts hide the ad image and show the picture grid only when questImgs
                // is non-empty.
                if(!TextUtils.isEmpty(resp.questImgs)){
                    itemViewHolder.gridview.setVisibility(View.VISIBLE);
                    Utils.showGridView(mContext, resp.questImgs, itemViewHolder.gridview,true, true);
                }else{
                    itemViewHolder.gridview.setVisibility(View.GONE);
                }
            }

            // 设置tag
            itemViewHolder.adIV.setTag(R.id.anomyous_ad_pic_iv,position);
            // These tags, like the ad image's just above, store the bound position under a
            // per-view key for the click listener to read; deleteTV stores the post id instead,
            // which matches the id argument of removeOneData.
            itemViewHolder.commentTV.setTag(R.id.include_answer_tv, position);
            itemViewHolder.contentTV.setTag(R.id.anonymous_content, position);
            itemViewHolder.userInfoHolder.nameTV.setTag(R.id.user_name, position);
            itemViewHolder.userInfoHolder.headIV.setTag(R.id.user_head, position);
            itemViewHolder.forwardTV.setTag(R.id.include_forward_tv, position);
            itemViewHolder.praiseTV.setTag(R.id.include_praise_tv, position);
            itemViewHolder.deleteTV.setTag(R.id.include_delete_tv, resp.id);
            itemViewHolder.allLayout.setTag(R.id.am_adapter_layout,position);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Each status sets the progress bar, text and layout visibility it needs, because the
            // footer holder is reused.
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
					/*
		 				 * 当数据有大于一页时，才显示"没有更多数据"，否则，隐藏整个加载更多栏
		 				 */
                    if (mList.size() >= 10) {
                        footerViewHolder.mTvLoadText.setText("没有更多数据");
                        footerViewHolder.mPbLoad.setVisibility(View.GONE);
                        footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    } else {
                        footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 添加一条数据（主要用于发布一条新的动态时，初始获得一个默认数据）
     *
     * @param addData
     * @return
     */
    public int addOneQuestData(QaResponse addData) {
        // Inserts at the top and always returns 0; the refresh happens only when mList is
        // non-null.
        int index = 0;
        if (mList != null) {
            mList.add(index, addData);
            notifyDataSetChanged();
        }
        return index;
    }

    /**
     * 删除某个动态
     *
     * @param id
     */
    public void removeOneData(int id) {
        // Only the first post with this id is removed; nothing refreshes when none matches.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == id) {
                mList.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 更新点赞数据
     * @param questId
     * @param isGood
     * @param goodCounts
     */
    public void priseNotify(int questId, int isGood, int goodCounts) {
        // Updates the first post with this id and refreshes; an unknown id changes nothing.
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
     * 更新回答数据
     * @param questId
     * @param answerCounts
     */
    public void replyNotify(int questId, int answerCounts) {
        // Same first-match rule as priseNotify, for the answer count.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == questId) {
                mList.get(i).answerCount = answerCounts;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 更改某个消息访问量
     * @param questId
     * @param visitorCounts
     */
    public void updateVisitor(int questId, int visitorCounts) {
        // Same first-match rule, for the visitor count.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == questId) {
                mList.get(i).visitorCount = visitorCounts;
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Holds the views of one post row, looked up once per created holder; the author views sit in
     * a separate UserInfoHolder object.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        UserInfoHolder userInfoHolder = new UserInfoHolder();
        LinearLayout allLayout;
        public SpanTextView contentTV;
        public ImageView adIV;
        public TextView forwardTV;
        public TextView praiseTV;
        public TextView commentTV;
        public TextView deleteTV;
        public CanDoBlankGridView gridview;

        public ItemViewHolder(View convertView) {
            super(convertView);
            allLayout = (LinearLayout)convertView.findViewById(R.id.am_adapter_layout);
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
            adIV = (ImageView)convertView.findViewById(R.id.anomyous_ad_pic_iv);
        }
    }

    /**
     * Holds the footer's progress bar, text and container, which onBindViewHolder toggles by
     * mLoadMoreStatus.
     */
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
     * All post-row clicks arrive here and are dropped when no listener is set. The listener gets
     * the view itself and reads its keyed tag to find the row or post id.
     */
    @Override
    public void onClick(View v) {
        if (mItemClickListener != null) {
            mItemClickListener.itemClick(v);
        }
    }

    /**
     * Single callback for every clickable child of a post row.
     */
    public interface OnItemClickListener {
        void itemClick(View v);
    }

    /**
     * 设置每个item点击事件监听器
     *
     * @param itemClickListener
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
