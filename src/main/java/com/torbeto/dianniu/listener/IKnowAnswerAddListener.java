/*
 * Callback pair: success returns the added answer as QuestAnswerListData, and failure reports an
 * int code and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.QuestAnswerListData;

public interface IKnowAnswerAddListener {
    void onKnowAnswerAddSuccess(QuestAnswerListData res);

    void onKnowAnswerAddFailure(int errorCode, String errorMsg);
}
