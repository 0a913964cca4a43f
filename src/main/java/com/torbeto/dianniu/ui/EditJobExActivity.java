/*
 * Shows the signed-in account's work experience entries in a list sized to fit every row, and
 * keeps that list in step with later edits. On create it attaches an adapter over an empty list,
 * asks JobWorkListManager for the account's entries, and registers with the shared
 * WorkListChangeManager; the load callback replaces mList, and the add, remove and modify
 * callbacks then change mList in place. After each change the list height is recomputed from its
 * rows before the adapter is notified. Both listeners are removed in onDestroy.
 */
package com.torbeto.dianniu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.WorkExperienceAdapter;
import com.torbeto.dianniu.customView.MyListView;
import com.torbeto.dianniu.data.WorkExperienceData;
import com.torbeto.dianniu.listener.IJobWorkListListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.JobWorkListManager;
import com.torbeto.dianniu.update.WorkListChangeManager;

import java.util.ArrayList;
import java.util.List;

public class EditJobExActivity extends BaseActivity implements IJobWorkListListener , WorkListChangeManager.WorkChangedListener {

    private MyListView mListView;
    private WorkExperienceAdapter adapter;
    private Button addBtn;
    private JobWorkListManager manager;
    /**
     * Starts empty so the adapter has data before the first load; onJobWorkListSuccess swaps in
     * the loaded list, and the change callbacks then edit that same list, which is also the one
     * the adapter holds.
     */
    private List<WorkExperienceData> mList = new ArrayList<>();
    private WorkListChangeManager workListChangeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.edit_job_experience);
        setTitleName(getResources().getString(R.string.work_experience));
        init();
        // initData must follow init because it attaches the adapter to the mListView found there,
        // and the adapter must exist before the request below so the success callback can fill it.
        initData();
        manager = new JobWorkListManager(this);
        // The listener is registered before jobWorkList is called so the result of that request
        // reaches this activity.
        manager.addJobWorkListListener(this);
        manager.jobWorkList(GlobalContext.getAccountId());
        workListChangeManager = WorkListChangeManager.getInstance();
        workListChangeManager.addWorkChangeListener(this);
    }

    private void init(){
        mListView = (MyListView)findViewById(R.id.jobEx_list);
        addBtn = (Button)findViewById(R.id.edit_add_experience);
        addBtn.setOnClickListener(this);
    }

    private void initData(){
        adapter = new WorkExperienceAdapter(EditJobExActivity.this, 2);
        adapter.setData(mList);
        mListView.setAdapter(adapter);
        setListViewHeightBasedOnChildren(mListView);
    }

    @Override
    public void onJobWorkListFailure(int errorCode, String errorMsg) {

    }

    @Override
    public void onJobWorkListSuccess(List<WorkExperienceData> list) {
        // Keeping mList pointed at the loaded list lets later add, remove and modify callbacks act
        // on the rows the adapter shows.
        mList = list;
        adapter.setData(list);
        setListViewHeightBasedOnChildren(mListView);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.edit_add_experience:
                Intent intent = new Intent();
                intent.setClass(EditJobExActivity.this,AddJobExActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Measures each row unconstrained, sums the heights, adds one divider per gap between rows and
     * fixes that as the list height, so every row is laid out at once. Example: 3 rows of 120 px
     * with a 2 px divider give 360 + 2 × 2 = 364 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        int totalHeight = 0;
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider term at zero for an empty list, so zero rows give a height of
        // 0 rather than minus one divider.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void workAddChanged(WorkExperienceData data) {
        // New entries are appended, so they appear at the bottom of the list.
        mList.add(data);
        adapter.setData(mList);
        setListViewHeightBasedOnChildren(mListView);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void workRemoveChanged(int position) {
        // The position indexes mList directly; a position outside its range throws
        // IndexOutOfBoundsException.
        mList.remove(position);
        adapter.setData(mList);
        setListViewHeightBasedOnChildren(mListView);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void workModifyChanged(int id, WorkExperienceData data) {
        // Only the first entry whose id matches is updated, and only post, dates and content are
        // copied; if no id matches nothing changes, though the height is still recomputed. No
        // setData call is needed because the entry is edited inside the list the adapter already
        // holds.
        for (int i = 0; i < mList.size(); i++){
            if (id == (mList.get(i).getId())){
                mList.get(i).setPost(data.getPost());
                mList.get(i).setStartDate(data.getStartDate());
                mList.get(i).setEndDate(data.getEndDate());
                mList.get(i).setContent(data.getContent());
                break;
            }
        }
        setListViewHeightBasedOnChildren(mListView);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed so the shared managers no longer call back into this destroyed
        // activity; the null checks cover a create that stopped before they were built.
        super.onDestroy();
        if(workListChangeManager != null){
            workListChangeManager.removeWorkChangeListener(EditJobExActivity.this);
        }
        if(manager !=null){
            manager.removeJobWorkListListener(this);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking is paired: onResume here and onPause below.
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
