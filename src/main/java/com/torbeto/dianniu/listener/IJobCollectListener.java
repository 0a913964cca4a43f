/*
 * Two callbacks: one for success with no payload, one for failure with a code and message.
 */
package com.torbeto.dianniu.listener;

public interface IJobCollectListener {
    void onJobCollectSuccess();

    void onJobCollectFailure(int errorCode, String errorMsg);
}
