/*
 * Lets the user add a work-experience entry, or edit one when the launching intent carries the
 * "bundle.recruit.edit" bundle. onCreate binds the views, builds two date pickers that write a
 * date into the start and end fields, and prefills those fields in edit mode. The save click
 * checks the inputs, shows a loading dialog and hands the data to JobWorkAddManager. The manager's
 * success or failure callback closes the dialog and clears the isClick guard. On success the
 * activity tells WorkListChangeManager about the change and finishes.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDatePicker;
import com.torbeto.dianniu.customView.LoadingDialog;
import com.torbeto.dianniu.data.WorkExperienceData;
import com.torbeto.dianniu.listener.IJobWorkAddListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.JobWorkAddManager;
import com.torbeto.dianniu.update.WorkListChangeManager;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AddJobExActivity extends BaseActivity implements IJobWorkAddListener {
    private RelativeLayout rl_partIn, rl_deTime;
    private TextView tv_partIn, tv_deTime;
    private EditText et_post, et_desc;
    private Button saveBtn;

    private CustomDatePicker startDatePicker, endDatePicker;
    private boolean isClick = false;
    private JobWorkAddManager manager;
    private Dialog pDialog;
    private Integer id = null;
    private WorkListChangeManager workListChangeManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up in init() before initData() writes prefilled text into them, so
        // the order of these three calls matters.
        setContentLayoutAll(R.layout.add_job_experience);
        setTitleName(getResources().getString(R.string.add_work_experience));
        init();
        initDatePicker();
        initData();
        manager = new JobWorkAddManager(this);
        // The activity registers itself to get the onJobWorkAdd callbacks; onDestroy removes this
        // registration.
        manager.addJobWorkAddListener(this);
        workListChangeManager = WorkListChangeManager.getInstance();
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle.recruit.edit");
        if (bundle != null) {
            // An id of 0, whether it was passed or taken as the default, is treated as a new entry
            // both when saving and in onJobWorkAddSuccess.
            id = bundle.getInt("bundle.id", 0);
            tv_partIn.setText(bundle.getString("bundle.startdate", ""));
            tv_deTime.setText(bundle.getString("bundle.endDate", ""));
            et_post.setText(bundle.getString("bundle.recruit.post", ""));
            et_desc.setText(bundle.getString("bundle_content", ""));
        }
    }

    private void init() {
        rl_partIn = (RelativeLayout) findViewById(R.id.edit_work_inTime);
        rl_deTime = (RelativeLayout) findViewById(R.id.edit_work_deTime);
        tv_partIn = (TextView) findViewById(R.id.tv_partIn_time);
        tv_deTime = (TextView) findViewById(R.id.tv_departure_time);
        saveBtn = (Button) findViewById(R.id.job_experience_save);
        et_post = (EditText) findViewById(R.id.add_post_name);
        et_desc = (EditText) findViewById(R.id.add_work_content);
        rl_partIn.setOnClickListener(this);
        rl_deTime.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        // MAX_COUNT is a constant final field, so its value of 10 is already set here even though
        // it is declared below.
        Utils.ContentLengthLimit(this, et_post, MAX_COUNT);
    }


    private final int MAX_COUNT = 10;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.edit_work_inTime:
                // When the field is empty, the picker opens at the current time formatted like
                // "2016-05-03 14:20"; otherwise it opens at the date already in the field.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                String now = sdf.format(new Date());
                if(TextUtils.isEmpty(tv_partIn.getText().toString())){
                    startDatePicker.show(now);
                }else{
                    startDatePicker.show(tv_partIn.getText().toString());
                }
                break;
            case R.id.edit_work_deTime:
                SimpleDateFormat de_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                String deNow = de_sdf.format(new Date());
                if(TextUtils.isEmpty(tv_deTime.getText().toString())){
                    endDatePicker.show(deNow);
                }else{
                    endDatePicker.show(tv_deTime.getText().toString());
                }
                break;
            case R.id.job_experience_save:

                // The checks below run in order, and the first one that fails shows a toast and
                // leaves the switch without submitting.
                String start_time = tv_partIn.getText().toString().trim();
                String de_time = tv_deTime.getText().toString().trim();
                String post = et_post.getText().toString().trim();
                String desc = et_desc.getText().toString().trim();

                if (TextUtils.isEmpty(start_time)) {
                    Notification.toast(this, "选择入职时间");
                    break;
                }
                if (TextUtils.isEmpty(de_time)) {
                    Notification.toast(this, "选择离职时间");
                    break;
                }
                if (TextUtils.isEmpty(post)) {
                    Notification.toast(this, "选择岗位名称");
                    et_post.requestFocus();
                    break;
                }
                if (TextUtils.isEmpty(desc)) {
                    Notification.toast(this, "工作内容不能为空");
                    et_desc.requestFocus();
                    break;
                }
                // Rejects an end date that Utils.IsEndAfterStart does not accept as following the
                // start date.
                if(!Utils.IsEndAfterStart(start_time,de_time)){
                    Notification.toast(this, "入职时间不能大于离职时间");
                    break;
                }

                // isClick stops a second submit while a request is running; only the success or
                // failure callback sets it back to false.
                if (!isClick) {
                    showWaittingDialog();
                    // A null id asks the manager for a new entry, and a non-zero id asks it to
                    // update that entry.
                    Integer _ID = null;
                    if (id != null && id != 0) {
                        _ID = id;
                    }
                    manager.jobWorkAdd(_ID, GlobalContext.getAccountId(),
                            start_time, de_time, post,
                            desc);
                    isClick = true;
                }
                break;
        }
    }

    private void showWaittingDialog() {
        pDialog = LoadingDialog.createLoadingDialog(this, "正在提交...");
        pDialog.show();
    }

    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // The latest selectable date is fixed at the time the pickers are built, not re-read each
        // time they open.
        String now = sdf.format(new Date());
        //第一个时间选择器
        startDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // Only the date part before the space is kept, so "2016-05-03 00:00" becomes
                // "2016-05-03".
                tv_partIn.setText(time.split(" ")[0]);
            }
        }, "1980-01-01 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm
        startDatePicker.showSpecificTime(false); // 不显示时和分
        startDatePicker.setIsLoop(true); // 允许循环滚动

        //第二个时间选择器
        endDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口
                tv_deTime.setText(time.split(" ")[0]);
            }
        }, "1980-01-01 00:00", now); // 初始化日期格式请用：yyyy-MM-dd HH:mm
        endDatePicker.showSpecificTime(false); // 不显示时和分
        endDatePicker.setIsLoop(true); // 允许循环滚动
    }

    @Override
    public void onJobWorkAddFailure(int errorCode, String errorMsg) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // Clearing the guard lets the user correct the input and submit again after a failure.
        isClick = false;
        Notification.toast(this, errorMsg);
    }

    @Override
    public void onJobWorkAddSuccess(WorkExperienceData data) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        isClick = false;
        // The same id test as the save step picks modify or add, so list listeners get an update
        // for an edit and an insert for a new entry.
        if (id != null && id != 0) {
            workListChangeManager.notifyModify(id, data);
        } else {
            workListChangeManager.notifyAdd(data);
        }
        finish();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // manager can still be null if onCreate did not reach its creation.
        if (manager != null) {
            manager.removeJobWorkAddListener(this);
        }

    }
}
