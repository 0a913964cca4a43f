/*
 * Loads one job posting by id, shows its details and the poster, and handles the actions a user
 * can take on it. onCreate resolves the id from the launching intent, registers this activity with
 * JobDetailManager and JobCollectManager, and requests the detail while a waiting view is shown.
 * Until onJobDetailSuccess replaces it, the data field holds an empty JobDetailData that the click
 * handlers and sharing read. Clicks lead to a call dialog, chat, a collect toggle that is reverted
 * if the server reports failure, an invite screen, trial rules, a report screen or a share sheet.
 * Both listeners are removed in onDestroy.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.utils.ChatActivity;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.adapter.WorkExperienceAdapter;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.customView.MyListView;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.JobDetailData;
import com.torbeto.dianniu.data.WorkExperienceData;
import com.torbeto.dianniu.listener.IJobCollectListener;
import com.torbeto.dianniu.listener.IJobDetailListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.manager.JobCollectManager;
import com.torbeto.dianniu.manager.JobDetailManager;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.GlideLoadUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PermissionUtils;
import com.torbeto.dianniu.utils.ReportType;
import com.torbeto.dianniu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作详情
 */
public class JobDetailsActivity extends BaseActivity implements IJobDetailListener, IJobCollectListener {

    /**
     * Scrolled to y = 10 once the detail is shown.
     */
    private ScrollView scrollView;

    private TextView tv_jobName; //工作名称

    private ImageView headIV;

    private TextView nameTV;
    private TextView tv_money; //工作薪资

    private TextView tv_trial; //是否试用

    private TextView tv_trial_ruel; //试用规则

    private TextView tv_place; //工作地点

    private TextView tv_years; //工作经验

    private TextView tv_education; //学历要求

    private MyListView mListView; //工作经验

    private TextView btn_jubao;
    private Button applyButton; //邀请

    private ImageView ivCalled;

    private ImageView ivSendMsg;
    private ImageView ivCollect;


    private Button shareBtn;
    /**
     * Held in a field so the industry-auth dialog's buttons can dismiss it. Each showIndustryAuth
     * call replaces it.
     */
    private Dialog dialog;

    private WorkExperienceAdapter adapter;
    /**
     * Rebuilt from the job's description text in display. This initial empty list is never given
     * to the adapter.
     */
    private List<WorkExperienceData> experienceList;

    private JobDetailManager manager;
    private JobCollectManager collectManger;

    /**
     * The detail being shown. The collect toggle and its failure handler flip its iscollect flag
     * in place, and sharing, calling, chat and invite all read from it.
     */
    private JobDetailData data;

