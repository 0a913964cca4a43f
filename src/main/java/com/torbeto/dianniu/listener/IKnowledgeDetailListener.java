/*
 * Callback pair: success hands over one KnowledgeData record, and failure reports an int code and
 * message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.KnowledgeData;

public interface IKnowledgeDetailListener {
    void onKnowledgeDetailSuccess(KnowledgeData knowledgeDetailData);

    void onKnowledgeDetailFailure(int errorCode, String errorMsg);
}
