/*
 * Shows one recruitment posting, loaded by an id taken from the launching intent, and offers
 * different actions depending on whether the signed-in account published it. onCreate creates four
 * request managers, registers this activity as their listener and with the shared change notifier,
 * then asks for the details. The success callback stores the result in data, and display fills the
 * text views and picks the owner row or the visitor row of buttons. Clicks open confirmation
 * dialogs whose positive buttons send apply, delete or open/close requests, and the matching
 * callbacks update the buttons, notify other screens or finish. onDestroy unregisters every
 * listener that onCreate added.
 */
package com.torbeto.dianniu.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.utils.ChatActivity;
import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.data.RecruitAddData;
import com.torbeto.dianniu.data.RecruitListData;
import com.torbeto.dianniu.listener.IJobDeliveryAddListener;
import com.torbeto.dianniu.listener.IRecruitDelListener;
import com.torbeto.dianniu.listener.IRecruitDetailsListener;
import com.torbeto.dianniu.listener.IRecruitStatusListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.manager.JobDeliveryAddManager;
import com.torbeto.dianniu.manager.RecruitDelManager;
import com.torbeto.dianniu.manager.RecruitDetailsManager;
import com.torbeto.dianniu.manager.RecruitStatusManager;
import com.torbeto.dianniu.update.ErrorDialogHelper;
import com.torbeto.dianniu.update.RecruitListChangeManager;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.PermissionUtils;
import com.torbeto.dianniu.utils.ReportType;

/**
 * 招聘详情界面【对方招聘】【我的招聘】
 */
