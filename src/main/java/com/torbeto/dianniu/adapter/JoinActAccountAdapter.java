/*
 * Lists the users who joined an activity, one join_act_account_list_item row per ActivityInfos
 * with head picture, real name and label. setData adopts the caller's list without refreshing, so
 * callers follow it with notifyDataSetChanged; with no list set the adapter reports zero rows. Row
 * views are resolved once per inflated row and reused through a GridHolder tag.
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
import com.torbeto.dianniu.data.ActivityInfos;
import com.torbeto.dianniu.utils.GlideLoadUtils;

import java.util.List;

/**
 * 参加活动的用户列表
 * 
 */
public class JoinActAccountAdapter extends BaseAdapter {

	private List<ActivityInfos> mList;// 列表数据

	private LayoutInflater mInflater;

	private Context mContext;

	public JoinActAccountAdapter(Context ctx) {
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = ctx;
	}

	/**
	 * Stores the caller's reference, not a copy; null makes getCount return 0.
	 */
	public void setData(List<ActivityInfos> data) {
		mList = data;
	}

	public List<ActivityInfos> getList() {
		return mList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {// 判断是否可以利用缓存中的view
			convertView = mInflater.inflate(R.layout.join_act_account_list_item,
					null);
			holder = new GridHolder();
			holder.headIV = (ImageView) convertView
					.findViewById(R.id.join_act_headpic);
			holder.nameTV = (TextView) convertView
					.findViewById(R.id.join_act_name);
			holder.labelTV = (TextView) convertView
					.findViewById(R.id.join_act_label);
			convertView.setTag(holder);
		} else {// 若可以利用缓存中获取的 - ViewHolder
			holder = (GridHolder) convertView.getTag();
		}

		// Assumes position is inside mList; a null element leaves the recycled row unchanged.
		ActivityInfos data = mList.get(position);
		if (data != null) {
			GlideLoadUtils.getInstance().displayHeadImage(mContext,
					holder.headIV, data.headPic);
			// Null name or label shows as empty text; appending "" forces a string.
			holder.nameTV.setText(data.realName == null ? ""
					: (data.realName + ""));
			holder.labelTV.setText(data.label == null ? "" : (data.label + ""));

		}
		return convertView;
	}

	private class GridHolder {

		public ImageView headIV;

		public TextView nameTV;

		public TextView labelTV;

	}
}
