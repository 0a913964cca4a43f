package com.torbeto.dianniu.listener;

public interface IKnowAnswerDel {
    boolean addknowAnswerDelListener(IKnowAnswerDelListener listener);

    boolean removeknowAnswerDelListener(IKnowAnswerDelListener listener);

    /**
     * Argument order is accountId then knowledgeAnswerId; both are primitive ints.
     */
    void knowAnswerDel(int accountId, int knowledgeAnswerId);
}
