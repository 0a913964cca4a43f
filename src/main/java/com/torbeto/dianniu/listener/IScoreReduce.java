package com.torbeto.dianniu.listener;

public interface IScoreReduce {

    /**
     * accountId comes first, before type and typeId; all are ints.
     */
    void scoreReduce(int accountId, int type, int typeId);

    boolean addScoreReduceListener(IScoreReduceListener listener);

    boolean removeScoreReduceListener(IScoreReduceListener listener);

}
