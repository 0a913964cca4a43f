package com.torbeto.dianniu.listener;

public interface IKnowAnswerDel {
    boolean addknowAnswerDelListener(IKnowAnswerDelListener list);

    boolean removeknowAnswerDelListener(IKnowAnswerDelListener list);

    /**
     * Argument order is accountId then knowledgeAnswerId; both are primitive ints.
     */
    void knowAnswerDel(int accountId, int knowledgeAnswerId);
}
