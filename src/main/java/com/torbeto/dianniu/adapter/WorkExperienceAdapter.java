/*
 * Lists work-experience entries, showing the period, post and content of each row, and in delete
 * mode adds edit and delete actions to each row. Editing packs the entry into a bundle and opens
 * AddJobExActivity. Deleting asks for confirmation, then calls JobWorkDelManager and remembers the
 * row position. The adapter registers itself as the manager's listener in its constructor, so a
 * successful delete comes back through onJobWorkDelSuccess, which passes the stored position to
 * WorkListChangeManager and shows a toast.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.data.WorkExperienceData;
import com.torbeto.dianniu.listener.IJobWorkDelListener;
import com.torbeto.dianniu.manager.JobWorkDelManager;
import com.torbeto.dianniu.ui.AddJobExActivity;
import com.torbeto.dianniu.update.WorkListChangeManager;
import com.torbeto.dianniu.utils.Notification;

import java.util.List;

public class WorkExperienceAdapter extends BaseAdapter implements IJobWorkDelListener {
	
	private Context mContext;
	private List<WorkExperienceData> mList;
	private LayoutInflater mInflater;
	private JobWorkDelManager manager;
	/**
	 * Position of the row whose deletion was last confirmed; onJobWorkDelSuccess reads it, so only
	 * the most recent request's row is reported.
	 */
	private int index;
	
    private final int TYPE_LIST = 1;
    private final int TYPE_DELETE = 2;
    
    /**
     * Either TYPE_LIST, which hides the edit and delete controls, or TYPE_DELETE, which shows
     * them. It is set once in the constructor.
     */
    private int type;
	
	public WorkExperienceAdapter(Context context,int type) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.type = type;
		this.manager = new JobWorkDelManager(mContext);
		this.manager.addJobWorkDelListener(this);

	}

	/**
	 * Keeps the caller's list as is and does not notify observers; getCount treats a null list as
	 * empty.
	 */
	public void setData(List<WorkExperienceData> list) {
		mList = list;
	}

	public List<WorkExperienceData> getList() {
		return mList;
	}

	private class GridHolder {
		public TextView timeTV;
		public TextView postTV;
		public TextView contentTV;
		public RelativeLayout Rl;
		public TextView editTV;
		public TextView deleteTV;
		private View line;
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

	/**
	 * 如果convertview没有加载过项则重新加载，如果加载过，直接拿过来数据更新
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.work_experience_list_item,
					null);
			holder = new GridHolder();
			holder.timeTV = (TextView) convertView
					.findViewById(R.id.work_experience_time);
			holder.postTV = (TextView) convertView
					.findViewById(R.id.work_experience_post);
			holder.contentTV = (TextView) convertView
					.findViewById(R.id.work_experience_content);
			holder.Rl = (RelativeLayout) convertView
					.findViewById(R.id.work_experience_list_rl);
			holder.editTV = (TextView) convertView.findViewById(R.id.experience_edit);
			holder.deleteTV = (TextView) convertView.findViewById(R.id.experience_delete);
			holder.line = convertView.findViewById(R.id.work_experience_line);

			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
        // Visibility is set on every bind because rows are recycled. A type other than the two
        // constants leaves whatever visibility the reused view had.
        if(TYPE_LIST==type){
        	holder.Rl.setVisibility(View.GONE);
        	holder.line.setVisibility(View.GONE);
        }else if(TYPE_DELETE==type){
        	holder.Rl.setVisibility(View.VISIBLE);
        	holder.line.setVisibility(View.VISIBLE);
        }
		WorkExperienceData wed = mList.get(position);

		// A null entry leaves the texts and click listeners that the recycled view already
		// carried.
		if (wed != null) {
			// Joins the localized label, the start date, the 至 separator and the end date. String
			// concatenation appends a null date as the text null.
			holder.timeTV.setText(
					mContext.getResources().getString(R.string.work_time)
							+ wed.getStartDate() + " 至 " + wed.getEndDate());
			
			// A null post or content adds nothing after its label instead of the text null.
			holder.postTV.setText(mContext.getResources().getString(
					R.string.work_post)
					+ (wed.getPost() == null ? "" : "" + wed.getPost()));
			holder.contentTV.setText(mContext.getResources().getString(
					R.string.work_content)
					+ (wed.getContent() == null ? "" : "" + wed.getContent()));
			// A new listener is built on each bind so it captures this row's entry and position.
			// Both buttons share one class, which branches on the clicked view's id.
			holder.editTV.setOnClickListener(new MyClickListener(wed,
					position));
			holder.deleteTV.setOnClickListener(new MyClickListener(wed,
					position));
		}
		return convertView;
	}

	class MyClickListener implements View.OnClickListener {
		private WorkExperienceData data;
		private int position;

		public MyClickListener(WorkExperienceData data, int position) {
			super();
			this.data = data;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.experience_edit:
				Intent intent = new Intent();
				Bundle b = new Bundle();
				// Each field goes under its own key inside one bundle, which travels as the single
				// extra of the intent.
				b.putInt("bundle.id", data.getId());
				b.putString("bundle.startdate", data.getStartDate());
				b.putString("bundle.endDate", data.getEndDate());
				b.putString("bundle.recruit.post", data.getPost());
				b.putString("bundle_content", data.getContent());
				intent.putExtra("bundle.recruit.edit", b);
				intent.setClass(mContext,AddJobExActivity.class); 
				mContext.startActivity(intent);
				break;
			case R.id.experience_delete:
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		          builder.setTitle("确认删除该条工作经历吗？");
		          builder.setPositiveButton(mContext.getResources().getString(R.string.confirm),
		                  new android.content.DialogInterface.OnClickListener() {
		                      @Override
		                      public void onClick(DialogInterface dialog, int which) {
		                    	  dialog.dismiss();
		                    	  // The position is captured only after the user confirms, so
		                    	  // cancelling leaves index unchanged.
		                    	  manager.jobWorkDel(data.getId(), data.getJobId());
		                    	  index = position;
		                      }
		                  });
		          builder.setNegativeButton(mContext.getResources().getString(R.string.cancel),
		                  new android.content.DialogInterface.OnClickListener() {
		                      @Override
		                      public void onClick(DialogInterface dialog, int which) {
		                    	  dialog.dismiss();
		                      }
		                  });
		          builder.create().show();
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onJobWorkDelSuccess() {
	    // Reports the stored position rather than removing the entry from this adapter's list; the
	    // list here is not changed by this callback.
	    WorkListChangeManager workListChangeManager = WorkListChangeManager.getInstance();
	    workListChangeManager.notifyRemove(index);
		Notification.toast(mContext, "删除成功");
	}

	@Override
	public void onJobWorkDelFailure(int errorCode, String errorMsg) {
		
	}
}