    /**
     * Resolved in onCreate and used for the detail request, the collect request and the report
     * screen. Invite uses data.getId() instead.
     */
    private int jobId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.job_details);
        setTitleName(getResources().getString(R.string.resume));

        // The waiting view stays up until the detail reply arrives. Success dismisses it, while a
        // failure or a null reply shows a message in it.
        showDefaultWaittingView();
        init();
        initData();

        // Gives the field a non-null value before the reply, because the click handlers read it
        // directly.
        data = new JobDetailData();
        manager = new JobDetailManager(JobDetailsActivity.this);
        manager.addJobDetailListener(JobDetailsActivity.this);
        collectManger = new JobCollectManager(JobDetailsActivity.this);
        collectManger.addJobCollectListener(this);
        Intent intent = getIntent();
        // A launch carrying "intent.scheme.id" supplies the id as text; non-numeric text falls
        // back to the int extra.
        String id = intent.getStringExtra("intent.scheme.id");
        if (id != null) {
            try {
                // Text such as "42" becomes job id 42. Non-numeric text such as "abc" throws, and
                // the int extra is used instead.
                jobId = Integer.valueOf(id);
            } catch (NumberFormatException e) {
                jobId = intent.getIntExtra("com.torbeto,jobId", 0);
            }
        } else {
            // With neither extra present, the id is 0.
            jobId = intent.getIntExtra("com.torbeto,jobId", 0);
        }

        // Sent only after jobId is resolved, so this request and the later collect and report
        // calls all use the same id.
        manager.jobDetail(jobId, GlobalContext.getAccountId());

    }

    private void init() {
        scrollView = (ScrollView) findViewById(R.id.job_detail_scrollview);
        tv_jobName = (TextView) findViewById(R.id.job_name);
        headIV = (ImageView) findViewById(R.id.include_head_iv);
        nameTV = (TextView) findViewById(R.id.include_name_tv);
        tv_money = (TextView) findViewById(R.id.job_money);
        tv_trial = (TextView) findViewById(R.id.job_is_trial);
        tv_trial_ruel = (TextView) findViewById(R.id.job_trial_ruel);
        tv_place = (TextView) findViewById(R.id.job_place);
        tv_years = (TextView) findViewById(R.id.job_years);
        tv_education = (TextView) findViewById(R.id.job_education);
        mListView = (MyListView) findViewById(R.id.job_detail_listview);
        btn_jubao = (TextView) findViewById(R.id.job_jubao);
        applyButton = (Button) findViewById(R.id.job_apply);
        ivCalled = (ImageView) findViewById(R.id.jobCalled);
        ivSendMsg = (ImageView) findViewById(R.id.jobSendMsg);
        ivCollect = (ImageView) findViewById(R.id.jobCollect);

        btn_jubao.setOnClickListener(this);
        tv_trial_ruel.setOnClickListener(this);
        ivCalled.setOnClickListener(this);
        ivSendMsg.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        ivCollect.setOnClickListener(this);


        shareBtn = getRightTextButton();
        shareBtn.setText(getResources().getString(R.string.share));
        shareBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                String share_url;
                // An empty head picture path shares logo.png under the CDN prefix. Otherwise the
                // picture's path is appended to that same prefix.
                if (TextUtils.isEmpty(data.getHeadPic())) {
                    share_url = GlobalContext.cdndownUrl + "logo.png";
                } else {
                    share_url = GlobalContext.cdndownUrl + data.getHeadPic();
                }

                // The shared title puts the post and the experience on two lines.
                String shareTitle = "应聘岗位：" + data.getPost() + "\n工作经验：" + data.getExperience();
                ShareSDKManager manager = ShareSDKManager.getInstance();
                manager.showShare(JobDetailsActivity.this, shareTitle, 4, share_url, data.getId());
            }
        });

    }

    private void initData() {
        experienceList = new ArrayList<>();
        adapter = new WorkExperienceAdapter(JobDetailsActivity.this, 1);
        mListView.setAdapter(adapter);
        // While the adapter is still empty this sets the list height to 0; display recomputes it
        // once rows exist.
        setListViewHeightBasedOnChildren(mListView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.jobCalled: //拨打电话
                // The job's own mobile number is tried first. When it is empty, the poster's
                // number is used if userInfo exists, so the dialog can still receive an empty or
                // null number.
                String mobileNo = data.getMobile();
                if (TextUtils.isEmpty(mobileNo) && data.getUserInfo() != null) {
                    mobileNo = data.getUserInfo().mobile;
                }
                callDialog(mobileNo);

                break;

            case R.id.jobSendMsg://发送消息
                // Chat needs a completed profile; otherwise a prompt to complete it is shown.
                if(!GlobalContext.getPerfectData()){
                    ErrorDialogHelper.getInstance().showPerfectAuth(JobDetailsActivity.this);
                }else{
                    GlobalUserData globalUserData = new GlobalUserData();
                    // The chat peer id is the environment prefix followed by the poster's account
                    // id, and both head pictures are the CDN prefix plus a path. This path needs
                    // data.getUserInfo(); display makes the icon non-clickable when userInfo is
                    // null.
                    ChatActivity.navToChat(JobDetailsActivity.this, globalUserData.getEnvironemt()+String.valueOf(data.getUserInfo()
                                    .accountId), TIMConversationType.C2C,
                            GlobalContext.cdndownUrl + data.getUserInfo().headPic, data.getUserInfo().realName,
                            GlobalContext.cdndownUrl + GlobalContext.getHeadPic());
                }

                break;
            case R.id.jobCollect:  //收藏
                // The flag and icon flip locally before any reply. Both branches send the same
                // jobCollect request, and a failed reply flips the local state back.
                if (1 == data.getIscollect()) {
                    data.setIscollect(0);
                    ivCollect.setImageResource(R.drawable.collection_icon);
                    Notification.toast(JobDetailsActivity.this, "已取消收藏");
                } else {
                    data.setIscollect(1);
                    ivCollect.setImageResource(R.drawable.collected_icon);
                    Notification.toast(JobDetailsActivity.this, "已收藏");
                }
                collectManger.jobCollect(GlobalContext.getAccountId(), jobId);
                break;
            case R.id.job_apply:
                // Checks run in order: own posting first, then a completed profile, then industry
                // authority. The invite screen opens only when all three pass. This needs
                // userInfo, and display makes the button non-clickable when userInfo is null.
                int targetId = data.getUserInfo().accountId;
                if(GlobalContext.getAccountId() == targetId){
                    Notification.toast(JobDetailsActivity.this, "亲，不能邀请自己哦");
                }else if(!GlobalContext.getPerfectData()){
                    ErrorDialogHelper.getInstance().showPerfectAuth(JobDetailsActivity.this);
                }else if (!GlobalContext.getIndustryAuthority()) {
                    showIndustryAuth(getResources().getString(R.string.incomplete_industry_auth));
                } else { //发出邀请
                    Intent intent = new Intent();
                    // Passes the loaded detail's id rather than the jobId taken from the intent.
                    intent.putExtra("com.torbeto,jobId", data.getId());
                    intent.setClass(JobDetailsActivity.this, JobInviteActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.job_trial_ruel:
                Intent intent = new Intent();
                intent.setClass(JobDetailsActivity.this, TrialRuelActivity.class);
                startActivity(intent);
                break;
            case R.id.job_jubao:
                ActivityUtils.intoReportActivity(this, ReportType.TYPE_JOB, jobId);
                break;
            default:
                break;
        }
    }

    private void showIndustryAuth(String msg){
        // Builds a new dialog from custom_message_dialog on each call, with msg as its text, and
        // stores it in the dialog field. OK dismisses it and opens IndustryAuthActivity, and
        // Cancel only dismisses it. Because the dialog is cancelable, the back key can also close
        // it.
        dialog = new Dialog(JobDetailsActivity.this, R.style.custom_Dialog);
        Window win = dialog.getWindow();
        // Pads the window's decor view by 3 pixels on each side and centres the window.
        win.getDecorView().setPadding(3, 3, 3, 3);
        win.setGravity(Gravity.CENTER);
        View mView = LayoutInflater.from(JobDetailsActivity.this).inflate(
                R.layout.custom_message_dialog, null);
        Button okBtn = (Button) mView.findViewById(R.id.custom_msg_ok);
        Button cancelBtn = (Button) mView.findViewById(R.id.custom_msg_cancel);
        TextView message = (TextView)mView.findViewById(R.id.custom_msg_message);
        message.setText(msg);
        
        dialog.setContentView(mView);
        dialog.setCancelable(true);
        dialog.show();

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent intent = new Intent();
                intent.setClass(JobDetailsActivity.this, IndustryAuthActivity.class);
                startActivity(intent);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    
    }

    //拨打电话
    private void callDialog(final String mobileNo) {
        // The phone number is the dialog title. Call dismisses the dialog and hands the number to
        // PermissionUtils.intentToCall, and Cancel only dismisses it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(mobileNo);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PermissionUtils.getInstance().intentToCall(JobDetailsActivity.this, mobileNo);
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

    @Override
    public void onJobDetailFailure(int caseId, String failMsg) {
        // On failure the waiting view stays and shows the message, and data stays the empty
        // placeholder.
        showWaittingView(failMsg);
    }

    @Override
    public void onJobDetailSuccess(JobDetailData jobData) {
        if (null == jobData) {
            // A null reply shows a placeholder message and leaves data unchanged.
            showWaittingView("数据为空...");
        } else {
            dismissWaittingView();
            // data is replaced before display, so later clicks and sharing read the server's
            // values.
            data = jobData;
            display(jobData);
            scrollView.smoothScrollTo(0, 10);
        }
    }

    private void display(JobDetailData jobData) {
        tv_jobName.setText(jobData.getPost() == null ? "" : jobData.getPost());
        // Without poster info, the head icon comes from sex: "0" picks the girl icon, and any
        // other value or null picks the boy icon. The name comes from the job itself, and the
        // message icon and invite button are made non-clickable and greyed, because both of their
        // click paths read userInfo.
        if(jobData.getUserInfo()==null){
            if(jobData.getSex()!=null&&jobData.getSex().equals("0")){
                headIV.setImageDrawable(getResources().getDrawable(R.drawable.head_girl_icon));
            }else {
                headIV.setImageDrawable(getResources().getDrawable(R.drawable.head_boy_icon));
            }
            nameTV.setText(jobData.getName()==null ? "" : jobData.getName());
            ivSendMsg.setClickable(false);
            ivSendMsg.setImageResource(R.drawable.home_main_icon_third_n);
            applyButton.setClickable(false);
            applyButton.setBackgroundColor(getResources().getColor(R.color.remark_gray_bg));
        }else{
            // When poster info is present, the head image loads through GlideLoadUtils from the
            // poster's headPic and the poster's real name is shown.
            GlideLoadUtils.getInstance().displayHeadImage(this, headIV, jobData.getUserInfo().headPic);
            nameTV.setText(jobData.getUserInfo().realName == null ? "" : jobData.getUserInfo().realName);
        }

        tv_money.setText(jobData.getSalary() == null ? "" : jobData.getSalary());
        tv_trial.setText(jobData.getTryout() == null ? "" : jobData.getTryout());
        tv_place.setText(jobData.getAddress() == null ? "" : jobData.getAddress());
        tv_years.setText(jobData.getExperience() == null ? "" : jobData.getExperience());
        tv_education.setText(jobData.getEducation() == null ? "" : jobData.getEducation());

        // The description is parsed into experience rows only when it is non-empty; otherwise the
        // adapter keeps its earlier rows. The list height is recomputed from the new rows because
        // it is set by setListViewHeightBasedOnChildren rather than by the list itself.
        if (!TextUtils.isEmpty(jobData.getDescribe())) {
            experienceList = Utils.parseWorkData(jobData.getDescribe());
            adapter.setData(experienceList);
            setListViewHeightBasedOnChildren(mListView);
            adapter.notifyDataSetChanged();
        }

        // A value of 1 means collected; any other value shows the uncollected icon.
        if (1 == jobData.getIscollect()) {
            ivCollect.setImageResource(R.drawable.collected_icon);
        } else {
            ivCollect.setImageResource(R.drawable.collection_icon);
        }
    }

    @Override
    public void onJobCollectFailure(int caseId, String failMsg) {
        // Reverts the flip made in onClick. A job toggled from 1 to 0 goes back to 1 with the
        // collected icon, and the reverse. The failure message is then toasted.
        if (1 == data.getIscollect()) {
            data.setIscollect(0);
            ivCollect.setImageResource(R.drawable.collection_icon);
        } else {
            data.setIscollect(1);
            ivCollect.setImageResource(R.drawable.collected_icon);
        }
        Notification.toast(JobDetailsActivity.this, failMsg);
    }

    @Override
    public void onJobCollectSuccess() {
    }

    /**
     * 动态设置ListView的高度
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // Heights come from the adapter field, not from listView's own adapter, so the argument
        // should be the list that adapter backs. Each row is built and measured with measure(0,
        // 0), meaning unspecified width and height, and the heights are summed.
        int totalHeight = 0;
        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows and none for an empty list. For example,
        // three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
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
        // Removes both listeners that onCreate added.
        if (manager != null) {
            manager.removeJobDetailListener(JobDetailsActivity.this);
        }
        if (collectManger != null) {
            collectManger.removeJobCollectListener(this);
        }
    }

}
