package com.torbeto.dianniu.listener;

public interface IQuestDel {
    /**
     * Argument order is account id first, then question id.
     */
    void deleteQuest(int accountId, int questId);

    boolean addQuestDelListener(IQuestDelListener listener);

    boolean removeQuestDelListener(IQuestDelListener listener);
}
