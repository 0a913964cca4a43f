/*
 * Backs a ListView of activities, one row per ActivityListData showing subject, start date, a
 * status text and browse, sign-up and participant counts. Rows are recycled through a GridHolder
 * kept in the view's tag. None of the data methods notify, so the caller must call
 * notifyDataSetChanged after them.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.ActivityListData;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SignupManagerAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<ActivityListData> mList;

    public SignupManagerAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Adopts the caller's list object itself, with no copy, so changes made by either side are
     * shared.
     */
    public void setData(List<ActivityListData> list) {
        if (mList == null) {
            mList = new ArrayList<ActivityListData>();
        }
        mList = list;
    }

    public void clearData() {
        if (mList != null) {
            mList.clear();
        }
    }

    /**
     * Needs an earlier setData with a non-null list, since mList starts null and is used here
     * without a check.
     */
    public void addData(List<ActivityListData> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                mList.add(list.get(i));
            }
        }
    }

    /**
     * Also needs a non-null mList; the new entry becomes row 0 and pushes the rest down one place.
     */
    public void addTopData(ActivityListData data) {
        mList.add(0, data);
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows instead of failing.
        return mList == null ? 0 : mList.size();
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.irelease_list_item, null);
            holder = new GridHolder();
            holder.subject = (TextView) convertView.findViewById(R.id.item_subject);
            holder.startDate = (TextView) convertView.findViewById(R.id.item_startDate);
            holder.status = (TextView) convertView.findViewById(R.id.item_status);
            // Keeps the layout's original text colors once, at creation, so a recycled row that
            // had the blue registration color can get them back when it shows the ended state.
            holder.statusColors = holder.status.getTextColors();
            holder.browseCount = (TextView) convertView.findViewById(R.id.item_browseCount);
            holder.inCount = (TextView) convertView.findViewById(R.id.item_inCount);
            holder.passCount = (TextView) convertView.findViewById(R.id.item_passCount);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        ActivityListData data = mList.get(position);
        if (data != null) {
            holder.subject.setText(data.getSubject() == null ? "" : data.getSubject());
            holder.startDate.setText(data.getStartDate() == null ? "" : data.getStartDate());
            // A true result from Utils.IsActivityStart shows the has_ended text in the original
            // colors; false shows registration in blue_text.
            if (Utils.IsActivityStart(data.getStartDate())) {
                holder.status.setText(mContext.getResources().getString(R.string.has_ended));
                holder.status.setTextColor(holder.statusColors);
            } else {
                holder.status.setText(mContext.getResources().getString(R.string.registration));
                holder.status.setTextColor(mContext.getResources().getColor(R.color.blue_text));
            }
            // Each count is joined to the end of its label string, so a label with 12 reads as
            // that label followed by 12.
            holder.browseCount.setText(mContext.getResources().getString(R.string.browse) + data
                    .getBrowseCount());
            holder.inCount.setText(mContext.getResources().getString(R.string.sign_up) + data
                    .getInCount());
            holder.passCount.setText(mContext.getResources().getString(R.string.part_in) + data
                    .getPassCount());
        }
        return convertView;
    }

    private class GridHolder {
        public TextView startDate, subject, passCount, status, browseCount, inCount;
        public ColorStateList statusColors;
    }
}
