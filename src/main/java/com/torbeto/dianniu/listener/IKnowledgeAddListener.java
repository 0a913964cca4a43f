/*
 * Callback pair: success returns the saved item as KnowledgeData, and failure reports an int code
 * and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.KnowledgeData;

public interface IKnowledgeAddListener {
    void onKnowledgeAddSuccess(KnowledgeData knowledgeAddData);

    void onKnowledgeAddFailure(int errorCode, String errorMsg);
}
