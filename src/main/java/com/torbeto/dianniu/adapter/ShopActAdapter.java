/*
 * Lists a shop's trial activities in a ListView, one row each with an image, a name and a price.
 * Depending on the mode fixed at construction, each row also shows either a go label or the
 * activity's status text. Taps on the image or the whole row go to one OnItemClickListener, which
 * can read the row position from tags keyed by each view's id. clear refreshes the list, but
 * setData and addData leave that to the caller.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.TrialData;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.utils.GlideLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商铺中的活动Adapter
 */
public class ShopActAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;

    LayoutInflater mInflater;

    private List<TrialData> mList;
    /**
     * Mode 1 shows the go label and hides the status text, and mode 2 does the reverse. Any other
     * value changes neither, so the layout's default visibility stays.
     */
    private final int TYPE_LIST = 1;
    private final int TYPE_STATUS = 2;
    private int type;

    public ShopActAdapter(Context ctx,int type) {
        mContext = ctx;
        this.type = type;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = new ArrayList<>();
    }

    public void clear() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.clear();
        notifyDataSetChanged();
    }

    /**
     * In the end this refers to the caller's list itself, not a copy.
     */
    public void setData(List<TrialData> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList = list;
    }

    /**
     * A null list is ignored. Inserting at index size appends at the end, so page 2 follows page
     * 1.
     */
    public void addData(List<TrialData> list) {
        if (list != null) {
            if (mList == null) {
                mList = new ArrayList<>();
            }
            mList.addAll(mList.size(), list);
        }
    }

    public List<TrialData> getList() {
        return mList;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.act_list_item, null);
            holder = new GridHolder();
            holder.shopIV = (ImageView) convertView.findViewById(R.id.item_shop_iv);
            holder.nameTV = (TextView) convertView.findViewById(R.id.item_name_tv);
            holder.priceTV = (TextView) convertView.findViewById(R.id.item_price_tv);
            holder.goTV = (TextView) convertView.findViewById(R.id.item_go_tv);
            holder.statusTV = (TextView) convertView.findViewById(R.id.item_status);
            holder.allLayout = (LinearLayout) convertView.findViewById(R.id.item_shop_act_all_layout);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }

        TrialData data = mList.get(position);

        // The image URL is GlobalContext.cdndownUrl followed by the item's image path.
        GlideLoadUtils.getInstance().loadDefaultImage(mContext,GlobalContext.cdndownUrl + data.getImage(),holder.shopIV);
        holder.nameTV.setText(data.getName() == null ? "" : data.getName());

        // An empty or null price shows the "free" label; otherwise a yuan sign is added in front,
        // so "25" becomes "¥25".
        if (TextUtils.isEmpty(data.getPrice())) {
            holder.priceTV.setText("免费");
        } else {
            holder.priceTV.setText("¥" + data.getPrice());
        }
        if(type == TYPE_LIST){
            holder.goTV.setVisibility(View.VISIBLE);
            holder.statusTV.setVisibility(View.GONE);

        }else if(type == TYPE_STATUS){
            holder.goTV.setVisibility(View.GONE);
            holder.statusTV.setVisibility(View.VISIBLE);
            holder.statusTV.setText(data.getStatusDesc() == null ? "" : data.getStatusDesc());
        }

        // Listeners and tags are set again on every bind because a recycled view may now stand for
        // a different position.
        holder.shopIV.setOnClickListener(this);
        holder.allLayout.setOnClickListener(this);
        // The tags are keyed by view id, so the holder kept in the row's plain tag is not
        // overwritten; the listener reads the position with getTag and the same id.
        holder.shopIV.setTag(R.id.item_shop_iv, position);
        holder.allLayout.setTag(R.id.item_shop_act_all_layout, position);

        return convertView;
    }


    @Override
    public void onClick(View v) {
        // Passes the clicked view on; the listener tells image from row by id and gets the
        // position from the keyed tag. With no listener set, taps do nothing.
        if (mItemClickListener != null) {
            mItemClickListener.itemClick(v);
        }
    }

    public interface OnItemClickListener {
        void itemClick(View v);
    }

    private OnItemClickListener mItemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    class GridHolder {
        public ImageView shopIV;
        public TextView nameTV;
        public TextView priceTV;
        public TextView goTV;
        public TextView statusTV;
        public LinearLayout allLayout;

    }
}
