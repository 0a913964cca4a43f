/*
 * Feeds a list or grid with video items, where each row shows a title, a price label and a cover
 * image loaded through GlideLoadUtils. The adapter keeps one list: setData replaces it and
 * addBackwardList appends to it. Every row click goes through the adapter itself to an optional
 * OnItemClickListener, with the row's position stored as a view tag.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.VideoListData;
import com.torbeto.dianniu.utils.GlideLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	private List<VideoListData> mList;
	
	LayoutInflater mInflater;
	public VideoListAdapter(Context ctx) {
		this.mContext = ctx;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = new ArrayList<VideoListData>();
	}
 /**
  * Holds the caller's list itself, not a copy, so later addBackwardList calls append into that
  * same list. No observers are notified here, so a refresh has to be triggered separately for the
  * view to redraw.
  */
 public void setData(List<VideoListData> list){
	 if(mList == null){
		 mList = new ArrayList<VideoListData>();
	 }
	 
	 mList = list;
 }
	
	public void addBackwardList(List<VideoListData> list){
		
		if(mList == null){
			mList = new ArrayList<VideoListData>();
		}
		
		// Adding at index size() is the same as appending at the end. Like setData, this does not
		// notify observers.
		mList.addAll(mList.size(), list);
		
	}
	
	public List<VideoListData> getList() {
		return mList;
	}
	
	/**
	 * Looks up the progress bar, text and container of a load-more footer from the given item
	 * view.
	 */
	class FooterViewHolder extends RecyclerView.ViewHolder {
		ProgressBar mPbLoad;
		TextView mTvLoadText;
		LinearLayout mLoadLayout;

		public FooterViewHolder(View itemView) {
			super(itemView);
			mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
			mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
			mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
		}
	}
	
	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

     private class GridHolder{
    	 
    	 RelativeLayout allLayout;
		public ImageView videoIV;
		public TextView contentTV;
		public TextView priceTV;
		
    	 
     }
     
    public interface OnItemClickListener{
        public void itemClick(View v);
    }  
    
    private OnItemClickListener mItemClickListener; 
    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set. The listener gets the clicked row layout
        // and can read its position from the tag set in getView.
        if(mItemClickListener != null){  
            mItemClickListener.itemClick(v);  
        }  
    }  

    @Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 如果convertview没有加载过项则重新加载，如果加载过，直接拿过来数据更新
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		GridHolder holder = null;
		// A fresh row is inflated without a parent, and its child views are cached in a GridHolder
		// tag so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.video_list_item, null);
			holder = new GridHolder();
			holder.allLayout = (RelativeLayout) convertView.findViewById(R.id.video_item_allLayout);
			holder.videoIV = (ImageView) convertView.findViewById(R.id.video_cover_item);
			holder.contentTV = (TextView) convertView.findViewById(R.id.video_name_item);
			holder.priceTV = (TextView) convertView.findViewById(R.id.video_price_item);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		VideoListData vlData = mList.get(position);
		
		holder.contentTV.setText(vlData.getTitle() == null ? "" : vlData.getTitle());
		// A null or empty price shows the free label; otherwise the yuan sign is prefixed, so a
		// price of "9.9" reads ¥9.9.
		if(TextUtils.isEmpty(vlData.getPrice())){
			holder.priceTV.setText("免费");
		}else{
			holder.priceTV.setText("¥"+vlData.getPrice());
		}

		// The cover path is appended to a fixed base address, and the placeholder drawable shows
		// until the image arrives.
		GlideLoadUtils.getInstance().loadPlaceImage(mContext, "http://media.example"
				+vlData.getCover(), holder.videoIV, R.drawable.ic_video_placeholder);

		holder.allLayout.setOnClickListener(this);
		// The position is stored under the layout's own id as key and rewritten on every bind, so
		// a recycled row reports its current position.
		holder.allLayout.setTag(R.id.video_item_allLayout, position);
		
		return convertView;
	}
	
	public void setItemClickListener(OnItemClickListener listener){   
		mItemClickListener = listener;
	}
}
