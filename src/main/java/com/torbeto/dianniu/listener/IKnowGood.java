package com.torbeto.dianniu.listener;

public interface IKnowGood {
    boolean addKnowGoodListener(IKnowGoodListener listener);

    boolean removeKnowGoodListener(IKnowGoodListener listener);

    /**
     * accountId comes before knowledgeId, as in knowAnswerGood.
     */
    void knowGood(int accountId, int knowledgeId);
}
