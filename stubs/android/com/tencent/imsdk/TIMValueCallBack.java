/*
 * Stand-in for the Tencent IM callback of an operation that gives a value (messages, the
 * conversation list, profiles), called on the main thread.
 */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
