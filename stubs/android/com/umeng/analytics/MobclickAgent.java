/*
 * Stand-in for Umeng analytics' MobclickAgent (the served com.umeng.umsdk:common classes fail
 * bytecode verification under Robolectric's instrumentation). A plain stand-in: it writes each
 * session and page event to the log instead of sending it to Umeng's servers.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "session resume: " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "session pause: " + context.getClass().getName());
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "page start: " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end: " + page);
    }
}
