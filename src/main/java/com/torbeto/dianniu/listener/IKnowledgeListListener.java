/*
 * Callback pair: success delivers one page as a List of KnowledgeData, and failure reports an int
 * code and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.KnowledgeData;

import java.util.List;

public interface IKnowledgeListListener {
    void onKnowledgeListSuccess(List<KnowledgeData> res);

    void onKnowledgeListFailure(int errorCode, String errorMsg);
}
