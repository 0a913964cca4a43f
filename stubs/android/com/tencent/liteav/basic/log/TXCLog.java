/*
 * Stand-in for the Tencent LiteAV SDK's internal log (not served by Maven Central): writes to
 * Android's log.
 */
package com.tencent.liteav.basic.log;

import android.util.Log;

public class TXCLog {

    private TXCLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
