package com.torbeto.dianniu.listener;

public interface IQuestDel {
    /**
     * Argument order is question id first, then user id.
     */
    void deleteQuest(int quesId, int userId);

    boolean addQuestDelListener(IQuestDelListener listener);

    boolean removeQuestDelListener(IQuestDelListener listener);
}
