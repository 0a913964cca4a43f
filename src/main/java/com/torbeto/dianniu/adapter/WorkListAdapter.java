/*
 * Shows a list of work-experience entries, each with a numbered title, a start-to-end period, post
 * and content, plus a close button that removes that entry and redraws. setData adopts the
 * caller's list as it is, while addData appends to the current list and creates one first if none
 * is set.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.WorkExperienceData;

import java.util.ArrayList;
import java.util.List;

public class WorkListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<WorkExperienceData> mList;

    public WorkListAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<WorkExperienceData> list) {
        mList = list;
    }

    public void addData(List<WorkExperienceData> list) {
        if (mList == null) {
            mList = new ArrayList<WorkExperienceData>();
        }
        // list must not be null, since its size is read without a check.
        for (int i = 0; i < list.size(); i++) {
            mList.add(list.get(i));
        }
    }

    /**
     * Needs a non-null mList, set by setData or addData.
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GridHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.work_list_item, null);
            holder = new GridHolder();
            holder.title = (TextView) convertView.findViewById(R.id.work_title);
            holder.time = (TextView) convertView.findViewById(R.id.working_time);
            holder.post = (TextView) convertView.findViewById(R.id.work_post);
            holder.desc = (TextView) convertView.findViewById(R.id.work_content);
            holder.close = (Button) convertView.findViewById(R.id.work_item_close);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        WorkExperienceData data = mList.get(position);
        if (data != null) {
            // Numbering starts at zero, so the first row's title ends in 0.
            holder.title.setText("工作经历" + position);
            // String joining turns a null date into the text null, so a missing end date shows as
            // "start 至 null".
            holder.time.setText(data.getStartDate() + " 至 " + data.getEndDate());
            holder.post.setText(data.getPost());
            holder.desc.setText(data.getContent());
            holder.close.setOnClickListener(new MyListener(position));
        }
        return convertView;
    }

    /**
     * Holds the row index that was current at bind time. Removing it moves later entries down one
     * place, and the notify rebinds those rows with fresh listeners: closing row 1 of 3 makes the
     * old row 2 into row 1.
     */
    class MyListener implements View.OnClickListener {

        private int position;

        public MyListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            mList.remove(position);
            WorkListAdapter.this.notifyDataSetChanged();
        }
    }

    public class GridHolder {
        public TextView title, post, time, desc;
        public Button close;
    }
}
