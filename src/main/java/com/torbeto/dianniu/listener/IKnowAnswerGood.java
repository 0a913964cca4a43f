package com.torbeto.dianniu.listener;

public interface IKnowAnswerGood {
    boolean addKnowAnswerGoodListener(IKnowAnswerGoodListener listener);

    boolean removeKnowAnswerGoodListener(IKnowAnswerGoodListener listener);

    /**
     * Argument order is userId then answerId, the reverse of knowGood, which takes the item id
     * first.
     */
    void knowAnswerGood(int userId, int answerId);
}
