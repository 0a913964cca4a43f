/*
 * Feeds a ListView of collected job rows held as RecReceiveData, inflating job_list_item rows and
 * caching their views in a GridHolder kept as each row's tag. Callers append pages with addData,
 * which does not refresh the view, so they call notifyDataSetChanged afterwards; clear empties the
 * list and refreshes at once. getView fills a row from the item's attached user info when present,
 * and otherwise from the item's own name and sex fields with a default head drawable.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏职位列表适配器
 */
public class JobCollectAdapter extends BaseAdapter {

	/**
	 * Created empty in the constructor, so getCount returns 0 before any data arrives and clear
	 * has a list to empty.
	 */
	private List<RecReceiveData> mList;//列表数据

	private LayoutInflater mInflater;

	/**
	 * Kept for loading head images and reading the boy/girl string resources in getView.
	 */
	private Context mContext;

	public JobCollectAdapter(Context ctx) {
		this.mContext = ctx;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mList == null) {
			mList = new ArrayList<RecReceiveData>();
		}
	}

	/**
	 * Copies elements one by one into the adapter's own list, so later changes to subList are not
	 * seen here; a null subList throws on size().
	 */
	public void addData(List<RecReceiveData> subList) {
		if (mList == null) {
			mList = new ArrayList<RecReceiveData>();
		}
		for (int i = 0; i < subList.size(); i++) {
			mList.add(subList.get(i));
		}
	}
	
	/**
	 * Returns the live backing list, not a copy; edits made through it show after the next
	 * refresh.
	 */
	public List<RecReceiveData> getList() {
		return mList;
	}
	
	
	
	/**
	  *清空 
	  */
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
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder;
		// A recycled row already carries its holder as tag, so findViewById runs only once per
		// inflated row.
		if (convertView == null) {// 判断是否可以利用缓存中的view   
			convertView = mInflater.inflate(R.layout.job_list_item, null);
			holder = new GridHolder();
			holder.headIV=(ImageView)convertView.findViewById(R.id.job_list_item_head);
			holder.nameTV=(TextView)convertView.findViewById(R.id.job_list_item_name);
			holder.subjectTV=(TextView)convertView.findViewById(R.id.job_list_item_subject);
			holder.salaryTV=(TextView)convertView.findViewById(R.id.job_list_item_salary);
			holder.sexTV=(TextView)convertView.findViewById(R.id.job_list_item_sex);
			holder.educationTV=(TextView)convertView.findViewById(R.id.job_list_item_education);
			holder.experienceTV=(TextView)convertView.findViewById(R.id.job_list_item_experience);
			holder.addressTV=(TextView)convertView.findViewById(R.id.job_list_item_address);
			convertView.setTag(holder);
		} else {//若可以利用缓存中获取的 - ViewHolder  
			holder = (GridHolder) convertView.getTag();
		}

		
		// Assumes position is inside mList; a null element skips binding and leaves a recycled row
		// showing its previous item.
		RecReceiveData data = mList.get(position);
		if (data != null) {
			// Two sex encodings: without user info, a string where "0" means girl and anything
			// else, null included, means boy; with user info, an int where 1 means boy and any
			// other value girl.
			if (data.getUserInfo() == null) {
				holder.nameTV.setText(data.getName() == null ? "" : data.getName());
				if (data.getSex() != null && data.getSex().equals("0")) {
					GlideLoadUtils.getInstance().displayDefaultHeadImg(mContext, holder.headIV, R.drawable.head_girl_icon);
					holder.sexTV.setText(mContext.getResources().getString(R.string.girl));
				} else {
					GlideLoadUtils.getInstance().displayDefaultHeadImg(mContext, holder.headIV, R.drawable.head_boy_icon);
					holder.sexTV.setText(mContext.getResources().getString(R.string.boy));
				}
			} else {
				GlideLoadUtils.getInstance().displayHeadImage(mContext, holder.headIV, data.getUserInfo().headPic);
				holder.nameTV.setText(data.getUserInfo().realName == null ? "" : data.getUserInfo().realName);
				if (1 == data.getUserInfo().sex) {
					holder.sexTV.setText(mContext.getResources().getString(R.string.boy));
				} else {
					holder.sexTV.setText(mContext.getResources().getString(R.string.girl));
				}

			}

			holder.subjectTV.setText(data.getPost() == null ? "" : data.getPost());
			// Appending "" turns a non-String salary into text, while null gives an empty string
			// instead of "null".
			holder.salaryTV.setText(data.getSalary() == null ? "" : (data.getSalary() + ""));
			holder.educationTV.setText(data.getEducation() == null ? "" : data.getEducation());
			holder.experienceTV.setText(data.getExperience() == null ? "" : data.getExperience());
			holder.addressTV.setText(data.getAddress() == null ? "" : (data.getAddress() + ""));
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
		
	}
}
