/*
 * Lets the user pick one platform from the platform_data string array shown in a grid, and returns
 * it to the caller. onCreate builds one Status per array entry and pre-checks the entry equal to
 * the incoming "platform" extra. MyAdapter renders each entry as a CheckedTextView. Taps in the
 * adapter keep at most one entry checked and write the choice into the activity's selectedStr,
 * which the save button reads. Saving with nothing selected shows a toast; otherwise the chosen
 * string goes back under "intent_more_trade".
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

public class PlatformListActivity extends BaseActivity
{
    private GridView mGridView;
    private Button rightBtn;

    private ArrayList<Status> dataList = new ArrayList<>();

    /**
     * The current choice, shared between the adapter's tap handler and the save button; empty
     * means nothing is selected.
     */
    private String selectedStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_trade_list);
        setTitleName("平台");

        mGridView = (GridView) findViewById(R.id.trade_list_gridview);
        MyAdapter adapter = new MyAdapter(this);
        String platform = getIntent().getStringExtra("platform");
        if (TextUtils.isEmpty(platform)) {
            platform = "";
        }

        String datas[] = getResources().getStringArray(R.array.platform_data);
        for(int i = 0 ; i<datas.length ; i++) {
            Status st = new Status();
            // An entry equal to the extra starts checked and presets selectedStr, so saving
            // straight away returns the same value.
            if (datas[i].equals(platform)){
                st.status = true;
                this.selectedStr = datas[i];
            } else {
                st.status = false;
            }
            st.value = datas[i];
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
                if (TextUtils.isEmpty(PlatformListActivity.this.selectedStr)) {
                    Notification.toast(PlatformListActivity.this, "选择平台");
                } else {
                    // Reuses the launching intent as the result, so its original extras, including
                    // "platform", travel back along with the new one.
                    Intent intent = getIntent();
                    intent.putExtra("intent_more_trade",PlatformListActivity.this.selectedStr);
                    // -1 is Activity.RESULT_OK.
                    PlatformListActivity.this.setResult(-1, intent);
                    PlatformListActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_button:
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Session analytics, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * setData stores the list reference it is given, so the adapter and the activity work on the
     * same dataList and its Status objects.
     */
    class MyAdapter extends BaseAdapter
    {
        private ArrayList<Status> mData = null;
        private Context _context;

        public MyAdapter(Context context)
        {
            if (mData == null)
            {
                mData = new ArrayList<Status>();
            }
            _context = context;
        }

        public void setData(ArrayList<Status> data)
        {
            this.mData = data;
        }

        /**
         * Keeps a single selection: every other entry is unchecked and the tapped one takes the
         * given state. With A checked, tapping B calls changedData(1, true), which clears A and
         * checks B; tapping B again passes false and leaves nothing checked.
         */
        private void changedData(int currentId, boolean checked) {
            for (int i = 0 ; i < mData.size(); i++) {
                if (currentId != i) {
                    mData.get(i).status = false;
                } else {
                    mData.get(i).status = checked;
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return mData.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(_context).inflate(
                        R.layout.authirty_gridview_item, null);
                holder.textview = (CheckedTextView) convertView.findViewById(R.id.gridview_checktext);

                // The holder is kept in the view's tag so that a recycled row skips findViewById.
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textview.setText(mData.get(position).value);
            holder.textview.setChecked(mData.get(position).status);
            // A fresh listener is attached on every bind, so a recycled view always acts on the
            // position it currently shows.
            holder.textview.setOnClickListener(new  View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is driven by the entry's stored status.
                    // That state decides both the new check and whether selectedStr is set or
                    // cleared.
                    boolean checked = !mData.get(position).status;
                    changedData(position, checked);
                    if (checked) {
                        PlatformListActivity.this.selectedStr = mData.get(position).value;
                    } else {
                        PlatformListActivity.this.selectedStr = "";
                    }
                }
            });
            return convertView;
        }

        class ViewHolder
        {
            CheckedTextView textview;
        }
    }

    /**
     * One grid entry: value is the displayed platform text, status is its checked flag, and index
     * is its position in the array.
     */
    class Status {
        public String value;
        public boolean status;
        public int index;
    }
}
