/*
 * Adapts job listings (JobListData) to job_list_item rows showing head image, name, sex, post,
 * salary, education, experience, address and last-update time. Data arrives through setData, which
 * adopts the caller's list, or addData, which appends; addTopData inserts a single item at the
 * front. Only clear refreshes the view itself, so after the other mutators the caller must call
 * notifyDataSetChanged. clear and addTopData use mList without a null check, so they need a list
 * set first.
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
import com.torbeto.dianniu.data.JobListData;
import com.torbeto.dianniu.utils.DateUtils;
import com.torbeto.dianniu.utils.GlideLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 招募列表适配器
 * 
 */
public class JobListAdapter extends BaseAdapter {

	private List<JobListData> mList;//列表数据

	private LayoutInflater mInflater;

	/**
	 * Kept for loading head images and reading the boy/girl strings in getView.
	 */
	private Context mContext;

	public JobListAdapter(Context ctx) {
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext = ctx;
	}

	/**
	 * Keeps a reference rather than a copy, so later addData, addTopData and clear also change the
	 * caller's list.
	 */
	public void setData(List<JobListData> data) {
		mList = data;
	}

	/**
	 * Starts a new ArrayList when none is set, otherwise appends to the current list, which may be
	 * the caller's; a null subList throws on size().
	 */
	public void addData(List<JobListData> subList) {
		if (mList == null) {
			mList = new ArrayList<JobListData>();
		}
		for (int i = 0; i < subList.size(); i++) {
			mList.add(subList.get(i));
		}
	}

	public List<JobListData> getList() {
		return mList;
	}

	/**
	 * 清空
	 */
	public void clear() {
		// Empties the list in place, which is also the caller's list when it came through setData,
		// then refreshes at once.
		mList.clear();
		notifyDataSetChanged();
	}

	/**
	 * 插入一条数据
	 * 
	 * @param data
	 */
	public void addTopData(JobListData data) {
		// Index 0 makes the new item the first row; the view is not refreshed here.
		mList.add(0, data);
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
			convertView = mInflater.inflate(R.layout.job_list_item, null);
			holder = new GridHolder();
			holder.headIV = (ImageView) convertView
					.findViewById(R.id.job_list_item_head);
			holder.nameTV = (TextView) convertView
					.findViewById(R.id.job_list_item_name);
			holder.subjectTV = (TextView) convertView
					.findViewById(R.id.job_list_item_subject);
			holder.salaryTV = (TextView) convertView
					.findViewById(R.id.job_list_item_salary);
			holder.sexTV = (TextView) convertView
					.findViewById(R.id.job_list_item_sex);
			holder.educationTV = (TextView) convertView
					.findViewById(R.id.job_list_item_education);
			holder.experienceTV = (TextView) convertView
					.findViewById(R.id.job_list_item_experience);
			holder.addressTV = (TextView) convertView
					.findViewById(R.id.job_list_item_address);
			holder.timeTV = (TextView) convertView
					.findViewById(R.id.job_list_item_time);
			convertView.setTag(holder);
		} else {// 若可以利用缓存中获取的 - ViewHolder
			holder = (GridHolder) convertView.getTag();
		}

		// Assumes position is inside mList; a null element leaves the recycled row's old values
		// showing.
		JobListData data = mList.get(position);
		if (data != null) {
			
			// Without user info the row uses the item's own name and a sex string where "0" is
			// girl and anything else, null included, is boy, with a matching default drawable;
			// with user info the head comes from headPic and sex 1 is boy, any other value girl.
			if(data.getUserInfo() == null){
				holder.nameTV.setText(data.getName() == null ? "" : data.getName());
				if (data.getSex() != null && data.getSex().equals("0")) {
					GlideLoadUtils.getInstance().displayDefaultHeadImg(mContext, holder.headIV, R.drawable.head_girl_icon);
					holder.sexTV.setText(mContext.getResources().getString(R.string.girl));
				} else {
					GlideLoadUtils.getInstance().displayDefaultHeadImg(mContext, holder.headIV, R.drawable.head_boy_icon);
					holder.sexTV.setText(mContext.getResources().getString(R.string.boy));
				}
			}else {
				GlideLoadUtils.getInstance().displayHeadImage(mContext, holder.headIV, data.getUserInfo().headPic);
				holder.nameTV.setText(data.getUserInfo().realName == null ? "" : data.getUserInfo().realName);
				if (1 == data.getUserInfo().sex) {
					holder.sexTV.setText(mContext.getResources().getString(R.string.boy));
				} else {
					holder.sexTV.setText(mContext.getResources().getString(R.string.girl));
				}
			}
			
			holder.subjectTV
					.setText(data.getPost() == null ? "" : data.getPost());
			// Appending "" turns a non-String salary into text; null shows as empty.
			holder.salaryTV.setText(data.getSalary() == null ? "" : (data
					.getSalary() + ""));
			holder.educationTV
					.setText(data.getEducation() == null ? "" : data
							.getEducation());
			holder.experienceTV.setText(data.getExperience() == null ? ""
					: data.getExperience());
			holder.addressTV.setText(data.getAddress() == null ? "" : (data
					.getAddress() + ""));
			// The time shown is the last update date, formatted by DateUtils.getFormatChatTime.
			holder.timeTV.setText(DateUtils
					.getFormatChatTime(data.getLastUpdateDate()));
		}
		return convertView;
	}

	private class GridHolder {

		public ImageView headIV;
		
		public TextView nameTV;

		public TextView subjectTV;

		public TextView salaryTV;

		public TextView sexTV;

		public TextView educationTV;

		public TextView experienceTV;

		public TextView addressTV;

		public TextView timeTV;

	}
}
