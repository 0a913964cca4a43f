/*
 * Requests deletion of one answer by its id alone, with IAnswerDeleteListener add and remove.
 */
package com.torbeto.dianniu.listener;

public interface IAnswerDelete {
    boolean addAnswerDeleteListener(IAnswerDeleteListener listener);

    boolean removeAnswerDeleteListener(IAnswerDeleteListener listener);

    void delete(int answerId);
}
