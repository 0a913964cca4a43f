/*
 * Shows the user's submitted ads with their review state and lets rejected ones be edited or
 * deleted. Rows are bound from AdvertListData through a cached holder: status 1 reads as under
 * review, 2 as approved, and 3 as rejected with a reason link plus resubmit, edit and delete
 * actions. One MyClickListener per row routes taps to the ad page, the edit screen or
 * delHisAdvert. After confirmation, delHisAdvert hands the id to AdvertDelManager and drops the
 * row from the list.
 */
package com.torbeto.dianniu.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.customView.SpanTextView;
import com.torbeto.dianniu.data.AdvertListData;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.AdvertDelManager;
import com.torbeto.dianniu.ui.AdInfoActivity;
import com.torbeto.dianniu.ui.SendAdActivity;
import com.torbeto.dianniu.utils.GlideLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 交换历史
 */
public class ExchangeHisAdapter extends BaseAdapter {

    private List<AdvertListData> list = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * Review status codes compared against getStatus(); any other value leaves the status and
     * action views as the recycled row last had them.
     */
    private final int INIT = 1;
    private final int PASS = 2;
    private final int FAIL = 3;

    public ExchangeHisAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Empties the list in place and redraws, even when the list is null.
     */
    public void clear() {
        if (list != null) {
            list.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends in order without notifying, so the caller must call notifyDataSetChanged; a null
     * newData throws.
     */
    public void addData(List<AdvertListData> newData) {
        if (list == null) {
            list = new ArrayList<>();
        }
        for (int i = 0; i < newData.size(); i++) {
            list.add(newData.get(i));
        }
    }

    /**
     * Inserts at index 0 so the new ad shows first, then redraws.
     */
    public void addFootOneData(AdvertListData data) {
        this.list.add(0, data);
        notifyDataSetChanged();
    }

    /**
     * Drops the first ad with that id and redraws even when none matched.
     */
    public void removeOneData(int id) {
        for (int i = 0; i < list.size(); i++) {
            if (id == list.get(i).getId()) {
                list.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the first ad with that id in place, keeping its position; with no match the list is
     * unchanged but still redraws.
     */
    public void modifyOneData(int id, AdvertListData data) {
        for (int i = 0; i < list.size(); i++) {
            if (id == list.get(i).getId()) {
                list.set(i,data);
                break;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Returns the live list, so changes made through it affect the adapter directly.
     */
    public List<AdvertListData> getList() {
        return list;
    }

    /**
     * Swaps the reference without notifying.
     */
    public void setData(List<AdvertListData> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.exchange_his_item, null);
            viewHolder = new ViewHolder();
            viewHolder.statusTV = (TextView) convertView.findViewById(R.id.exchange_result);
            viewHolder.contentTV = (SpanTextView) convertView.findViewById(R.id.exchange_content_spanTV);
            viewHolder.resumeTV = (TextView) convertView.findViewById(R.id.exchange_resume);
            viewHolder.editTV = (TextView) convertView.findViewById(R.id.exchange_edit);
            viewHolder.deleteTV = (TextView) convertView.findViewById(R.id.exchange_delete);
            viewHolder.adIV = (ImageView) convertView.findViewById(R.id.exchange_ad_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AdvertListData data = list.get(position);
        viewHolder.contentTV.setText(data.getContent() == null ? "" : data.getContent());
        // The image URL is the GlobalContext.cdndownUrl base plus the ad's image path; an empty
        // path clears the image so a recycled row does not show the previous ad's picture.
        if (!TextUtils.isEmpty(data.getAdvertImage())) {
            GlideLoadUtils.getInstance().loadTargetImage(mContext, GlobalContext.cdndownUrl + data.getAdvertImage(), viewHolder.adIV);
        } else {
            viewHolder.adIV.setImageDrawable(null);
        }
        // One listener per bind serves the image, content, edit and delete views, and uses its
        // captured data to know which ad was tapped.
        MyClickListener clickListener = new MyClickListener(data);
        viewHolder.adIV.setOnClickListener(clickListener);
        viewHolder.contentTV.setOnClickListener(clickListener);

        int status = data.getStatus();
        // For statuses 1 and 2 the three action views are hidden and the status text is made
        // non-clickable, so a reason listener left from an earlier status 3 binding cannot fire.
        if (INIT == status) {
            viewHolder.statusTV.setText("审核中");
            viewHolder.statusTV.setTextColor(mContext.getResources().getColor(R.color.red));
            viewHolder.resumeTV.setVisibility(View.GONE);
            viewHolder.editTV.setVisibility(View.GONE);
            viewHolder.deleteTV.setVisibility(View.GONE);
            viewHolder.statusTV.setClickable(false);
        } else if (PASS == status) {
            viewHolder.statusTV.setText("审核通过");
            viewHolder.statusTV.setTextColor(mContext.getResources().getColor(R.color.blue_text));
            viewHolder.resumeTV.setVisibility(View.GONE);
            viewHolder.editTV.setVisibility(View.GONE);
            viewHolder.deleteTV.setVisibility(View.GONE);
            viewHolder.statusTV.setClickable(false);
        } else if (FAIL == status) {
            viewHolder.statusTV.setText("【原因】");
            viewHolder.statusTV.setTextColor(mContext.getResources().getColor(R.color.blue_text));
            viewHolder.resumeTV.setVisibility(View.VISIBLE);
            viewHolder.editTV.setVisibility(View.VISIBLE);
            viewHolder.deleteTV.setVisibility(View.VISIBLE);
            // Tapping the reason opens a dialog titled with the audit text, with a single confirm
            // button that closes it.
            viewHolder.statusTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder build = new CustomDialog.Builder(mContext);
                    build.setTitle(data.getAuditContent());
                    build.setPositiveButton(mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    build.create().show();
                }
            });
            viewHolder.editTV.setOnClickListener(clickListener);
            viewHolder.deleteTV.setOnClickListener(clickListener);
        }

        return convertView;
    }

    class ViewHolder {
        /**
         * 审核结果
         */
        private TextView statusTV;
        /**
         * 重新提交
         */
        private TextView resumeTV;
        /**
         * 再次编辑
         */
        private TextView editTV;
        /**
         * 删除
         */
        private TextView deleteTV;
        /**
         * 广告内容
         */
        private SpanTextView contentTV;
        /**
         * 广告图
         */
        private ImageView adIV;
    }

    class MyClickListener implements View.OnClickListener {
        private AdvertListData advertListData;

        public MyClickListener(AdvertListData data) {
            this.advertListData = data;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.exchange_content_spanTV:
                // Content and image taps fall through to the same case and open the ad's target
                // page in AdInfoActivity.
                case R.id.exchange_ad_iv:
                    Intent adIntent = new Intent();
                    adIntent.putExtra("bundle.data", advertListData.getToPageUrl());
                    adIntent.setClass(mContext, AdInfoActivity.class);
                    mContext.startActivity(adIntent);
                    break;
                case R.id.exchange_edit:
                    // Hands the ad's id, text, image path and target URL to SendAdActivity under
                    // these bundle keys.
                    Bundle bundle = new Bundle();
                    bundle.putInt("bundle.id", advertListData.getId());
                    bundle.putString("bundle_content", advertListData.getContent());
                    bundle.putString("bundle_headPic", advertListData.getAdvertImage());
                    bundle.putString("bundle.advertToPageUrl", advertListData.getToPageUrl());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(mContext, SendAdActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.exchange_delete:
                    delHisAdvert(advertListData.getId());
                    break;
            }
        }
    }

    /**
     * Asks for confirmation first; only the positive button calls advertDel, then removes the row
     * at once through removeOneData, which redraws the list.
     */
    private void delHisAdvert(Integer id) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("确认删除改条广告吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                AdvertDelManager delManager = new AdvertDelManager(mContext);
                delManager.advertDel(id);
                removeOneData(id);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
