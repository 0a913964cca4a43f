/*
 * Feeds an AdapterView with ActivityListData rows inflated from the partin_activity_list_item
 * layout. getView uses the holder pattern: a new row inflates the layout and caches its child
 * views in a GridHolder stored as the view's tag, and a recycled row reads that holder back. Each
 * row shows the user's header (head image, name, label, sex, partner and verification icons) plus
 * the activity's subject, size, start date, price, address, join status and a status label. Items
 * are appended with addData and emptied with clearData, and only clearData calls
 * notifyDataSetChanged.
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
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class IPartinActiveAdapter extends BaseAdapter {
    private Context mContext;
    private List<ActivityListData> mList;
    private LayoutInflater mInflater;


    public IPartinActiveAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The field has no initializer, so this always creates the backing list and a new adapter
        // starts empty.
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
     * Appends the given items in order and ignores null; since no notify is sent, the view shows
     * them only after notifyDataSetChanged is called.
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
        // Child views are looked up only when a row is first inflated; a recycled row reuses the
        // holder from its tag, so that tag must always hold a GridHolder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.partin_activity_list_item, null);
            holder = new GridHolder();
            // headIV, nameTV, labelTV, sexIV, partnerIV and addV are inherited from
            // UserInfoHolder.
            holder.headIV = (ImageView)convertView.findViewById(R.id.user_head);
            holder.nameTV = (TextView) convertView.findViewById(R.id.user_name);
            holder.labelTV = (TextView) convertView.findViewById(R.id.user_label);
            holder.sexIV = (ImageView) convertView.findViewById(R.id.user_sex);
            holder.partnerIV = (ImageView) convertView.findViewById(R.id.user_partner);
            holder.addV = (ImageView)convertView.findViewById(R.id.add_v_iv);

            holder.subjectTV = (TextView) convertView.findViewById(R.id.partIn_subject);
            holder.maxPersionTV = (TextView) convertView.findViewById(R.id.partIn_maxPersion);
            holder.startDateTV = (TextView) convertView.findViewById(R.id.partIn_startDate);
            holder.priceTV = (TextView) convertView.findViewById(R.id.partIn_price);
            holder.addressTV = (TextView) convertView.findViewById(R.id.partIn_address);
            holder.joinStatusTV = (TextView) convertView.findViewById(R.id.partIn_join_status);
            holder.resultTV = (TextView) convertView.findViewById(R.id.partIn_result);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }

        ActivityListData data = mList.get(position);
        if(data != null) {
            GlideLoadUtils.getInstance().displayHeadImage(mContext,holder.headIV,data.getHeadPic());
            // Null strings from the data are shown as empty text.
            holder.nameTV.setText(data.getRealName() == null ? "" : data.getRealName());
            holder.labelTV.setText(data.getLabel() == null ? "" : data.getLabel());
            Utils.showSex(mContext,data.getUserInfo().sex,holder.sexIV);
            Utils.showPartner(mContext,data.getUserInfo().partner,holder.partnerIV);
            Utils.showAuth(data.getUserInfo(),holder.addV);

            holder.subjectTV.setText(data.getSubject() == null ? "" : data.getSubject());
            // Numbers are joined to their unit suffixes: a maxPersion of 20 shows "20人" and a
            // price of 50 shows "50元/人".
            holder.maxPersionTV.setText(data.getMaxPersion()+"人");//报名人数
            holder.startDateTV.setText(data.getStartDate() == null ? "" : data.getStartDate());
            holder.priceTV.setText(data.getPrice()+"元/人");
            holder.addressTV.setText(data.getAddress() == null ? "" : data.getAddress());
            holder.joinStatusTV.setText(data.getInStatusDesc() == null ? "" : data.getInStatusDesc());
            //是否已结束
            if(Utils.IsActivityStart(data.getStartDate())) {
                // A true result from Utils.IsActivityStart labels the row "已结束" (ended), otherwise
                // "未开始" (not started); both branches set the text, so a recycled row never keeps
                // its old label.
                holder.resultTV.setText("已结束");
            }else {
                holder.resultTV.setText("未开始");
            }
        }

        return convertView;
    }


    /**
     * Builds on UserInfoHolder for the header views and adds the activity-specific text fields.
     */
    private class GridHolder extends UserInfoHolder {
        public TextView subjectTV;
        public TextView maxPersionTV;//报名人数
        public TextView startDateTV;//开始时间
        public TextView priceTV;//价格
        public TextView addressTV;//地址
        public TextView joinStatusTV;//参团状态
        public TextView resultTV;//已结束 未开始
    }
}
