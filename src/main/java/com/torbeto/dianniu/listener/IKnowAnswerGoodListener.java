/*
 * Callback pair: success has no payload, and failure reports an int error code and message.
 */
package com.torbeto.dianniu.listener;

public interface IKnowAnswerGoodListener {
    void onKnowAnswerGoodSuccess();

    void onKnowAnswerGoodFailure(int errorCode, String errorMsg);
}
