/*
 * Sends a user id and an answer id for a praise, with IAnswerPraiseListener add and remove.
 */
package com.torbeto.dianniu.listener;

public interface IAnswerPraise {
    boolean addAnswerPraiseListener(IAnswerPraiseListener listener);

    boolean removeAnswerPraiseListener(IAnswerPraiseListener listener);

    void answerPraise(int userId, int answerId);
}
