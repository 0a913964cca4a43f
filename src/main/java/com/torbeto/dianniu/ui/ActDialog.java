/*
 * Shows a dialog-style screen that the back key cannot dismiss and that offers two choices. Exit
 * clears the cached token and starts the login screen in a new task. Re-login starts a login to
 * the Tencent IM SDK with the stored signature. Either choice finishes this activity.
 */
package com.torbeto.dianniu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.timchat.utils.LoginBusiness;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.customView.NoDoubleClickListener;
import com.torbeto.dianniu.logical.GlobalContext;
import com.torbeto.dianniu.logical.GlobalUserData;

public class ActDialog extends Activity{
    private final String TAG = ActDialog.class.getSimpleName();
    private Button existBtn,reLoginBtn;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dialog);
        initView();
    }

    private void initView() {
        existBtn = (Button) findViewById(R.id.exist_btn);
        reLoginBtn = (Button) findViewById(R.id.relogin_btn);
        existBtn.setOnClickListener(noDoubleClickListener);
        reLoginBtn.setOnClickListener(noDoubleClickListener);
    }

    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View view) {
            switch (view.getId()){
                case R.id.exist_btn:
                    GlobalContext.cleanCacheToken();
                    Intent intent = new Intent();
                    // NEW_TASK together with CLEAR_TASK drops the existing back stack, so the
                    // login screen becomes the only activity in the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setClass(ActDialog.this, LoginActivity.class);
                    startActivity(intent);
                    dismiss();
                    break;
                case R.id.relogin_btn:
                    reginLogin();
                    dismiss();
                    break;
            }
        }
    };

    private void reginLogin() {
        GlobalUserData userData = new GlobalUserData();
        // The IM user id is the environment prefix joined to the account id. The result is only
        // logged, and the caller finishes the activity without waiting for it.
        LoginBusiness.loginIm(userData.getEnvironemt()+ GlobalContext.getAccountId(),userData.getUserSig(),new TIMCallBack(){
            @Override
            public void onError(int code, String s) {
                Log.e(TAG,"onError..." + code+"  s:"+s);
            }

            @Override
            public void onSuccess() {
                Log.e(TAG," region login onSuccess...");
            }
        });
    }

    private void dismiss() {
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallows both the press and the release of the back key, so the only way out is one of
        // the two buttons.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
