/*
 * Callback pair: success delivers one page as a List of QuestAnswerListData, and failure reports
 * an int code and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.QuestAnswerListData;

import java.util.List;

public interface IKnowAnswerListListener {
    void onKnowAnswerListSuccess(List<QuestAnswerListData> list);

    void onKnowAnswerListFailure(int errorCode, String errorMsg);
}
