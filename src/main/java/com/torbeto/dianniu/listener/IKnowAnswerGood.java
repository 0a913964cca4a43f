package com.torbeto.dianniu.listener;

public interface IKnowAnswerGood {
    boolean addKnowAnswerGoodListener(IKnowAnswerGoodListener listener);

    boolean removeKnowAnswerGoodListener(IKnowAnswerGoodListener listener);

    /**
     * Argument order is accountId then knowledgeAnswerId, as in knowGood.
     */
    void knowAnswerGood(int accountId, int knowledgeAnswerId);
}
