/*
 * Collects a feedback text and a contact string, checks that both are non-blank, and sends them
 * through a FeedbackManager together with the account id and the app version name. The activity
 * registers itself as the manager's listener after the views are set up and unregisters in
 * onDestroy. A failure shows a toast and keeps the screen open, while success shows a toast and
 * closes it.
 */
package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.listener.IFeedbackListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.manager.FeedbackManager;
import com.torbeto.dianniu.utils.Notification;
import com.torbeto.dianniu.utils.Utils;

public class FeedbackActivity extends BaseActivity implements IFeedbackListener {

    private EditText et_contact, et_content;
    private Button submitBtn;
    private FeedbackManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_feedback);

        setTitleName("意见反馈");

        init();

        initManger();
    }

    private void init() {
        et_content = (EditText) this.findViewById(R.id.feedback_content);
        et_contact = (EditText) this.findViewById(R.id.feedback_contact);
        submitBtn = (Button) this.findViewById(R.id.feedback_submit);
        // Content is checked before contact, so with both blank only the content prompt appears;
        // nothing is sent until both trimmed fields are non-empty.
        submitBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                if(TextUtils.isEmpty(et_content.getText().toString().trim())){
                    Notification.toast(FeedbackActivity.this, "请输入您的宝贵意见");
                }else if(TextUtils.isEmpty(et_contact.getText().toString().trim())){
                    Notification.toast(FeedbackActivity.this, "请输入联系方式");
                }else{
                    String version = Utils.getVersionName(FeedbackActivity.this);

                    // manager is assigned by initManger after init, which works because this
                    // handler only runs on a later click.
                    manager.feedback(GlobalContext.getAccountId(), et_content.getText().toString().trim(),  et_contact.getText().toString().trim(),  version,  "a");
                }
            }
        });
    }

    private void initManger(){
        manager = new FeedbackManager(this);
        manager.addFeedbackListener(this);
    }

    @Override
    public void onFeedbackFailure(int errorCode, String errorMsg) {
        // Falls back to a fixed message when the server text is null or empty.
        Notification.toast(this, TextUtils.isEmpty(errorMsg) ? "反馈失败" : errorMsg);
    }

    @Override
    public void onFeedbackSuccess() {
        Notification.toast(this, "反馈成功");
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

        // Unregisters so that the manager no longer holds this activity as a listener.
        if(manager != null){
            manager.removeFeedbackListener(this);
        }
    }
}
