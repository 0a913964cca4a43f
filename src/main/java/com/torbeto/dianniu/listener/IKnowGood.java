package com.torbeto.dianniu.listener;

public interface IKnowGood {
    boolean addKnowGoodListener(IKnowGoodListener listener);

    boolean removeKnowGoodListener(IKnowGoodListener listener);

    /**
     * knowId comes before userId here, unlike knowAnswerGood, which takes userId first.
     */
    void knowGood(int knowId, int userId);
}
