/*
 * Callback pair: success has no payload, and failure reports an int error code and message.
 */
package com.torbeto.dianniu.listener;

public interface IJoinActivityListener {
    void onJoinActivitySuccess();
    void onJoinActivityFailure(int errorCode, String errorMsg);
}
