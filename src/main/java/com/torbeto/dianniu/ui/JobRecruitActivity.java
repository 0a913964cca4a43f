/*
 * Serves as the hub for the user's job-seeking and recruiting pages, where each tapped entry opens
 * another activity. Some entries open only after checks on profile completeness, resume
 * completeness or industry authority. It also switches the resume between open and closed.
 * resumeStatus is read from GlobalUserData at start, then flipped and stored locally on each tap
 * and sent through JobStatusManager. The toggle icon is redrawn only when onStatusSuccess reports
 * back, and onStatusFailure flips the value back. When the resume or industry check fails, a local
 * dialog explains why, and its OK button opens the page where that step can be completed.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.listener.IJobStatusListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.manager.JobStatusManager;
import com.torbeto.dianniu.update.ErrorDialogHelper;

/**
 * 个人求职管理
 */
public class JobRecruitActivity extends BaseActivity implements IJobStatusListener{

    private TextView perResume,comRecurit;
    private TextView tvEdit,tvDelivery,tvPreview,tvJobClose,tvPostManager,tvReceive,tvRecord;
    private GlobalUserData userData;
    /**
     * 1 means open; any other value is treated as closed. The click handler and both status
     * callbacks read and write it.
     */
    private int resumeStatus;
    /**
     * The dialog most recently built by showIndustryAuth or showPerfectAuth; each call replaces
     * it.
     */
    private Dialog dialog;
    private JobStatusManager statusManger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_job_recruit);
        setTitleName(getResources().getString(R.string.act_manager));
        // init must come first because initData sets the icon on tvJobClose.
        init();
        // The listener stays registered for the activity's lifetime and is removed in onDestroy.
        initManager();
        initData();
    }

    private void init() {
        perResume = (TextView) findViewById(R.id.per_resume);
        comRecurit = (TextView) findViewById(R.id.company_recruit);
        tvDelivery = (TextView) findViewById(R.id.tv_delivery);
        tvEdit = (TextView) findViewById(R.id.tv_edit_job);
        tvPreview = (TextView) findViewById(R.id.tv_preview);
        tvJobClose = (TextView) findViewById(R.id.tv_job_close);
        tvPostManager = (TextView) findViewById(R.id.tv_post_manager);
        tvReceive = (TextView) findViewById(R.id.tv_resume_receive);
        tvRecord = (TextView) findViewById(R.id.tv_collect_record);

        perResume.setOnClickListener(this);
        comRecurit.setOnClickListener(this);
        tvDelivery.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        tvJobClose.setOnClickListener(this);
        tvPostManager.setOnClickListener(this);
        tvReceive.setOnClickListener(this);
        tvRecord.setOnClickListener(this);
    }

    private void initManager() {
        statusManger = new JobStatusManager(this);
        statusManger.addStatusListener(this);
    }

    private void initData() {
        userData = new GlobalUserData();
        // This stored status is the starting state of the toggle; the click handler flips it and
        // writes it back.
        resumeStatus = userData.getResumeStatus();

        // Example: 1 gives the open icon; 0, or any other value, gives the closed icon.
        if (1 == resumeStatus){
            Drawable drawable = getResources().getDrawable(R.drawable.find_open_icon);
            // setCompoundDrawables draws the drawable with its own bounds, so without setBounds it
            // would have empty bounds and not appear.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            // The icon goes in the top slot, above the label text.
            tvJobClose.setCompoundDrawables(null,drawable,null,null);
        }else {
            Drawable drawable = getResources().getDrawable(R.drawable.find_close_icon);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tvJobClose.setCompoundDrawables(null,drawable,null,null);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent com_intent;
        Intent trial_intent;
        switch (v.getId()){
            case R.id.company_recruit:
                com_intent = new Intent();
                com_intent.setClass(this,ComRecruitActivity.class);
                startActivity(com_intent);
                break;
            case R.id.tv_delivery:                              //投递简历
                Intent applyJobIntent = new Intent();
                applyJobIntent.setClass(this,JobDeliveryActivity.class);
                startActivity(applyJobIntent);
                break;
            case R.id.tv_edit_job:                              //编辑简历
                // Profile completeness is checked first; the prompt for it comes from
                // ErrorDialogHelper, not from the dialogs in this class.
                if (!GlobalContext.getPerfectData()) {
                    ErrorDialogHelper.getInstance().showPerfectAuth(this);
                    break ;
                }
                Intent jobReleaseIntent = new Intent();
                jobReleaseIntent.setClass(this,JobEditActivity.class);
                startActivity(jobReleaseIntent);
                break;
            case R.id.tv_preview:                                //职位预览
                if (!GlobalContext.getPerfectData()) {
                    ErrorDialogHelper.getInstance().showPerfectAuth(this);
                    break ;
                }
                // An incomplete resume gets a dialog whose OK button opens JobEditActivity.
                if (!userData.getPerfectResume()) {
                    showPerfectAuth(getResources().getString(R.string.incomplete_Resume), JobEditActivity.class);
                    break ;
                }
                Intent previewIntent = new Intent();
                previewIntent.setClass(this,JobPreviewActivity.class);
                startActivity(previewIntent);
                break;
            case R.id.tv_job_close:                            //职位开启/关闭
                // The same two checks as the preview entry guard the open/close switch.
                if (!GlobalContext.getPerfectData()) {
                    ErrorDialogHelper.getInstance().showPerfectAuth(this);
                    break ;
                }
                if (!userData.getPerfectResume()) {
                    showPerfectAuth(getResources().getString(R.string.incomplete_Resume), JobEditActivity.class);
                    break ;
                }
                // Example: a status of 1 becomes 0 and the closed message is shown; 0, or any
                // other value, becomes 1 and the open message is shown.
                if (1 == resumeStatus) {
                    resumeStatus = 0;
                    // The message appears before the server has replied, and a later failure
                    // reverses the value without a new success message.
                    showMsg(getResources().getString(R.string.resume_status_close));
                }else {
                    resumeStatus = 1;
                    showMsg(getResources().getString(R.string.resume_status_open));
                }
                // The local copy is updated before the request; onStatusFailure writes the
                // reversed value back.
                userData.setResumeStatus(resumeStatus);

                // The icon is left alone here; it changes only in onStatusSuccess.
                statusManger.jobStatus(GlobalContext.getAccountId(), resumeStatus);
                break;
            case R.id.per_resume:
                trial_intent = new Intent();
                trial_intent.setClass(this, JobListActivity.class);
                startActivity(trial_intent);
                break;
            case R.id.tv_post_manager:                            //招聘管理
                // The recruiting manager entry requires industry authority, and the dialog's OK
                // button leads to IndustryAuthActivity.
                if (!GlobalContext.getIndustryAuthority()) {
                    showIndustryAuth(getResources().getString(R.string.incomplete_industry_auth_1));
                    break ;
                }
                Intent applyRecruitIntent = new Intent();
                applyRecruitIntent.setClass(this,RecruitManagerActivity.class);
                startActivity(applyRecruitIntent);
                break;
            case R.id.tv_resume_receive:                       //简历收取
                Intent receiveJob = new Intent();
                receiveJob.setClass(this,RecReceiveActivity.class);
                startActivity(receiveJob);
                break;
            case R.id.tv_collect_record:                    //收藏记录
                Intent jobCollect = new Intent();
                jobCollect.setClass(this,JobCollectActivity.class);
                startActivity(jobCollect);
                break ;
        }
    }

    /**
     * Builds a centred two-button message dialog, stores it in the dialog field and shows it. OK
     * closes it and opens IndustryAuthActivity; Cancel only closes it.
     */
    private void showIndustryAuth(String msg) {    //弹出提示框

        dialog = new Dialog(JobRecruitActivity.this, R.style.custom_Dialog);
        Window win = dialog.getWindow();
        // A 3 px padding on the decor view keeps the custom layout slightly inset inside the
        // window.
        win.getDecorView().setPadding(3, 3, 3, 3);
        win.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        View view = LayoutInflater.from(JobRecruitActivity.this).inflate(
                R.layout.custom_message_dialog, null);

        Button okBtn  = (Button) view.findViewById(R.id.custom_msg_ok);
        Button cancelBtn = (Button) view.findViewById(R.id.custom_msg_cancel);
        TextView message = (TextView) view.findViewById(R.id.custom_msg_message);

        message.setText(msg);
        dialog.setContentView(view);
        // Cancelable, so the back key also closes it without opening anything.
        dialog.setCancelable(true);
        dialog.show();

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons read the dialog field at tap time, so they close whichever dialog
                // was built last.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(JobRecruitActivity.this, IndustryAuthActivity.class);
                startActivity(intent);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Same dialog as showIndustryAuth, except that OK opens the activity class passed in as cls.
     */
    private void showPerfectAuth(String msg, final Class cls) {
        dialog = new Dialog(JobRecruitActivity.this,R.style.custom_Dialog);
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(3,3,3,3);
        win.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        View view = LayoutInflater.from(JobRecruitActivity.this).inflate(
                R.layout.custom_message_dialog,null);

        Button okBtn  = (Button) view.findViewById(R.id.custom_msg_ok);
        Button cancelBtn = (Button) view.findViewById(R.id.custom_msg_cancel);
        TextView message = (TextView) view.findViewById(R.id.custom_msg_message);

        message.setText(msg);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                Intent intent = new Intent();
                intent.setClass(JobRecruitActivity.this, cls);
                startActivity(intent);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
    }

    /**
     * Shows a CustomDialog with the given text and a single "确定" button that only dismisses it.
     */
    private void showMsg(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(JobRecruitActivity.this);
        builder.setMessage(msg);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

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
        if (statusManger != null)
            statusManger.removeStatusListener(this);
    }

    /**
     * A failed request leaves the icon as it was and flips resumeStatus and userData back.
     */
    @Override
    public void onStatusFailure(int errorCode, String errorMsg) {
        resumeStatus = (1 == resumeStatus) ? 0 : 1;
        userData.setResumeStatus(resumeStatus);
        // A failure with a null message reverts the value silently.
        if (errorMsg != null)
            showMsg(errorMsg);
    }

    @Override
    public void onStatusSuccess() {
        // Redraws the icon from the status already flipped in onClick, with the same mapping
        // initData uses.
        if (1 == resumeStatus){
            Drawable drawable = getResources().getDrawable(R.drawable.find_open_icon);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tvJobClose.setCompoundDrawables(null,drawable,null,null);
        }else {
            Drawable drawable = getResources().getDrawable(R.drawable.find_close_icon);
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            tvJobClose.setCompoundDrawables(null,drawable,null,null);
        }
    }
}
