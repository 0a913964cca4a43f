/*
 * Adapts delivered job entries (JobListData) to recruit_list_item rows: post, salary, a one-line
 * summary of address, experience and education, and a formatted creation time. setData adopts the
 * caller's list object while addData appends into the current list; neither calls
 * notifyDataSetChanged, so the caller refreshes the view. Views are looked up once per inflated
 * row and reused through a GridHolder stored as the row tag.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.JobListData;
import com.torbeto.dianniu.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已投递职位列表适配器
 * 
 */
public class JobDeliveryListAdapter extends BaseAdapter {

	private List<JobListData> mList;// 列表数据

	private LayoutInflater mInflater;

	/**
	 * Separator placed between the summary parts joined in getView.
	 */
	private String split = " | ";

	public JobDeliveryListAdapter(Context ctx) {
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * After this mList is the caller's own list; passing null makes getCount return 0 and a later
	 * addData start a fresh list.
	 */
	public void setData(List<JobListData> data) {
		mList = new ArrayList<JobListData>();
		mList = data;
	}

	/**
	 * Appends into whatever list is current, which after setData is the caller's list itself, so
	 * the caller sees these items too.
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
			convertView = mInflater.inflate(R.layout.recruit_list_item, null);
			holder = new GridHolder();
			holder.postTV = (TextView) convertView
					.findViewById(R.id.recruit_list_job);
			holder.salaryTV = (TextView) convertView
					.findViewById(R.id.recruit_list_salary);
			holder.baseInfoTV = (TextView) convertView
					.findViewById(R.id.recruit_list_baseInfo);
			holder.timeTV = (TextView) convertView
					.findViewById(R.id.recruit_list_time);
			convertView.setTag(holder);
		} else {// 若可以利用缓存中获取的 - ViewHolder
			holder = (GridHolder) convertView.getTag();
		}
		// Assumes position is inside mList; a null element leaves the recycled row's old text in
		// place.
		JobListData data = mList.get(position);
		if (data != null) {
			holder.postTV.setText(data.getPost() == null ? "" : data.getPost());
			holder.salaryTV.setText(data.getSalary() == null ? "" : (data
					.getSalary() + ""));
			StringBuffer sb = new StringBuffer();
			// addF marks a missing address and addS a missing experience. The separator goes
			// before experience only if an address was written, and before education only if an
			// address or an experience was written. For example, address "A", experience "E" and education "B"
			// give "A | E | B"; without the address they give "E | B".
			boolean addF = false;
			boolean addS = false;
			if (data.getAddress() != null) {
				sb.append(data.getAddress());
			} else {
				addF = true;
			}
			if (data.getExperience() != null) {
				if (!addF) {
					sb.append(split);
				}
				sb.append(data.getExperience());
			} else {
				addS = true;
			}
			if (data.getEducation() != null) {
				if (!addS || !addF) {
					sb.append(split);
				}
				sb.append(data.getEducation());
			}
			// With address, experience and education all null the summary is empty; the
			// StringBuffer is passed as a CharSequence.
			holder.baseInfoTV.setText(sb);
			// The time shown is the entry's creation date, formatted by
			// DateUtils.getFormatChatTime.
			holder.timeTV.setText(DateUtils.getFormatChatTime(data
					.getCreateDate()));
		}
		return convertView;
	}

	private class GridHolder {

		public TextView postTV;

		public TextView salaryTV;

		public TextView baseInfoTV;

		public TextView timeTV;

	}
}
