package com.torbeto.dianniu.logical;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.media.WantuService;
import com.torbeto.dianniu.R;
import com.torbeto.dianniu.http.HttpUtil;

/**
 * The application: keeps the application context for the static helpers, points the app at its
 * server and sets up the upload service.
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
    }

    public static Context getContext() {
        return context;
    }
}
