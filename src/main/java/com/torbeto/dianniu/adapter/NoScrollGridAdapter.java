/*
 * Supplies image cells for a grid from a list of image URLs. Each cell loads its URL when isShow
 * is true, or a plain color resource otherwise. Instead of recycling convertView, it caches one
 * inflated cell per position in viewMap and returns that same View on later calls for the
 * position.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class NoScrollGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mList;
	private HashMap<Integer, View> viewMap;
	private String pic_zoom_rule;
	private int size;
	private boolean isShow = true;

	public NoScrollGridAdapter(Context context, ArrayList<String> datalist, boolean isShow) {
		mContext = context;
		mList = datalist;
		viewMap = new HashMap<Integer, View>();
		this.isShow = isShow;
		size = Utils.dip2px(mContext, 80);

		pic_zoom_rule = "@" + size + "w_" + size + "h_1e";
	}

	public void setData(ArrayList<String> dataList) {
		mList = dataList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns the Integer 0 instead of throwing.
		return position < mList.size() ? mList.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View convertview = null;
		Holder holder = null;
		// convertView is ignored. Cached cells are never evicted, and setData does not clear
		// viewMap, so a position keeps its first inflated View.
		if (viewMap.containsKey(position) && viewMap.get(position) != null) {
			convertview = viewMap.get(position);
			holder = (Holder) convertview.getTag();
		} else {
			holder = new Holder();
			convertview = LayoutInflater.from(mContext).inflate(R.layout.item_gridview, null);
			holder.imageview = (ImageView) convertview.findViewById(R.id.iv_image);
			convertview.setTag(holder);
			viewMap.put(position, convertview);
		}
		// With isShow false, every cell shows the tabhost_bg color instead of its image.
		if (isShow) {
			GlideLoadUtils.getInstance().glideLoad(mContext, mList.get(position), holder.imageview);
		}else{
			GlideLoadUtils.getInstance().glideLoad(mContext, R.color.tabhost_bg, holder.imageview);
		}
		return convertview;
	}

	private class Holder {
		ImageView imageview;
	}
}
