/*
 * Callback pair: success has no payload, and failure reports an int error code and message.
 */
package com.torbeto.dianniu.listener;

public interface IJobInviteListener {
    void onJobInviteSuccess();

    void onJobInviteFailure(int errorCode, String errorMsg);
}
