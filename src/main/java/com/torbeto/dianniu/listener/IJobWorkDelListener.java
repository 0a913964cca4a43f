/*
 * Callback pair: success has no payload, and failure reports an int error code and message.
 */
package com.torbeto.dianniu.listener;

public interface IJobWorkDelListener {
    void onJobWorkDelSuccess();

    void onJobWorkDelFailure(int errorCode, String errorMsg);
}
