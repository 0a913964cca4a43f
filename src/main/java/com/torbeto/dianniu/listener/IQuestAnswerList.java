package com.torbeto.dianniu.listener;

public interface IQuestAnswerList {
    /**
     * Paged by page and rows; pid is a plain int.
     */
    void requestAnswerList(int accountId, String questId, int page, int rows, int pid);

    boolean addListener(IQuestAnswerListListener listener);

    boolean removeListener(IQuestAnswerListListener listener);
}
