/*
 * Receives the V1 question list as one QuestV1Data object rather than a list, or a failure code
 * and message.
 */
package com.torbeto.dianniu.listener;

import com.torbeto.dianniu.data.QuestV1Data;

public interface IQuestListV1Listener {
    void onQuestListV1Success(QuestV1Data data);

    void onQuestListV1Failure(int result, String message);
}
