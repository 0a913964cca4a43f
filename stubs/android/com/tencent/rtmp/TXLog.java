/*
 * Stand-in for the Tencent LiteAV SDK's log (not served by Maven Central): writes to Android's log.
 */
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {

    private TXLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
