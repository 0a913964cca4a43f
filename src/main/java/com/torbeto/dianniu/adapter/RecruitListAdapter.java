/*
 * Binds a list of job postings to the recruit_list_item layout. Each row shows post, salary, a
 * line that joins address, experience and education with the split separator, and a chat-style
 * formatted update time. setData swaps in the caller's list, and addData and clear then work on
 * that list.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.RecruitListData;
import com.torbeto.dianniu.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class RecruitListAdapter extends BaseAdapter{
	private List<RecruitListData> mList;
	private LayoutInflater mInflater;
	private String split = " | ";
	
	public RecruitListAdapter(Context context) {
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mList == null) {
			mList = new ArrayList<RecruitListData>();
		}
	}
	
	public void addData(List<RecruitListData> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				mList.add(list.get(i));
			}
		}
	}
	
	/**
	 * Keeps the caller's list rather than copying it, and a null list makes getCount return 0.
	 */
	public void setData(List<RecruitListData> list) {
		mList = list;
	}
	
	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}
	
	public List<RecruitListData> getList() {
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recruit_list_item, null);
			holder = new GridHolder();
			holder.postTV = (TextView) convertView.findViewById(R.id.recruit_list_job);
			holder.salaryTV = (TextView) convertView.findViewById(R.id.recruit_list_salary);
			holder.baseInfoTV = (TextView) convertView.findViewById(R.id.recruit_list_baseInfo);
			holder.timeTV = (TextView) convertView.findViewById(R.id.recruit_list_time);
			
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		
		RecruitListData data = mList.get(position);
		if (data != null) {
			holder.postTV.setText(data.getPost() == null ? "" : data.getPost());
			holder.salaryTV.setText(data.getSalary() == null ? "" : data.getSalary() + "");
			
			// Writes a separator only when something was written before it. Address A and
			// education E give "A | E", experience X alone gives "X", and all three null give an
			// empty line.
			StringBuffer stringBuffer = new StringBuffer();
			boolean fistIsNull = false;
			boolean secondIsNull = false;
			if (data.getAddress() != null) {
				stringBuffer.append(data.getAddress());
			} else {
				fistIsNull = true;
			}
			if (data.getExperience() != null) {
				if (!fistIsNull) {
					stringBuffer.append(split);
				}
				stringBuffer.append(data.getExperience());
			} else {
				// nothing written yet only if the address was missing too
				secondIsNull = fistIsNull;
			}
			if (data.getEducation() != null) {
				if (!secondIsNull) {
					stringBuffer.append(split);
				}
				stringBuffer.append(data.getEducation());
			}
			
			holder.baseInfoTV.setText(stringBuffer);
			
			holder.timeTV.setText(DateUtils.getFormatChatTime(data.getLastUpdateDate()));
		}
		return convertView;
	}
	
	public class GridHolder {
		public TextView postTV;
		public TextView salaryTV;
		public TextView baseInfoTV;
		public TextView timeTV;
		
	}
}
