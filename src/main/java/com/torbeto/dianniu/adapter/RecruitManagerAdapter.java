/*
 * Backs a ListView of job postings that the user manages. The caller fills the list with setData
 * or addData, and getView builds one row per posting from a recycled or newly inflated view,
 * showing post, salary, area, education, experience, tryout, view and application counts and a
 * status label. setData keeps the caller's list itself, so addData, addTopData and updateStatus
 * change that same list. Only clear and updateStatus call notifyDataSetChanged, so after the other
 * changes the caller must refresh.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.data.RecruitListData;

import java.util.ArrayList;
import java.util.List;

/**
 * 应聘管理Adapter
 */
public class RecruitManagerAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    private List<RecruitListData> mList;

    public RecruitManagerAdapter(Context ctx) {
        mContext = ctx;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps a reference to the caller's list, not a copy, and does not refresh the view.
     */
    public void setData(List<RecruitListData> list) {
        mList = list;
    }

    /**
     * Appends the entries in order, creating the list on first use if setData was never called;
     * the caller must refresh afterwards.
     */
    public void addData(List<RecruitListData> list){
        if(mList == null){
            mList = new ArrayList<>();
        }
        for(int i=0;i<list.size();i++){
            mList.add(list.get(i));
        }
    }

    public void clear() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    public List<RecruitListData> getList() {
        return mList;
    }

    /**
     * Inserts at index 0 so the new posting shows first; a list must already be set.
     */
    public void addTopData(RecruitListData data){
        mList.add(0,data);
    }

    /**
     * Changes only the first posting with a matching id, setting both the code and its text label
     * so getView shows the new state. If no id matches, nothing changes and there is no refresh.
     */
    public void updateStatus(int id,int status){
        for(int i=0;i<mList.size();i++){
            if(mList.get(i).getId() == id){
                mList.get(i).setStatus(status);
                // Status 1 gets the "recruiting" label; every other value gets the "stopped"
                // label.
                if(1 == status){
                    mList.get(i).setStatusDesc("正在招聘");
                }else{
                    mList.get(i).setStatusDesc("已停止招聘");
                }
                notifyDataSetChanged();
                break;
            }
        }
    }


    @Override
    public int getCount() {
        // A list that was never set gives zero rows.
        return mList == null?0:mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder;
        if (convertView == null) {
            // Inflates only when no recycled view is offered; the holder stored in the tag saves
            // the findViewById lookups on reuse.
            convertView = mInflater.inflate(R.layout.recruit_manager_item, null);
            holder = new GridHolder();
            holder.postTV = (TextView) convertView.findViewById(R.id.recruit_manager_subject);
            holder.salaryTV = (TextView) convertView.findViewById(R.id.recruit_manager_salary);
            holder.areaTV = (TextView) convertView.findViewById(R.id.recruit_manager_area);
            holder.educationTV = (TextView) convertView.findViewById(R.id.recruit_manager_item_education);
            holder.experienceTV = (TextView) convertView.findViewById(R.id.recruit_manager_item_experience);
            holder.isTryoutTV = (TextView) convertView.findViewById(R.id.recruit_manager_item_tryout);
            holder.browseTV = (TextView) convertView.findViewById(R.id.recruit_manager_browseCount);
            holder.deliveryTV = (TextView) convertView.findViewById(R.id.recruit_manager_deliveryCount);
            holder.statusTV = (TextView) convertView.findViewById(R.id.recruit_manager_status);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }

        RecruitListData data = mList.get(position);
        // A null entry leaves the recycled row showing its previous content.
        if (data != null) {
            holder.postTV.setText(data.getPost() == null ? "" : data.getPost());
            // The empty-string concatenation turns the value into text before setText.
            holder.salaryTV.setText(data.getSalary() == null ? "" : "" + data.getSalary());
            holder.areaTV.setText(data.getAddress() == null ? "" : "" + data.getAddress());
            holder.educationTV.setText(data.getEducation()== null ? "" : data.getEducation());
            holder.experienceTV.setText(data.getExperience()== null ? "" : data.getExperience());
            holder.isTryoutTV.setText(data.getTryout()== null ? "" : data.getTryout());
            holder.browseTV.setText("浏览：" + data.getBrowseCount()+ "次");
            holder.deliveryTV.setText("应聘：" + data.getDeliveryCount()+ "次");
            holder.statusTV.setText(data.getStatusDesc() == null ? "" : data.getStatusDesc());

            // Uses the same rule as updateStatus: 1 is active and gets one color, and any other
            // value gets the second color.
            if(1 == data.getStatus()){
                holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.head_name_color));
            }else{
                holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.edit_hint_color));
            }
        }
        return convertView;
    }


    public class GridHolder {
        public TextView postTV;
        public TextView salaryTV;
        public TextView areaTV;
        public TextView educationTV;
        public TextView experienceTV;
        public TextView isTryoutTV;
        public TextView browseTV;
        public TextView deliveryTV;
        public TextView statusTV;
    }

}
