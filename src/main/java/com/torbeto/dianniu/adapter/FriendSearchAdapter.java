/*
 * Backs a list of account search results, with each row showing avatar, name, label, sex and
 * partner icons and an authority badge. Results arrive through setData or addData, neither of
 * which refreshes the view; cleardata empties the list and refreshes. getView caches the row views
 * in a holder stored as the tag and fills them from the AccountData getters.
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
import com.torbeto.dianniu.data.AccountData;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchAdapter extends BaseAdapter {
	private Context mContext = null;

	private List<AccountData> dataList;

	public FriendSearchAdapter(Context ctx) {
		mContext = ctx;

		if (dataList == null) {
			dataList = new ArrayList<AccountData>();
		}
	}

	/**
	 * Keeps the caller's list by reference without refreshing. A null list is allowed, since
	 * getCount then reports 0.
	 */
	public void setData(List<AccountData> list) {
		if (dataList == null) {
			dataList = new ArrayList<AccountData>();
		}

		this.dataList = list;
	}

	/**
	 * Appends results one by one only when both lists exist. A null argument or a null current
	 * list adds nothing, so after setData(null) nothing can be added until a real list is set.
	 */
	public void addData(List<AccountData> list) {
		if (this.dataList != null && list != null) {

			for (int i = 0; i < list.size(); i++) {

				this.dataList.add(list.get(i));
			}
		}
	}

	public void cleardata() {
		if (dataList != null) {
			this.dataList.clear();
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, for example after setData(null), so no rows are shown.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shield_list_item, null);
			holder = new ViewHolder();
			holder.headIV = (ImageView) convertView.findViewById(R.id.shiled_imageview);
			holder.nameTV = (TextView) convertView.findViewById(R.id.shield_name);
			holder.labelTV = (TextView) convertView.findViewById(R.id.shield_label);
			holder.sexIV = (ImageView) convertView.findViewById(R.id.shield_sex);
			holder.addV = (ImageView) convertView.findViewById(R.id.shield_isIndustry);
			holder.partnerIV = (ImageView) convertView.findViewById(R.id.shield_partner);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		AccountData data = dataList.get(position);
		// A null entry leaves every field as the recycled row last showed it.
		if (data != null) {

			GlideLoadUtils.getInstance().displayHeadImage(mContext, holder.headIV, data.getHeadPic());

			holder.nameTV.setText(data.getRealName() == null ? "" : data.getRealName());

			holder.labelTV.setText(data.getLabel() == null ? "" : data.getLabel());

			Utils.showSex(mContext, data.getSex(), holder.sexIV);

			Utils.showPartner(mContext, data.getPartner(), holder.partnerIV);

			// Both branches set visibility so a recycled row never keeps another item's badge.
			if (data.getIsIndustryAuthority()) {
				holder.addV.setVisibility(View.VISIBLE);
			} else {
				holder.addV.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	private class ViewHolder {

		public ImageView headIV;
		public TextView nameTV;
		public TextView labelTV;
		public ImageView sexIV;
		public ImageView addV;
		public ImageView partnerIV;

	}

}
