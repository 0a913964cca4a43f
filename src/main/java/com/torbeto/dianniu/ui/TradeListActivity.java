/*
 * Lets the user pick one industry from a grid of checkable cells and hands it back to the caller.
 * onCreate turns each string of R.array.trade_array into a Status row, pre-checks the one equal to
 * the "industry" extra and gives the list to MyAdapter. A tap makes that cell the only checked row
 * through changedData and copies its text into selectedStr, the one piece of state the activity
 * and the adapter share. The save button reads selectedStr: with nothing picked it only shows a
 * toast, otherwise it returns the choice with RESULT_OK and finishes.
 */
package com.torbeto.dianniu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.utils.Notification;

import java.util.ArrayList;

/**
 * Single-choice picker over R.array.trade_array (the industry of the profile). The entry equal to
 * the "industry" extra starts checked. Save returns the choice as "intent_more_trade" with
 * RESULT_OK.
 */
public class TradeListActivity extends BaseActivity {

    private GridView mGridView;
    private ArrayList<Status> dataList = new ArrayList<>();
    /**
     * Text of the checked row, or empty when none is checked; set by the preset in onCreate and by
     * each tap, and read by the save button.
     */
    private String selectedStr = "";
    private Button rightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_trade_list);
        setTitleName(R.string.trade_list_title);

        mGridView = (GridView) findViewById(R.id.trade_list_gridview);
        MyAdapter adapter = new MyAdapter(this);
        String industry = getIntent().getStringExtra("industry");
        if (TextUtils.isEmpty(industry))
            industry = "";
        String[] data_item = getResources().getStringArray(R.array.trade_array);
        // One row per array entry, in array order; if two entries both equal the extra, both start
        // checked and selectedStr keeps the later one.
        for (int i = 0; i < data_item.length; i++) {
            Status st = new Status();
            if (data_item[i].equals(industry)) {
                st.status = true;
                selectedStr = data_item[i];
            } else
                st.status = false;
            st.value = data_item[i];
            dataList.add(st);
        }
        adapter.setData(dataList);
        mGridView.setAdapter(adapter);

        rightBtn = getRightTextButton();
        rightBtn.setText(getResources().getString(R.string.save));
        rightBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Empty means nothing is checked, either because no entry matched the extra or
                // because the user unchecked the last choice.
                if (TextUtils.isEmpty(selectedStr)) {
                    Notification.toast(TradeListActivity.this, getResources().getString(R.string.trade_list_select));
                } else {
                    // The launching intent goes back as the result, with the choice added.
                    Intent intent = getIntent();
                    intent.putExtra("intent_more_trade", selectedStr);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so Umeng analytics records when this page is
        // shown and left.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * One grid row: value is the shown text and status whether it is checked; changedData rewrites
     * status in place.
     */
    class Status {
        public String value;
        public boolean status;
    }

    class MyAdapter extends BaseAdapter {
        private Context _context;
        private ArrayList<Status> mData = new ArrayList<Status>();

        public MyAdapter(Context context) {
            this._context = context;
        }

        /**
         * Keeps the caller's list, so the check states changed here are those of dataList.
         */
        public void setData(ArrayList<Status> data) {
            this.mData = data;
        }

        /**
         * Leaves at most one item checked: the tapped one takes the given state, every other one
         * is cleared.
         */
        private void changedData(int currentId, boolean checked) {
            // For example, with four rows and row 1 checked, tapping row 2 gives changedData(2,
            // true): rows 0, 1 and 3 become false and row 2 true; tapping row 2 again gives
            // changedData(2, false) and every row ends unchecked.
            for (int i = 0; i < this.mData.size(); i++) {
                if (currentId != i)
                    this.mData.get(i).status = false;
                else
                    this.mData.get(i).status = checked;
            }
            // Redraws every visible cell, so the cell that was checked before now shows unchecked
            // too.
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.mData.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new cell is inflated and its CheckedTextView cached in the tag; a recycled cell
            // reuses the cached view instead of looking it up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this._context).inflate(
                        R.layout.authirty_gridview_item, null);
                holder.textview = (CheckedTextView) convertView.findViewById(R.id.gridview_checktext);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Text and check state are set on every call because a recycled cell still shows
            // whatever row it held before.
            holder.textview.setText(this.mData.get(position).value);
            holder.textview.setChecked(this.mData.get(position).status);

            // Rebound on every getView so a recycled view acts on its current position.
            holder.textview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the checked item unchecks it and clears the choice.
                    boolean checked = !((CheckedTextView) v).isChecked();
                    changedData(position, checked);
                    // Keeps selectedStr equal to the text of the only checked row, which is what
                    // the save button returns.
                    if (checked)
                        selectedStr = mData.get(position).value;
                    else
                        selectedStr = "";
                }
            });
            return convertView;
        }

        class ViewHolder {
            CheckedTextView textview;
        }
    }
}
