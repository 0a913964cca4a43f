package com.torbeto.dianniu.listener;

public interface IQuestAnswer {

    /**
     * videoDuration is a boxed Integer, so it can be null.
     */
    void addResponse(int mQuestId, int userId, String text, String imgUrl, String audioUrl, int type, Integer videoDuration);

    boolean addQuestAnswerListener(IQuestAnswerListener listener);

    boolean removeQuestAnswerListener(IQuestAnswerListener listener);
}
