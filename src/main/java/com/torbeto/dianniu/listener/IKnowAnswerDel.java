package com.torbeto.dianniu.listener;

public interface IKnowAnswerDel {
    boolean addknowAnswerDelListener(IKnowAnswerDelListener list);

    boolean removeknowAnswerDelListener(IKnowAnswerDelListener list);

    /**
     * Argument order is uid then ansId; both are primitive ints.
     */
    void knowAnswerDel(int uid, int ansId);
}