public class RecruitDetailsActivity extends BaseActivity implements IRecruitDetailsListener,
        IJobDeliveryAddListener, IRecruitDelListener, IRecruitStatusListener,
        RecruitListChangeManager.RecruitChangedListener {

    /**
     * Bound in init and filled by display; the edit branch of onClick reads their trimmed text
     * back to prefill the edit screen.
     */
    private TextView tv_post, tv_tryout, tv_salary, tv_address, tv_recruitCount,
            tv_experience, tv_education, tv_describle;
    /**
     * Tapping this label opens TrialRuelActivity.
     */
    private TextView tv_trial_ruel;
    /**
     * applyButton, sendmsgBtn and callBtn are enabled or greyed out by display. closeBtn's label
     * shows the action a tap will take, not the current state.
     */
    private Button applyButton, sendmsgBtn, callBtn, closeBtn;
    private Button editBtn, deleteBtn;
    private Button rightBtn;

    //自己发布的
    private LinearLayout ownerActionsLayout, visitorActionsLayout;

    /**
     * Taken from the intent in onCreate and possibly 0. Every request and the report screen use
     * it, and recruitModifyChanged compares against it to ignore other postings.
     */
    private int recruitId;
    /**
     * Holds the resume prompt from showJobAuth. Each call replaces it, and that dialog's button
     * handlers dismiss whatever this field holds when they run.
     */
    private Dialog dialog;
    private RecruitDetailsManager manager;
    private JobDeliveryAddManager jdManager;
    private RecruitStatusManager statusManager;
    private RecruitDelManager delManger;
    private RecruitListChangeManager recruitListChangeManager;

    /**
     * Set by display to the posting's own mobile when that is non-empty, otherwise to the
     * publisher's. The call handler prefers it over reading the publisher again.
     */
    private String mobile;

    /**
     * Assigned when the details request returns non-null data or this recruit is edited
     * elsewhere. The share, apply, message, call, edit and close handlers all read it.
     */
    private RecruitAddData data;
    private Dialog pDialog;
    private boolean isImport;

    /**
     * Registers every listener before sending the details request, so the answer always finds this
     * activity listening.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_recruit_details);
        setTitleName(getResources().getString(R.string.position_details));

        // The waiting view covers the screen until one of the details callbacks replaces it with
        // content or an error text.
        showDefaultWaittingView();
        init();
        manager = new RecruitDetailsManager(this);
        manager.addRecruitDetailsListener(this);
        jdManager = new JobDeliveryAddManager(this);
        jdManager.addJobDeliveryAddListener(this);
        statusManager = new RecruitStatusManager(this);
        statusManager.addRecruitStatusListener(this);
        delManger = new RecruitDelManager(this);
        delManger.addRecruitDelListener(this);

        // The notifier is a shared instance, so registering here lets recruitModifyChanged refresh
        // this screen when the posting is edited on another screen.
        recruitListChangeManager = RecruitListChangeManager.getInstance();
        recruitListChangeManager.addRecruitChangeListener(this);

        Intent intent = getIntent();
        String id = intent.getStringExtra("intent.scheme.id");
        // The deep-link id arrives as a string and takes precedence over the int extra.
        if(id != null) {
            // The deep-link id arrives as a string and takes precedence over the int extra. A
            // non-numeric id leaves recruitId 0.
            try {
                recruitId = Integer.valueOf(id);
            } catch (NumberFormatException e) {
                recruitId = 0;
            }
        } else {
            // Without a deep-link id, the int extra is used, defaulting to 0 when absent.
            recruitId = intent.getIntExtra("com.torbeto,jobId", 0);
        }

        // The answer arrives in onRecruitDetailsSuccess or onRecruitDetailsFailure.
        manager.recruitDetails(recruitId, GlobalContext.getAccountId());
    }

    /**
     * Binds the views and routes every button click to onClick in this class. The report button is
     * kept only as a local because nothing else changes it.
     */
    private void init() {
        tv_post = (TextView) findViewById(R.id.recruit_detail_post);
        tv_tryout = (TextView) findViewById(R.id.recruit_detail_trial);
        tv_trial_ruel = (TextView) findViewById(R.id.recruit_detail_trial_ruel);
        tv_salary = (TextView) findViewById(R.id.recruit_detail_salary);
        tv_address = (TextView) findViewById(R.id.recruit_detail_address);
        tv_recruitCount = (TextView) findViewById(R.id.recruit_detail_recruitCount);
        tv_experience = (TextView) findViewById(R.id.recruit_detail_experience);
        tv_education = (TextView) findViewById(R.id.recruit_detail_education);
        tv_describle = (TextView) findViewById(R.id.recruit_detail_describe);
        Button btn_jubao = (Button) findViewById(R.id.recruit_detail_report);
        btn_jubao.setOnClickListener(this);

        applyButton = (Button) findViewById(R.id.recruit_detail_apply_job);
        sendmsgBtn = (Button) findViewById(R.id.recruit_detail_sendMsg);
        callBtn = (Button) findViewById(R.id.recruit_detail_call);
        closeBtn = (Button) findViewById(R.id.recruit_detail_close);

        editBtn = (Button) findViewById(R.id.recruit_detail_edit);
        deleteBtn = (Button) findViewById(R.id.recruit_detail_delete);

        visitorActionsLayout = (LinearLayout) findViewById(R.id.recruit_detail_layout_1);
        ownerActionsLayout = (LinearLayout) findViewById(R.id.recruit_detail_layout_2);


        applyButton.setOnClickListener(this);
        sendmsgBtn.setOnClickListener(this);
        callBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

        tv_trial_ruel.setOnClickListener(this);

        rightBtn = getRightTextButton();
        rightBtn.setText(getResources().getString(R.string.share));
        // Sharing does nothing until details have loaded. For post "Cook" and salary "5000", the
        // text is the post line and the salary line joined by a newline, shared with the logo
        // image and the posting id.
        rightBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (data == null) {
                    return;
                }
                String imageUrl = GlobalContext.cdndownUrl + "logo.png";
                String content = "职位：" + data.getPost() + "\n薪资：" + data.getSalary();
                ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
                shareSDKManager.showShare(RecruitDetailsActivity.this, content, 5, imageUrl,data.getId());
            }
        });
    }

    /**
     * Dispatches on the clicked view id after the base class has handled its own views.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.recruit_detail_apply_job://申请职位
                // A complete profile is required first. Then a filled resume is required,
                // otherwise the user is offered JobEditActivity through showJobAuth.
                if (!GlobalContext.getPerfectData()) {
                    ErrorDialogHelper.getInstance().showPerfectAuth(RecruitDetailsActivity.this);
                } else {
                    GlobalUserData userData = new GlobalUserData();
                    if (userData.getPerfectResume()) {//已填写简历
                        applyRecruit(data);
                    } else {
                        showJobAuth("您还未填写简历，是否现在完善！");
                    }
                }
                break;
            case R.id.recruit_detail_sendMsg://发送信息
                if (!GlobalContext.getPerfectData()) {
                    ErrorDialogHelper.getInstance().showPerfectAuth(RecruitDetailsActivity.this);
                } else {
                    // An account id of 0 is treated as having no publisher and only shows a toast.
                    final int accountId = data.getAccountId();
                    if (accountId != 0) {
                        GlobalUserData globalUserData = new GlobalUserData();
                        if(data.getUserInfo() != null){
                            // The chat peer id is the environment prefix followed by the account
                            // id; a prefix "test_" and id 42 would give "test_42". Without
                            // publisher info nothing happens, matching the greyed button set by
                            // display.
                            ChatActivity.navToChat(this, globalUserData.getEnvironemt() + String.valueOf(accountId),
                                    TIMConversationType.C2C,
                                    GlobalContext.cdndownUrl + data.getUserInfo().headPic,
                                    data.getUserInfo().realName,GlobalContext.cdndownUrl+ GlobalContext.getHeadPic());
                        }
                    } else {
                        Notification.toast(RecruitDetailsActivity.this, getResources().getString(R.string.recruit_detail_error));
                    }
                }
                break;

            case R.id.recruit_detail_call://直接拨打电话
                // Uses the number chosen by display and falls back to the publisher's mobile read
                // at click time.
                if(TextUtils.isEmpty(mobile)) {
                    if(!TextUtils.isEmpty(data.getUserInfo().mobile)) {
                        callDialog(data.getUserInfo().mobile);
                    } else {
                        Notification.toast(RecruitDetailsActivity.this, "手机号为空");
                    }
                } else {
                    callDialog(mobile);
                }
                break;
            case R.id.recruit_detail_edit://编辑
                // Prefill values come from the on-screen text rather than from data, so fields
                // that were null arrive as empty strings. They are wrapped in a nested bundle
                // under "bundle.recruit.edit" together with the posting id.
                Intent editIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("bundle.id", data.getId());
                bundle.putString("bundle.recruit.post", tv_post.getText().toString().trim());
                bundle.putString("bundle.recruit.salary", tv_salary.getText().toString().trim());
                bundle.putString("bundle.recruit.tryout", tv_tryout.getText().toString().trim());
                bundle.putString("bundle.recruit.count", tv_recruitCount.getText().toString().trim());
                bundle.putString("bundle.recruit.address", tv_address.getText().toString().trim());
                bundle.putString("bundle.recruit.experience", tv_experience.getText().toString().trim());
                bundle.putString("bundle.recruit.education", tv_education.getText().toString().trim());
                bundle.putString("bundle.recruit.describle", tv_describle.getText().toString().trim());
                editIntent.putExtra("bundle.recruit.edit", bundle);

                editIntent.setClass(RecruitDetailsActivity.this, RecruitReleaseActivity.class);
                startActivity(editIntent);
                break;
            case R.id.recruit_detail_delete://删除
                delDialog();
                break;
            case R.id.recruit_detail_close://开启关闭
                // Status 0 means hiring is stopped, so the request asks for 1 (open); any other
                // status asks for 0 (close).
                if (data.getStatus() == 0) {
                    showNotify(1, "当前已停止招聘，打开会启动招聘");
                } else {
                    showNotify(0, "当前正在招聘，关闭后会停止招聘");
                }
                break;

            case R.id.recruit_detail_trial_ruel://试用规则
                Intent intent = new Intent();
                intent.setClass(RecruitDetailsActivity.this, TrialRuelActivity.class);
                startActivity(intent);
                break;
            case R.id.recruit_detail_report:
                // Uses recruitId rather than data, so reporting works even before details have
                // loaded.
                ActivityUtils.intoReportActivity(RecruitDetailsActivity.this, ReportType.TYPE_RECRUIT, recruitId);
                break;
        }
    }


    /**
     * Shows the number as the dialog title and places the call through PermissionUtils only after
     * the user confirms.
     */
    private void callDialog(final String phone) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(phone);

        builder.setPositiveButton("呼叫",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PermissionUtils.getInstance().intentToCall(RecruitDetailsActivity.this, phone);

                    }
                }
        );

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * On confirmation, sends the applicant's account, this recruitId, the post title and the
     * publisher's account. The outcome arrives in onJobDeliveryAddSuccess or
     * onJobDeliveryAddFailure.
     */
    private void applyRecruit(final RecruitAddData recruitAddData) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("确认申请该岗位吗？");

        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        jdManager.jobDeliveryAdd(GlobalContext.getAccountId(),
                                recruitId, recruitAddData.getPost(), recruitAddData.getAccountId());
                    }
                }
        );

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Builds a centred custom dialog. OK closes it and opens JobEditActivity to fill in the
     * resume, and Cancel only closes it; tapping outside also cancels because it is cancelable.
     */
    private void showJobAuth(String msg) {
        dialog = new Dialog(this, R.style.custom_Dialog);
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(3, 3, 3, 3);
        win.setGravity(Gravity.CENTER);

        View view = LayoutInflater.from(this).inflate(R.layout.custom_message_dialog, null);

        Button okBtn = (Button) view.findViewById(R.id.custom_msg_ok);
        Button cancelBtn = (Button) view.findViewById(R.id.custom_msg_cancel);
        TextView message = (TextView) view.findViewById(R.id.custom_msg_message);
        message.setText(msg);
        dialog.setContentView(view);

        dialog.setCancelable(true);
        dialog.show();

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent intent = new Intent();
                intent.setClass(RecruitDetailsActivity.this, JobEditActivity.class);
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

    //删除
    private void delDialog() {
        // A confirmed delete sends the request; onRecruitDelSuccess then notifies the lists and
        // closes this screen.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("确认删除本条招聘吗？");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delManger.jobRecruitDel(GlobalContext.getAccountId(), recruitId);
                    }
                }
        );

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * On failure the waiting view stays and shows the server's message instead of the content.
     */
    @Override
    public void onRecruitDetailsFailure(int errorCode, String errorMsg) {
        showWaittingView(errorMsg);
    }

    @Override
    public void onRecruitDetailsSuccess(RecruitAddData data) {
        // A null result is shown like an error and leaves data unchanged, so the share button
        // keeps returning early.
        if (data == null) {
            showWaittingView("数据为空...");
        } else {
            dismissWaittingView();
            this.data = data;
            display(data);
        }
    }

    /**
     * Null string fields are shown as empty text. The owner check compares the publisher's account
     * with the signed-in account and chooses which action row is visible.
     */
    private void display(RecruitAddData data) {
        tv_post.setText(data.getPost() == null ? "" : data.getPost());
        tv_tryout.setText(data.getTryout() == null ? "" : data.getTryout());
        tv_salary.setText(data.getSalary() == null ? "" : data.getSalary());
        tv_address.setText(data.getAddress() == null ? "" : data.getAddress());
        tv_recruitCount.setText(data.getRecruitCount() == null ? "" : data.getRecruitCount());
        tv_experience.setText(data.getExperience() == null ? "" : data.getExperience());
        tv_education.setText(data.getEducation() == null ? "" : data.getEducation());
        tv_describle.setText(data.getDescribe() == null ? "" : data.getDescribe());

        if (data.getAccountId() == GlobalContext.getAccountId()) {
            switchStatus(true);
            //当前是开启状态
            if (1 == data.getStatus()) {
                closeBtn.setText("关闭");//点击，要关闭。数据返回为0则关闭为1则开启
            } else {
                closeBtn.setText("打开");
            }
        } else {//别人的
            switchStatus(false);
            if (1 == data.getStatus()) {
                // Status 1 with deliverStatus 0 means the user has not yet applied, so the apply
                // button stays usable. Any other deliverStatus shows the delivered label and
                // disables it.
                if (data.getDeliverStatus() == 0) {
                    applyButton.setText(getResources().getString(R.string.apply_jobs));
                    applyButton.setClickable(true);
                } else {
                    applyButton.setText(getResources().getString(R.string.has_delivered));
                    applyButton.setBackgroundColor(getResources().getColor(R.color.remark_gray_bg));
                    applyButton.setClickable(false);
                }
            } else {
                // A posting that is not open shows the server's status text on the disabled apply
                // button.
                applyButton.setText(data.getStatusDesc() == null ? "" : data.getStatusDesc());

                applyButton.setBackgroundColor(getResources().getColor(R.color.remark_gray_bg));
                applyButton.setClickable(false);
            }

        }

        // Without publisher info, the apply button is also disabled here, overriding the enabled
        // state set above.
        if (data.getUserInfo() != null) {
            sendmsgBtn.setBackgroundColor(getResources().getColor(R.color.title_bg));
            sendmsgBtn.setClickable(true);
        } else {
            sendmsgBtn.setBackgroundColor(getResources().getColor(R.color.remark_gray_bg));
            sendmsgBtn.setClickable(false);
            applyButton.setBackgroundColor(getResources().getColor(R.color.remark_gray_bg));
            applyButton.setClickable(false);
        }

        // Example: an empty posting mobile and a publisher with a number enables calling with the
        // publisher's number. With neither available, the button is greyed out.
        if(!TextUtils.isEmpty(data.getMobile())) {
            mobile = data.getMobile();
            callBtn.setBackgroundColor(getResources().getColor(R.color.title_bg));
            callBtn.setClickable(true);
        } else {//没有，就用发布者的
            if (data.getUserInfo() != null) {
                mobile = data.getUserInfo().mobile;
                callBtn.setBackgroundColor(getResources().getColor(R.color.title_bg));
                callBtn.setClickable(true);
            } else {
                callBtn.setBackgroundColor(getResources().getColor(R.color.remark_gray_bg));
                callBtn.setClickable(false);
            }
        }
    }

    /**
     * A failed delete changes nothing on screen and shows no message.
     */
    @Override
    public void onRecruitDelFailure(int errorCode, String errorMsg) {
    }

    /**
     * Tells listening lists to drop this id before finishing, so they no longer show the deleted
     * posting.
     */
    @Override
    public void onRecruitDelSuccess() {
        recruitListChangeManager.notifyRemove(recruitId);
        Notification.toast(this, "已删除");
        finish();
    }

    @Override
    public void onRecruitStatusFailure(int errorCode, String errorMsg) {
    }

    /**
     * Flips the local status without reloading; for example, 0 becomes 1 and the button label
     * changes to the close action. The new value is then passed to RecruitManagerActivity through
     * its static StatusChange method.
     */
    @Override
    public void onRecruitStatusSuccess() {
        if (data.getStatus() == 0) {
            data.setStatus(1);
            closeBtn.setText("关闭");
        } else {
            data.setStatus(0);
            closeBtn.setText("打开");
        }
        RecruitManagerActivity.StatusChange(data.getId(), data.getStatus());

    }


    /**
     * Closes the progress dialog if one is showing and toasts the server message, or empty text
     * when the message is null.
     */
    @Override
    public void onJobDeliveryAddFailure(int errorCode, String errorMsg) {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        Notification.toast(RecruitDetailsActivity.this, errorMsg == null ? "" : errorMsg);
    }

    /**
     * Puts the apply button into the same delivered state that display uses, then shows a
     * confirmation dialog.
     */
    @Override
    public void onJobDeliveryAddSuccess() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        applyButton.setText(getResources().getString(R.string.has_delivered));
        applyButton.setBackgroundColor(getResources().getColor(R.color.remark_gray_bg));
        applyButton.setClickable(false);
        deliveredSuccess(RecruitDetailsActivity.this);
    }

    /**
     * A single-button dialog confirming that the application was delivered.
     */
    private void deliveredSuccess(final Context context) {
        CustomDialog.Builder build = new CustomDialog.Builder(this);
        build.setTitle(getResources().getString(R.string.job_delivered));
        build.setPositiveButton(getResources().getString(R.string.confirm), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        build.create().show();
    }

    /**
     * Added and removed postings are not relevant to a single detail screen and are ignored.
     */
    @Override
    public void recruitAddChanged(RecruitListData data) {

    }

    @Override
    public void recruitRemoveChanged(int position) {

    }

    /**
     * Only changes to this posting are applied. The new data replaces the stored copy and the
     * screen is rendered again, including the owner or visitor row.
     */
    @Override
    public void recruitModifyChanged(int id, RecruitAddData data) {
        if (id != recruitId) {
            return;
        }
        this.data = data;
        display(data);
    }

    /**
     *
     * @param status 发布的工作开启状态1表示开启，否则为关闭
     * @param msg 提示信息
     */
    private void showNotify(final int status, String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(msg);

        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        statusManager.recruitStatus(GlobalContext.getAccountId(), recruitId, status);
                    }
                }
        );

        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    //友盟统计
    @Override
    public void onResume() {
        // Paired with onPause so the analytics agent records the time this screen is in the
        // foreground.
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
        // Unregisters the same five listeners added in onCreate, so the shared notifier no longer
        // holds this destroyed activity and late request callbacks no longer reach it.
        super.onDestroy();
        if (recruitListChangeManager != null)
            recruitListChangeManager.removeRecruitChangeListener(this);
        if (manager != null)
            manager.removeRecruitDetailsListener(this);
        if (jdManager != null)
            jdManager.removeJobDeliveryAddListener(this);
        if (statusManager != null)
            statusManager.removeRecruitStatusListener(this);
        if (delManger != null)
            delManger.removeJRecruitDelListener(this);
    }

    /**
     * Exactly one of the two action rows is visible: the owner row when isSelf is true, otherwise
     * the visitor row.
     */
    private void switchStatus(boolean isSelf) {
        if (isSelf) { //自己
            visitorActionsLayout.setVisibility(View.GONE);
            ownerActionsLayout.setVisibility(View.VISIBLE);
        } else {
            visitorActionsLayout.setVisibility(View.VISIBLE);
            ownerActionsLayout.setVisibility(View.GONE);
        }
    }
}
