/*
 * Lets the user pick one job post from the R.array.job_array strings, shown as checkable grid
 * items, and returns it to the caller. The value passed in the "jobSelect" extra is checked at
 * start. Taps go through MyAdapter, which leaves at most one Status checked and updates
 * selectedStr. Save returns selectedStr under "intent_more_trade" with RESULT_OK, or shows a toast
 * when nothing is selected.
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

public class JobSelectActivity extends BaseActivity{

    private GridView mGridView;
    /**
     * The same list object is handed to the adapter, so checked flags changed there are the ones
     * in this list.
     */
    private ArrayList<Status> dataList = new ArrayList<>();
    /**
     * An empty string means nothing is selected; it is set by the initial match and by item taps,
     * and read by the save button.
     */
    private String selectedStr = "";
    private Button rightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_trade_list);
        setTitleName("岗位");

        mGridView = (GridView) findViewById(R.id.trade_list_gridview);
        MyAdapter adapter = new MyAdapter(this);
        String job = getIntent().getStringExtra("jobSelect");
        if (TextUtils.isEmpty(job))
            job = "";
        //封装item数据
        String[] data_item = getResources().getStringArray(R.array.job_array);
        for (int i = 0; i < data_item.length; i++) {
            Status st = new Status();
            // The match is an exact equals. If several entries equal the passed value, all start
            // checked and selectedStr holds the last one; the first tap then leaves at most one
            // checked.
            if (data_item[i].equals(job)) {
                st.status = true;
                selectedStr = data_item[i];
            }
            else
                st.status = false;
            st.value = data_item[i];
            st.index = i;
            dataList.add(st);
        }
        adapter.setData(dataList);
        mGridView.setAdapter(adapter);

        rightBtn = getRightTextButton();
        rightBtn.setText(getResources().getString(R.string.save));
        rightBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (TextUtils.isEmpty(selectedStr)) {
                    Notification.toast(JobSelectActivity.this, "选择岗位");
                }else {
                    // The starting intent is reused, so any extras the caller put in it come back
                    // along with the selected post.
                    Intent intent = getIntent();
                    intent.putExtra("intent_more_trade",selectedStr);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * super.onClick is not called here; only the back button is handled, by finishing without
     * setting a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;


            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * One grid entry: its text, its position in the string array, and whether it is checked.
     */
    class Status {
        public String value;
        public int  index;
        public boolean status;
    }

    class MyAdapter extends BaseAdapter {
        private Context _context;
        private ArrayList<Status> mData;

        public MyAdapter(Context context) {
            // mData is always null at this point, so the adapter starts with an empty list until
            // setData replaces it.
            if (mData == null) {
                mData = new ArrayList<Status>();
            }
            this._context = context;
        }

        public void setData(ArrayList<Status> data) {
            // Keeps the caller's list reference rather than a copy, so dataList and the adapter
            // share the same Status objects.
            this.mData = data;
        }

        /**
         * Sets only the tapped position to checked and clears every other entry, then redraws.
         * Example: with five items and a tap on index 2 with checked true, item 2 becomes true and
         * items 0, 1, 3 and 4 become false.
         */
        private void changedData(int currentId, boolean checked) {
            // 修改current checkBox的值 true/false
            for (int i = 0; i < this.mData.size(); i++) {
                if (currentId != i)
                    this.mData.get(i).status = false;
                else
                    this.mData.get(i).status = checked;
            }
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

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this._context).inflate(
                        R.layout.authirty_gridview_item, null);
                // The holder is stored as the view's tag so recycled views skip findViewById.
                holder.textview = (CheckedTextView) convertView.findViewById(R.id.gridview_checktext);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textview.setText(this.mData.get(position).value);
            // The checked state is set from the data on every bind, because a recycled view may
            // still show another row's state.
            holder.textview.setChecked(this.mData.get(position).status);

            // A new listener is attached on each bind so the captured position matches the row the
            // view now shows.
            holder.textview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // toggle the tapped item, clearing all others
                    boolean checked = !((CheckedTextView) v).isChecked();
                    changedData(position, checked);
                    // Tapping the already checked item unchecks it and clears selectedStr, so save
                    // then shows the toast.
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
