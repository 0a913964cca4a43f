/*
 * Shows the management screen for one published activity, using stats and fields read from the
 * "bundle.data" bundle. Its buttons open the sign-up list, the edit screen or the detail screen,
 * or start sharing or deletion. Deletion asks for confirmation and then goes through
 * ActivityDelManager. On success the entry is removed from ReleaseDataManager and the screen
 * closes.
 */
package com.torbeto.dianniu.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.CustomDialog;
import com.torbeto.dianniu.listener.IActivityDelListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.ActivityDelManager;
import com.torbeto.dianniu.update.ReleaseDataManager;
import com.torbeto.dianniu.update.ShareSDKManager;
import com.torbeto.dianniu.utils.Notification;

public class ActManagerActivity extends BaseActivity implements IActivityDelListener {
    private Button rightBtn;
    private TextView tv_browse, tv_signup,tv_pass;
    private Button btn_registration,btn_modify,btn_delete;
    private Button btn_share;
    private ActivityDelManager manager;
    private int _id;
    private String address,price,subject,maxPersion,startDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutAll(R.layout.activity_act_manager);
        setTitleName(getResources().getString(R.string.act_manager));
        // init must run before initData, because initData writes into the text views that init
        // looks up.
        init();
        initData();
        // The listener is added after the views are ready and removed in onDestroy.
        manager = new ActivityDelManager(this);
        manager.addActivityDelListener(this);
    }

    private void init() {
        rightBtn = getRightTextButton();
        rightBtn.setText("查看详情");
        rightBtn.setOnClickListener(this);
        tv_browse = (TextView) findViewById(R.id.browse_tv);
        tv_signup = (TextView) findViewById(R.id.sign_up_tv);
        tv_pass = (TextView) findViewById(R.id.pass_tv);
        btn_registration = (Button) findViewById(R.id.registration_btn);
        btn_modify = (Button) findViewById(R.id.modify_act_btn);
        btn_delete = (Button) findViewById(R.id.delete_act_btn);
        btn_share = (Button) findViewById(R.id.share_act_btn);
        btn_registration.setOnClickListener(this);
        btn_modify.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_share.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle.data");
        // Without the bundle, the text views stay blank, _id stays 0 and the string fields stay
        // null.
        if(bundle != null){
            tv_browse.setText(bundle.getString("bundle.browse",""));
            tv_signup.setText(bundle.getString("bundle.sign.up",""));
            tv_pass.setText(bundle.getString("bundle.pass",""));
            _id = bundle.getInt("bundle.id",0);
            address = bundle.getString("bundle.recruit.address","");
            price = bundle.getString("bundle.price","");
            subject = bundle.getString("bundle.subject","");
            maxPersion = bundle.getString("bundle.max.persion","");
            startDate = bundle.getString("bundle.startdate","");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            //查看报名情况
            case R.id.registration_btn:
                intent = new Intent();
                intent.putExtra("bundle.id", _id);
                intent.setClass(this, SignUpManagerActivity.class);
                startActivity(intent);
                break;
            //修改活动
            case R.id.modify_act_btn:
                Intent modifyIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("bundle.id",_id);
                bundle.putString("bundle.recruit.address",address);
                bundle.putString("bundle.price",price);
                bundle.putString("bundle.subject",subject);
                // A unit suffix is added for the edit screen, so "20" becomes "20人".
                bundle.putString("bundle.max.persion",maxPersion+"人");
                bundle.putString("bundle.startdate",startDate);
                // The edit screen gets its data under a different key, "bundle.recruit.edit", than
                // the one this screen reads.
                modifyIntent.putExtra("bundle.recruit.edit",bundle);
                modifyIntent.setClass(this, CreateActivity.class);
                startActivity(modifyIntent);
                break;
            //删除活动
            case R.id.delete_act_btn:
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle("确认删除该条活动吗？");
                // The delete request is sent only from the confirm button, with the current
                // account id and this activity's _id.
                builder.setPositiveButton(getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                manager.activityDel(GlobalContext.getAccountId(),_id);
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.share_act_btn:
                // Sharing always uses the fixed logo from the CDN root as its image. The text is
                // built from the subject, start date and address.
                String imageUrl = GlobalContext.cdndownUrl +"logo.png";
                String content = "活动主题："+subject+"\n"+"活动时间："+startDate+"\n"+"活动地点："+address;
                ShareSDKManager shareSDKManager = ShareSDKManager.getInstance();
                shareSDKManager.showShare(this, content, 6, imageUrl, _id);
                break;
            case R.id.right_button:
                intent = new Intent();
                // The detail screen reads the same id under "intent.activityId".
                intent.putExtra("intent.activityId",_id);
                intent.setClass(this, ActivityDetail.class);
                startActivity(intent);
                break;
            case R.id.back_button:
                finish();
                break;
        }
    }

    /**
     * Does nothing on failure, so the user sees no message and stays on this screen.
     */
    @Override
    public void onActivityDelFailure(int errorCode, String errorMsg) {

    }

    @Override
    public void onActivityDelSuccess() {
        // Removes the cached entry by id before closing, so screens that read ReleaseDataManager
        // no longer list the deleted activity.
        Notification.toast(this,"活动已删除");
        ReleaseDataManager releaseDataManager = ReleaseDataManager.getInstance();
        releaseDataManager.delete(_id);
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
        if (manager != null) {
            manager.removeActivityDelListener(this);
        }
    }
}
