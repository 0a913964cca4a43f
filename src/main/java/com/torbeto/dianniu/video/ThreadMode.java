/*
 * Enumerates three thread modes: current thread, main and new thread.
 */
package com.torbeto.dianniu.video;

public enum ThreadMode {
    CURRENT_THREAD,MAIN,NEW_THREAD
}
