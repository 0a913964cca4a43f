/*
 * Initializes the IM SDK from the Application, but only in the main process: it applies the custom
 * settings, initializes the SDK through LoginSampleHelper, then turns on SDK log output.
 */
package com.torbeto.dianniu.im;

import android.app.Application;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.wxlib.util.SysUtil;

/**
 * 旺信sdk初始化辅助类
 */
public class InitHelper {

    /**
     * 初始化sdk
     */
    public static void initYWSDK(Application app) {
        //只在主进程初始化sdk
        if (SysUtil.isMainProcess()) {
            CustomSampleHelper.initCustom();
            LoginSampleHelper.getInstance().initSDK_Sample(app);
            //启用输出调用过程日志
            boolean isDebug = true;
            YWAPI.enableSDKLogOutput(isDebug);
        }
    }

}
