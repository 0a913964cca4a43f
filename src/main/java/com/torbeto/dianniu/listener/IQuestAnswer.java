package com.torbeto.dianniu.listener;

public interface IQuestAnswer {

    /**
     * anonymous is a boxed Integer, so it can be null.
     */
    void addResponse(int accountId, int questId, String content, String noticeJson, String answerImgs, int pid, Integer anonymous);

    boolean addQuestAnswerListener(IQuestAnswerListener listener);

    boolean removeQuestAnswerListener(IQuestAnswerListener listener);
}
