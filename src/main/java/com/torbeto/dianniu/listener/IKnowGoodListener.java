/*
 * Callback pair: success has no payload, and failure reports an int error code and message.
 */
package com.torbeto.dianniu.listener;

public interface IKnowGoodListener {
    void onKnowGoodSuccess();
    void onKnowGoodFailure(int errorCode, String errorMsg);
}
