/*
 * Callback pair: success has no payload, and failure reports an int error code and message.
 */
package com.torbeto.dianniu.listener;

public interface IKnowAnswerDelListener {
    void onKnowAnswerDelSuccess();

    void onKnowAnswerDelFailure(int errorCode, String errorMsg);
}
