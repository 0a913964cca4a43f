package com.torbeto.dianniu.listener;

public interface IQuestAnswerList {
    /**
     * Paged by page and pageSize; status is a plain int.
     */
    void requestAnswerList(int userId, String term, int status, int page, int pageSize);

    boolean addListener(IQuestAnswerListListener listener);

    boolean removeListener(IQuestAnswerListListener listener);
}
