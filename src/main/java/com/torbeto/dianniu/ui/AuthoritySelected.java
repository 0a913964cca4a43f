package com.torbeto.dianniu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;

/**
 * Shows the job_array strings in a grid as toggle items and returns the selected ones to the
 * caller. selectArgs holds one flag per item, 1 for selected and 0 for not. The adapter reads
 * these flags to draw each cell and flips them when a cell is tapped. When the back button is
 * pressed, the selected names are joined with commas and returned as "result_data" with RESULT_OK.
 */
public class AuthoritySelected extends BaseActivity{
    
    String[] data_item = null;
    private int[] selectArgs;
    private GridView mGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.authirty_selected_dialog);
        setTitleName("报名权限");
        mGridView =  (GridView) findViewById(R.id.authirty_selected_gridview);
        MyAdapter adapter = new MyAdapter(this);
        data_item = getResources().getStringArray(R.array.job_array);
        adapter.setData(data_item);
        mGridView.setAdapter(adapter);
        // The array has one flag per string, and every flag starts at 0, so nothing is selected at
        // first.
        selectArgs = new int[data_item.length];
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                String ret ="";
                int counts = 0 ;
                // For items A, B, C with flags [1,0,1] the loop builds "A,C,", and the trailing
                // comma is removed below to give "A,C"; with nothing selected the result is "".
                for(int i = 0 ; i < selectArgs.length ; i++){
                    if(1 == selectArgs[i]){
                        ret += data_item[i] + ",";
                        counts ++ ;
                    }
                }
                if(counts > 0)
                    ret = ret.substring(0, ret.length() -1 );
                Intent intent = new Intent();
                intent.putExtra("result_data", ret);
                setResult(RESULT_OK, intent);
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
    class MyAdapter extends BaseAdapter {
        
        private String[] mData;

        private Context _context;
        public MyAdapter(Context context){
            // mData is always null at this point, so this sets an empty array and getCount()
            // returns 0 until setData is called.
            if(mData == null){
                mData = new String[0];
            }
            _context = context ;
        }
        public void setData(String[] data) {
            mData = data;
        }
        @Override
        public int getCount() {
            return mData.length;
        }
        
        @Override
        public Object getItem(int position) {
            return null ;
        }
        
        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            if(convertView == null){
                holder = new ViewHolder();
                convertView =  LayoutInflater.from(_context).inflate(R.layout.authirty_gridview_item, null);
                holder.textview = (CheckedTextView) convertView.findViewById(R.id.gridview_checktext) ;
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textview.setText(mData[position]);
            // Recycled cells keep their last selected state, so each cell's state is reset here
            // from its flag.
            holder.textview.setSelected(selectArgs[position] == 1);
            // A new listener is set on each bind so that the captured position matches the row
            // this cell now shows.
            holder.textview.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                        // The flag and the view's selected state are flipped together, which keeps
                        // selectArgs in step with what is shown.
                        if(v.isSelected()){
                            selectArgs[position] = 0 ;
                        }else{
                            selectArgs[position] = 1 ;
                        }
                        v.setSelected(!v.isSelected());
                }
            });
            return convertView;
        }

        class ViewHolder{
            CheckedTextView textview ;
        }
    }
    
}
