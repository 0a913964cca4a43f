/*
 * Callback pair: success has no payload, and failure reports an int error code and message.
 */
package com.torbeto.dianniu.listener;

public interface IJobReleaseListener {
    void onJobReleaseSuccess();

    void onJobReleaseFailure(int errorCode, String errorMsg);
}
