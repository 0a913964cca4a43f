/*
 * Callback pair: success has no payload, and failure reports an int error code and message.
 */
package com.torbeto.dianniu.listener;

public interface IKnowledgeCollectListener {
    void onKnowCollectSuccess();

    void onKnowCollectFailure(int errorCode, String errorMsg);
}
