/*
 * Holds one Activity and one Context in static fields so any code can reach them without passing
 * them around; both stay null until their setter runs, and each setter replaces the previous
 * value.
 */
package com.torbeto.dianniu.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 获取context的工具类
 */
public class AppUtil {
    private static Activity activity;
    private static Context sContext;

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity act) {
        activity = act;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }
}
