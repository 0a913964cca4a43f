/*
 * Answer callbacks: success returns one QuestAnswerListData, the same type the answer list
 * carries, and failure gives a code and a message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.QuestAnswerListData;

public interface IQuestAnswerListener {
    void onQuestAnswerSuccess(QuestAnswerListData mQuestAnswerListData);

    void onQuestAnswerFailure(int result, String message);

}
