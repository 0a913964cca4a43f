/*
 * Feeds a ListView of blocked users, one row each with an avatar loaded through GlideLoadUtils, a
 * real name and a label. The constructor starts with an empty list, so the count is zero until the
 * caller passes data to setData and refreshes the view.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.ShieldData;
import com.torbeto.dianniu.utils.GlideLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表Adapter
 */
public class ShieldAdapter extends BaseAdapter {
    private Context context;
    private List<ShieldData> mList;
    private LayoutInflater mInflater;

    public ShieldAdapter(Context ctx){
        context = ctx;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = new ArrayList<>();
    }

    /**
     * In the end this holds the caller's list itself, and a null list gives zero rows through
     * getCount. No refresh happens here.
     */
    public void setData(List<ShieldData> list){
        mList = new ArrayList<>();
        mList  = list;
    }


    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
       return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        GridHolder holder;
        if(convertView == null){
            // Inflates once per recycled slot and caches the child views in a holder kept as the
            // tag.
            convertView = mInflater.inflate(R.layout.shield_list_item,null);
            holder = new GridHolder();
            holder.imageIV = (ImageView) convertView.findViewById(R.id.shiled_imageview);
            holder.nameTV = (TextView) convertView.findViewById(R.id.shield_name);
            holder.labelTV = (TextView) convertView.findViewById(R.id.shield_label);
            convertView.setTag(holder);
        }else{
            holder = (GridHolder) convertView.getTag();
        }

        ShieldData data = mList.get(index);
        // A null entry is skipped, so a recycled row keeps its old avatar and text.
        if(data != null){
            GlideLoadUtils.getInstance().displayHeadImage(context,holder.imageIV,data.getHeadPic());
            holder.nameTV.setText(data.getRealName());
            holder.labelTV.setText(data.getLabel());
        }


        return convertView;
    }

    public class GridHolder {
        public ImageView imageIV;
        public TextView nameTV;
        public TextView labelTV;
    }
}
