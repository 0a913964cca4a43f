/*
 * Answer-list callbacks: success hands over a list of QuestAnswerListData plus a single
 * QuestAnswerCountsData, and failure gives an int result code and a message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.QuestAnswerCountsData;
import com.torbeto.dianniu.data.QuestAnswerListData;

import java.util.List;

public interface IQuestAnswerListListener {
    void onQuestAnswerListSuccess(List<QuestAnswerListData> list, QuestAnswerCountsData questAnswerCounts);

    void onQuestAnswerListFailure(int result, String message);
}
