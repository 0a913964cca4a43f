/*
 * Feeds an AdapterView with ActivityListData rows from the irelease_list_item layout, each showing
 * subject, start date, a status label and browse, sign-up and participation counts. getView
 * follows the holder pattern, caching child views in a GridHolder kept in each row's tag and
 * reading it back for recycled rows. Items are appended with addData and emptied with clearData,
 * and only clearData calls notifyDataSetChanged.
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

public class IReleaseActiveAdapter extends BaseAdapter {
    private Context mContext;
    private List<ActivityListData> mList;
    private LayoutInflater mInflater;


    public IReleaseActiveAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The field has no initializer, so this always creates the backing list.
        if (mList == null)
            mList = new ArrayList<>();
    }

    public void clearData() {
        if(mList != null) {
            mList.clear();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Appends in order, ignores null and sends no notify.
     */
    public void addData(List<ActivityListData> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                mList.add(list.get(i));
            }
        }
    }

    public List<ActivityListData> getList() {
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
            convertView = mInflater.inflate(R.layout.irelease_list_item, null);
            holder = new GridHolder();
            holder.subject = (TextView)convertView.findViewById(R.id.item_subject);
            holder.startDate = (TextView) convertView.findViewById(R.id.item_startDate);
            holder.status = (TextView) convertView.findViewById(R.id.item_status);
            // Captures the status view's colors from the layout once per inflated row, so the
            // ended branch can restore them on a recycled row that was earlier tinted blue.
            holder.statusDefaultColors = holder.status.getTextColors();

            holder.browseCount= (TextView) convertView.findViewById(R.id.item_browseCount);

            holder.inCount= (TextView) convertView.findViewById(R.id.item_inCount);
            holder.passCount= (TextView) convertView.findViewById(R.id.item_passCount);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }

        ActivityListData data = mList.get(position);
        if(data != null) {

            holder.subject.setText(data.getSubject() == null ? "" : data.getSubject());
            holder.startDate.setText(data.getStartDate() == null ? "" : data.getStartDate());

            //是否已结束
            if(Utils.IsActivityStart(data.getStartDate())) {
                holder.status.setText(mContext.getResources().getString(R.string.has_ended));
                holder.status.setTextColor(holder.statusDefaultColors);
            }else {
                holder.status.setText(mContext.getResources().getString(R.string.registration));
                holder.status.setTextColor(mContext.getResources().getColor(R.color.blue_text));
            }


            // Each count is appended straight after its label string resource, e.g. the browse
            // label followed by 12.
            holder.browseCount.setText(mContext.getResources().getString(R.string.browse)+data.getBrowseCount());

            holder.inCount.setText(mContext.getResources().getString(R.string.sign_up)+data.getInCount());
            holder.passCount.setText(mContext.getResources().getString(R.string.part_in)+data.getPassCount());
        }

        return convertView;
    }


    /**
     * Holder stored in the row tag; statusDefaultColors is filled once at inflation, not on every
     * bind.
     */
    private class GridHolder {
        public TextView subject;
        public TextView startDate;
        public TextView status;
        public ColorStateList statusDefaultColors;
        public TextView browseCount;
        public TextView inCount;
        public TextView passCount;
    }
}
