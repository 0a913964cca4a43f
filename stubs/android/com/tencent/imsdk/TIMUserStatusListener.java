/*
 * Stand-in for the Tencent IM user-status listener, set with TIMManager.setUserStatusListener:
 * onForceOffline is called on the main thread when the same identifier logged in elsewhere and
 * this device's IM session ended.
 */
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();
}
