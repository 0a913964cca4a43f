/*
 * Backs a list view of message conversations, where each row shows a name, the last message, a
 * date and a count badge when the count is positive. Rows are inflated once and their child views
 * are cached in a GridHolder stored as the row's tag, so recycled rows skip the findViewById
 * lookups.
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
import com.torbeto.dianniu.data.MessageData;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
	
	/**
	 * setData stores the caller's list object itself, so later changes the caller makes to that
	 * list are seen by this adapter.
	 */
	List<MessageData> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	
	public MessageListAdapter(Context ctx) {
		mContext = ctx;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = new ArrayList<>();
	}
	
	public void setData(List<MessageData> list) {
		mList = new ArrayList<>();
		mList = list;
	}
	
	/**
	 * A null list reports zero rows instead of failing.
	 */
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
	public View getView(int index, View convertView, ViewGroup parent) {
		GridHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the item layout's root layout params are not
			// resolved against the list.
			convertView = mInflater.inflate(R.layout.message_list_item, null);
			holder = new GridHolder();
			holder.headIV = (ImageView) convertView.findViewById(R.id.msg_head_iv);
			holder.numberTV = (TextView) convertView.findViewById(R.id.msg_number_tv);
			holder.nameTV = (TextView) convertView.findViewById(R.id.msg_name_tv);
			holder.lastMsgTV = (TextView) convertView.findViewById(R.id.msg_last_msg_tv);
			holder.dateTV = (TextView) convertView.findViewById(R.id.msg_date_tv);
			convertView.setTag(holder);
		} else {
			// On a recycled row, reuse the holder that was set as the tag when the row was first
			// inflated.
			holder = (GridHolder)convertView.getTag();
		}
		MessageData data = mList.get(index);
		if (data != null) {
			// A zero or negative count hides the badge with INVISIBLE, which keeps its space so
			// the other texts stay in place.
			if (data.getNumber() > 0) {
				holder.numberTV.setText("" + data.getNumber());
				holder.numberTV.setVisibility(View.VISIBLE);
			} else {
				holder.numberTV.setVisibility(View.INVISIBLE);
			}
			holder.nameTV.setText(data.getName());
			holder.lastMsgTV.setText(data.getLastMsg());
			holder.dateTV.setText(data.getDate());
		}
		return convertView;
	}
	
	/**
	 * Caches one row's child views. getView writes to the number, name, last-message and date
	 * views, and leaves the head image as it was inflated.
	 */
	public class GridHolder {
        
        private ImageView headIV;
        
        private TextView numberTV;

        public TextView nameTV;

        public TextView lastMsgTV;

        public TextView dateTV;

        public ImageView getHeadIV() {
			return headIV;
		}

		public void setHeadIV(ImageView headIV) {
			this.headIV = headIV;
		}

		public TextView getNumberTV() {
			return numberTV;
		}

		public void setNumberTV(TextView numberTV) {
			this.numberTV = numberTV;
		}

		public TextView getNameTV() {
			return nameTV;
		}

		public void setNameTV(TextView nameTV) {
			this.nameTV = nameTV;
		}

		public TextView getLastMsgTV() {
			return lastMsgTV;
		}

		public void setLastMsgTV(TextView lastMsgTV) {
			this.lastMsgTV = lastMsgTV;
		}

		public TextView getDateTV() {
			return dateTV;
		}

		public void setDateTV(TextView dateTV) {
			this.dateTV = dateTV;
		}

    }

}
