/*
 * Binds offline-event records to list rows that show the organizer's head, name, label, sex,
 * partner mark and badge, plus the event's subject, capacity, start date, price, address and
 * browse, sign-up and pass counts. Rows accumulate through addData and are emptied by clearData.
 * Only clearData notifies, so the caller must call notifyDataSetChanged after adding. Rows are
 * recycled through a GridHolder tag that caches the child views.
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
import com.torbeto.dianniu.data.ActivityListData;
import com.torbeto.dianniu.utils.DateUtils;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OffineActivityAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Created at field initialization and never reassigned, so the null checks in clearData and
	 * getCount never trigger.
	 */
	private List<ActivityListData> mList = new ArrayList<ActivityListData>();
	
	public OffineActivityAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public List<ActivityListData> getList(){
		return mList;
	}
	
	public void clearData() {
		if(mList != null){
			mList.clear();
		}
		notifyDataSetChanged();
	}
	
	public void addData(List<ActivityListData> list) {
		if(list != null){
			// Copies items one by one in their order. A null list is ignored, and the view is not
			// notified.
			for(int i = 0;i<list.size();i++){
				mList.add(list.get(i));
			}
		}
	}
	
	@Override
	public int getCount() {
		return mList==null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridHolder holder = null;
        if(convertView==null){
        	// Inflated with a null parent. Recycled rows reuse the cached holder, and every field
        	// below is set on each bind, so no stale text carries over.
        	convertView = mInflater.inflate(R.layout.offine_activity_list_item, null);
	        holder = new GridHolder();
	        holder.headIV = (ImageView) convertView.findViewById(R.id.user_head);
	        holder.nameTV = (TextView) convertView.findViewById(R.id.user_name);
	        holder.labelTV = (TextView) convertView.findViewById(R.id.user_label);
	        holder.sexIV = (ImageView) convertView.findViewById(R.id.user_sex);
	        holder.partnerIV = (ImageView) convertView.findViewById(R.id.user_partner);
	        holder.addV = (ImageView) convertView.findViewById(R.id.add_v_iv);
	        holder.subjectTV = (TextView) convertView.findViewById(R.id.offline_subject);
	        holder.maxPersionTV = (TextView) convertView.findViewById(R.id.offline_maxPersion);
	        holder.startDateTV = (TextView) convertView.findViewById(R.id.offline_startDate);
	        holder.priceTV = (TextView) convertView.findViewById(R.id.offline_price);
	        holder.addressTV = (TextView) convertView.findViewById(R.id.offline_address);
	        holder.browseCountTV = (TextView) convertView.findViewById(R.id.offline_browseCount);
	        holder.inCountTV = (TextView) convertView.findViewById(R.id.offline_inCount);
	        holder.passCountTV = (TextView) convertView.findViewById(R.id.offline_passCount);
	        convertView.setTag(holder);
        }else{
	        holder = (GridHolder) convertView.getTag();
        }
        ActivityListData data = mList.get(position);
        if(data!=null){
        	// Name, label and head picture come from the record's own getters. Sex, partner and
        	// badge read getUserInfo(), which must therefore be non-null.
        	GlideLoadUtils.getInstance().displayHeadImage(mContext, holder.headIV, data.getHeadPic());
	        holder.nameTV.setText(data.getRealName()==null?"":data.getRealName());
	        holder.labelTV.setText(data.getLabel()==null?"":data.getLabel());
	        Utils.showSex(mContext, data.getUserInfo().sex, holder.sexIV);
	        Utils.showPartner(mContext, data.getUserInfo().partner, holder.partnerIV);
	        Utils.showAuth(data.getUserInfo(), holder.addV);
	        
	        holder.subjectTV.setText(data.getSubject()==null?"":data.getSubject());
	        // The unit suffixes are literal strings appended directly, not resources, so they do
	        // not follow the app's string resources as the count labels below do.
	        holder.maxPersionTV.setText(data.getMaxPersion() + "人");
	        holder.startDateTV.setText(DateUtils.formatActivityDate(data.getStartDate()));
	        holder.priceTV.setText(data.getPrice() + "元/人");
	        holder.addressTV.setText(data.getAddress()==null?"":data.getAddress());
	        // Each count is appended to its resource label with no separator: a label "X" and a
	        // count of 12 give "X12".
	        holder.browseCountTV.setText(mContext.getResources().getString(R.string.browse) + data.getBrowseCount());
	        holder.inCountTV.setText(mContext.getResources().getString(R.string.sign_up) + data.getInCount());
	        holder.passCountTV.setText(mContext.getResources().getString(R.string.pass)+ data.getPassCount());
        }
        
        return convertView;
	}
	
	/**
	 * The head and user-info view fields assigned in getView are inherited, since only the event
	 * fields are declared here.
	 */
	private class GridHolder extends UserInfoHolder{
        public TextView subjectTV;
        public TextView maxPersionTV;
        public TextView startDateTV;
        public TextView priceTV;
        public TextView addressTV;
        public TextView browseCountTV;
        public TextView inCountTV;
        public TextView passCountTV;
    }

}
