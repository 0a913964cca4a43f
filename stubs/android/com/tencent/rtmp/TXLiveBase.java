/*
 * Stand-in for the Tencent LiteAV SDK's global settings (not served by Maven Central). There is no
 * licence service here: the app id is only noted in the log.
 */
package com.tencent.rtmp;

import android.util.Log;

public class TXLiveBase {

    private TXLiveBase() {
    }

    public static void setAppID(String appId) {
        Log.i("TXLiveBase", "app id " + appId);
    }
}
