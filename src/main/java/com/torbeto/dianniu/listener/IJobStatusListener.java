/*
 * Callback pair: success has no payload, and failure reports an int error code and message.
 */
package com.torbeto.dianniu.listener;

public interface IJobStatusListener {
    void onStatusSuccess();
    void onStatusFailure(int errorCode, String errorMsg);
}
