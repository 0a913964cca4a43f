/*
 * Holds app-wide constants: an app id, an account type, an image folder under external storage,
 * and a timeout value.
 */
package com.torbeto.dianniu.im;

import android.os.Environment;

/**
 * 常量类
 */
public class Constant {

    public static final int SDK_APPID = 0;              //应用的appid
    public static final int ACCOUNT_TYPE = 33451;				//帐号类型
    public static final String STORE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dianniu/images/";
    public static final long TIMEOUT = 120;


}
