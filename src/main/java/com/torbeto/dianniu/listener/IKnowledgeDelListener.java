/*
 * Callback pair: success has no payload, and failure reports an int error code and message.
 */
package com.torbeto.dianniu.listener;

public interface IKnowledgeDelListener {
    void onKnowledgeDelSuccess();

    void onKnowledgeDelFailure(int errorCode, String errorMsg);
}
