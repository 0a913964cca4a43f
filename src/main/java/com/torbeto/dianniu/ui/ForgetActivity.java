/*
 * Resets or changes the account password using a mobile number, a code requested for that number
 * and a new password. An intent extra chooses the mode: 1 fills and locks the mobile field from
 * GlobalUserData for changing the password, and 0 leaves it editable for a forgotten password. One
 * click listener serves the get-code link and the confirm button. Requesting a code starts a
 * 60-second countdown and resets the failure counter, which onFailure increments and which blocks
 * confirming after more than five failures. The activity listens to the manager for both reset and
 * code results, and in onDestroy it cancels the timer and unregisters.
 */
package com.torbeto.dianniu.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.listener.IAuthCodeListener;
import com.torbeto.dianniu.listener.IForgetPassListener;
import com.torbeto.dianniu.logical.GlobalUserData;
import com.torbeto.dianniu.manager.ForgetPassManager;
import com.torbeto.dianniu.utils.ActivityUtils;
import com.torbeto.dianniu.utils.Notification;

/**
 * 忘记&修改密码
 */
public class ForgetActivity extends BaseActivity implements View.OnClickListener,
        IForgetPassListener, IAuthCodeListener {

    private EditText mobileEditText, authCodeEditText, passwordEditText;
    private Button completedBtn;
    private TextView authCodeTV;
    private ForgetPassManager manager;
    private int type = 0;//0忘记密码1修改密码

    /**
     * Failed reset attempts since the last code request; confirming is refused once this exceeds
     * 5.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_forget_password);

        initView();
        initData();

        manager = new ForgetPassManager(ForgetActivity.this);
        manager.addListener(this);
        manager.addAuthListener(this);
    }

    private void initData() {
        // Values other than 0 and 1 set no title.
        type = getIntent().getIntExtra("bundle.data", 0);
        if (1 == type) {
            setTitleName(R.string.modify_password_title);
            GlobalUserData gd = new GlobalUserData();
            mobileEditText.setText(gd.getMobile());
            // In change mode the stored mobile cannot be edited, so the code is requested for that
            // number.
            mobileEditText.setFocusable(false);
            mobileEditText.setClickable(false);
        } else if (type == 0) {
            setTitleName(R.string.forget_password_title);
        }
    }

    private void initView() {
        completedBtn = (Button) this.findViewById(R.id.forget_ok);
        mobileEditText = (EditText) this.findViewById(R.id.forget_mobile);
        authCodeEditText = (EditText) this.findViewById(R.id.forget_auth_code);
        passwordEditText = (EditText) this.findViewById(R.id.forget_password);
        authCodeTV = (TextView) findViewById(R.id.authCode_tv);

        this.setBaseBackgroundColor(this.getResources().getColor(R.color.white));

        completedBtn.setOnClickListener(noDoubleClickListener);
        authCodeTV.setOnClickListener(noDoubleClickListener);

        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Reads and trims all three fields on every click, then acts on the clicked view's id.
     */
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {

        @Override
        public void onNoDoubleClick(View v) {
            String mobile = mobileEditText.getText().toString().trim();
            String code = authCodeEditText.getText().toString().trim();
            String password = passwordEditText.getText().toString().trim();

            switch (v.getId()) {
                case R.id.authCode_tv:
                    if (ActivityUtils.authMobile(ForgetActivity.this, mobile)) {
                        count = 0;
                        // The link stays disabled until the countdown finishes or the code request
                        // fails.
                        v.setEnabled(false);
                        authCodeTV.setBackgroundResource(R.drawable.get_code_unpress);

                        timer.start();

                        manager.getAuthCode(ForgetActivity.this, mobile);
                    }
                    break;
                case R.id.forget_ok:
                    if (ActivityUtils.authMobile(ForgetActivity.this, mobile)
                            && authPsd(password, code)) {
                        // With count at 6 or more, for example after six failed resets, the
                        // request is not sent until a new code is requested.
                        if (count > 5) {
                            Notification.toast(ForgetActivity.this,
                                    getResources().getString(
                                            R.string.register_error_5_toast));
                            return;
                        }

                        manager.forgetPwd(ForgetActivity.this, mobile, code,
                                password);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Checks in order that the password is present, that it has at least 6 characters after
     * trimming, and that the code is present; the first failure is toasted and false is returned.
     * For example, " abcde " trims to 5 characters and is rejected.
     */
    private boolean authPsd(String password, String authCode) {
        boolean ret = false;
        if (TextUtils.isEmpty(password)) {
            toastString(this.getResources().getString(R.string.login_error_3));
        } else if (password.length() < 6) {
            toastString(this.getResources().getString(R.string.register_error_2));
        } else if (TextUtils.isEmpty(authCode)) {
            toastString(this.getResources().getString(R.string.register_error_5));
        } else {
            ret = true;
        }
        return ret;
    }

    private void toastString(String data) {
        Notification.toast(ForgetActivity.this, data);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        // Only counts the failure; the limit is enforced on the next confirm.
        count++;
    }

    @Override
    public void onSuccess() {
        toastString(this.getResources().getString(R.string.modify_success));
        finish();
    }

    @Override
    public void onAuthCodeFailure(int errorCode, String errorMsg) {
        // Stops the countdown early and restores the link so another code can be requested.
        toastString(errorMsg);
        timer.cancel();
        authCodeTV.setEnabled(true);
        authCodeTV.setText(this.getResources().getString(R.string.register_get_auth_password));
    }

    @Override
    public void onAuthCodeSuccess(Object objdata) {

    }

    /**
     * Runs for 60 s with 1 s ticks; for example, 42500 ms remaining shows 42 followed by the
     * suffix text.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            authCodeTV.setText(millisUntilFinished / 1000 + getResources().getString(R.string.auth_code_get_desc));
        }

        @Override
        public void onFinish() {
            // Re-enables the link at the end of the countdown.
            authCodeTV.setEnabled(true);
            authCodeTV.setText(getResources().getString(R.string.register_get_auth_password));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the ticks from updating the views after destroy.
        timer.cancel();
        if (manager != null) {
            manager.removeAuthListener(this);
            manager.removeListener(this);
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

}
