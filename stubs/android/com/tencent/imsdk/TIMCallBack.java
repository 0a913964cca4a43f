/*
 * Stand-in for the Tencent IM callback of an operation without a value (login, logout). The IM
 * stand-in calls it on the main thread. Codes the app looks at: 6200 (no answer from the IM
 * server) and 6013 (logout without a session).
 */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
