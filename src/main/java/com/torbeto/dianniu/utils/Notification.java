package com.torbeto.dianniu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息（Toast）
 * Both methods may be called from any thread; the toast is shown on the main thread. A null
 * context (e.g. a fragment already detached when a late answer arrives) shows nothing.
 */
public class Notification {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The toast of showToastMsg, kept so that the next message replaces it instead of queueing
     * behind it.
     */
    private static Toast lastToast;

    /**
     * 显示一条提示
     */
    public static void toast(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示一条提示，替换仍在显示的上一条，连续点击时不会排队
     */
    public static void showToastMsg(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (lastToast != null) {
                    lastToast.cancel();
                }
                lastToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                lastToast.show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
