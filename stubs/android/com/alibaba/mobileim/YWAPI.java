/*
 * Stand-in for the Alibaba IM SDK's entry point (not served by Maven Central; the app's chat runs
 * elsewhere). Only the log switch the app calls: it turns this package's log lines on or off.
 */
package com.alibaba.mobileim;

import android.util.Log;

public final class YWAPI {

    private static boolean logOutput;

    private YWAPI() {
    }

    public static void enableSDKLogOutput(boolean enable) {
        logOutput = enable;
        log("SDK log output " + (enable ? "on" : "off"));
    }

    /** Writes a line to Android's log while the output is on. */
    private static void log(String msg) {
        if (logOutput) {
            Log.d("YWAPI", msg);
        }
    }
}
