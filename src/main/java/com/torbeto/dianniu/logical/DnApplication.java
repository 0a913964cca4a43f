package com.torbeto.dianniu.logical;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.media.WantuService;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserStatusListener;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.http.HttpUtil;
import com.torbeto.dianniu.ui.ActDialog;

/**
 * The application: keeps the application context for the static helpers, points the app at its
 * server, sets up the upload service, and offers to log in again (ActDialog) when IM signs this
 * device out because the account logged in elsewhere.
 */
public class DnApplication extends Application {

    private static Context context;

    public static WantuService wantuService;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        HttpUtil.serverUrl = getString(R.string.server_url);
        GlobalContext.cdndownUrl = getString(R.string.cdn_url);
        wantuService = WantuService.getInstance();
        wantuService.asyncInit(this);
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                Intent intent = new Intent(context, ActDialog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public static Context getContext() {
        return context;
    }
}
