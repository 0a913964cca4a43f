/*
 * Binds a list of received applications to the receive_job_item layout. The applicant's head,
 * name, label and icons come from userInfo when it is present, and otherwise from flat fields on
 * the record. Each row also shows the post, salary, education, experience and a formatted date.
 * Rows reuse a GridHolder through the view tag, and addData appends without a notice, so the
 * caller must refresh.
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
import com.torbeto.dianniu.data.RecReceiveData;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecReceiveAdapter extends BaseAdapter{
	/**
	 * Created in the constructor, so clear and getList always see a list unless it is replaced.
	 */
	private List<RecReceiveData> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public RecReceiveAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mList == null) {
			mList = new ArrayList<RecReceiveData>();
		}
	}
	
	/**
	 * list must be non-null.
	 */
	public void addData(List<RecReceiveData> list) {
		if (mList == null) {
			mList = new ArrayList<RecReceiveData>();
		}
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
	}
	
	public List<RecReceiveData> getList() {
		return mList;
	}
	
	public void clear() {
		mList.clear();
		notifyDataSetChanged();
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
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.receive_job_item, null);
			holder = new GridHolder();
			
			holder.headIV = (ImageView) convertView.findViewById(R.id.user_head);
			holder.nameTV = (TextView) convertView.findViewById(R.id.user_name);
			holder.labelTV = (TextView) convertView.findViewById(R.id.user_label);
			holder.sexIV = (ImageView) convertView.findViewById(R.id.user_sex);
			holder.partnerIV = (ImageView) convertView.findViewById(R.id.user_partner);
			holder.addV = (ImageView) convertView.findViewById(R.id.add_v_iv);
			
			holder.date = (TextView) convertView.findViewById(R.id.user_date);
			
			holder.sex = (TextView) convertView.findViewById(R.id.receive_job_sex);
			holder.educationTV = (TextView) convertView.findViewById(R.id.receive_job_education);
			holder.experienceTV = (TextView) convertView.findViewById(R.id.receive_job_experience);
			holder.postTV = (TextView) convertView.findViewById(R.id.receive_job_post);
			holder.salaryTV = (TextView) convertView.findViewById(R.id.receive_job_salary);
			
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		
		RecReceiveData data = mList.get(position);
		
		// A null row sets nothing, so a recycled view keeps the previous row's texts.
		if (data != null) {
		    if (data.getUserInfo() != null) {
		        GlideLoadUtils.getInstance().displayHeadImage(mContext, holder.headIV, data.getUserInfo().headPic);
                //名字
                holder.nameTV.setText(data.getUserInfo().realName == null ? "" : data.getUserInfo().realName);
                //标签
                holder.labelTV.setText(data.getUserInfo().label == null ? "" : data.getUserInfo().label);
                
                Utils.showSex(mContext, data.getUserInfo().sex, holder.sexIV);
                Utils.showPartner(mContext, data.getUserInfo().partner, holder.partnerIV);
                Utils.showAuth(data.getUserInfo(), holder.addV);
                
                // Sex 0 gives the girl string; a null sex or any other value gives the boy string.
                if (data.getUserInfo().sex != null && data.getUserInfo().sex == 0) {
                    holder.sex.setText(mContext.getResources().getString(R.string.girl));
                } else {
                    holder.sex.setText(mContext.getResources().getString(R.string.boy));
                }
		    } else {
                // Without userInfo, the three icons are hidden and the sex text comes from the
                // record's own description.
                GlideLoadUtils.getInstance().displayHeadImage(mContext, holder.headIV, data.getHeadPic());
                //名字
                holder.nameTV.setText(data.getRealName() == null ? "" : data.getRealName());
                //标签
                holder.labelTV.setText(data.getLabel() == null ? "" : data.getLabel());
                
                holder.sexIV.setVisibility(View.GONE);
                holder.partnerIV.setVisibility(View.GONE);
                holder.addV.setVisibility(View.GONE);
                
                holder.sex.setText(data.getSexDesc() == null ? "" : data.getSexDesc() + "");
            }
            
            holder.date.setText(Utils.formatNotifyDate(data.getCreateDate()));
            holder.date.setVisibility(View.VISIBLE);
			
			holder.experienceTV.setText(data.getExperience() == null ? "" : data.getExperience() + "");
			holder.educationTV.setText(data.getEducation() == null ? "" : data.getEducation() + "");
			// Prefixes the post with the label 应聘：, and a null post leaves the text empty.
			holder.postTV.setText(data.getPost() == null ? "" : "应聘：" + data.getPost());
			holder.salaryTV.setText(data.getSalary() == null ? "" : data.getSalary());
			
		}
		return convertView;
	}
	
	/**
	 * Adds the job fields to the user fields of UserInfoHolder; sex is shown here as text beside
	 * the icon.
	 */
	private class GridHolder extends UserInfoHolder {
		public TextView sex;
		public TextView educationTV;
		public TextView experienceTV;
		public TextView postTV;
		public TextView salaryTV;
		
	}
}
