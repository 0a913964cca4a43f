/*
 * Backs a list view of feedback entries, each shown as a suggestion line, a reply line and a
 * formatted creation date. Callers fill it with setData or addBackwardList and then call
 * notifyDataSetChanged themselves, since clear is the only method here that refreshes. getView
 * inflates the row layout only for new rows and keeps the three text views in a holder stored as
 * the view tag, so recycled rows skip the lookups.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.FeedbackData;
import com.torbeto.dianniu.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListAdapter extends BaseAdapter {
	private Context mContext;

	private List<FeedbackData> mList;

	LayoutInflater mInflater;

	private OnItemClickListener mItemClickListener;

	public FeedbackListAdapter(Context ctx) {

		mContext = ctx;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = new ArrayList<FeedbackData>();

	}

	/**
	 * Keeps the caller's list by reference, so later edits the caller makes to that list show up
	 * here. A null list makes getCount throw.
	 */
	public void setData(List<FeedbackData> list) {
		if (mList == null) {
			mList = new ArrayList<FeedbackData>();
		}

		this.mList = list;
	}

	/**
	 * Appends a later page after the existing entries. For example, 10 rows plus 5 loaded gives 15
	 * rows once the view is notified.
	 */
	public void addBackwardList(List<FeedbackData> list) {
		if (mList == null) {
			mList = new ArrayList<FeedbackData>();
		}

		mList.addAll(mList.size(), list);
	}

	public List<FeedbackData> getList() {
		return mList;
	}

	/**
	 * Empties the list in place and refreshes, so a list handed to setData is emptied as well.
	 */
	public void clear() {

		mList.clear();
		this.notifyDataSetChanged();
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GridHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.feedback_list_item, null);
			holder = new GridHolder();
			holder.contentTV = (TextView) convertView.findViewById(R.id.feedback_content_item);
			holder.replyTV = (TextView) convertView.findViewById(R.id.feedback_reply_item);
			holder.dateIV = (TextView) convertView.findViewById(R.id.feedback_date_item);
			convertView.setTag(holder);

		} else {

			holder = (GridHolder) convertView.getTag();
		}

		FeedbackData data = mList.get(position);

		// A null content or reply shows only the fixed label, and a null date leaves the field
		// empty without calling the formatter. Setting all three every time keeps a recycled row
		// from showing old text.
		holder.contentTV.setText("建议：" + (data.getContent() == null ? "" : data.getContent()));
		holder.replyTV.setText("反馈：" + (data.getReplyContent() == null ? "" : data.getReplyContent()));
		holder.dateIV.setText(data.getCreateDate() == null ? "" : DateUtils.formatActivityDate(data.getCreateDate()));

		return convertView;
	}

	private class GridHolder {

		public TextView contentTV;
		public TextView replyTV;
		public TextView dateIV;

	}

	/**
	 * Holds the progress bar, text and layout of a load-more footer row.
	 */
	class FooterViewHolder extends RecyclerView.ViewHolder {
		LinearLayout mLoadLayout;
		ProgressBar mPbLoad;
		TextView mTvLoadText;

		public FooterViewHolder(View itemView) {
			super(itemView);
			mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
			mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
			mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
		}
	}

	public interface OnItemClickListener {
		public void itemClick(View view);
	}

	public void setItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}
}
