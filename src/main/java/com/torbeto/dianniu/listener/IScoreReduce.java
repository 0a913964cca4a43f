package com.torbeto.dianniu.listener;

public interface IScoreReduce {

    /**
     * number comes first, before userId and scoreType; all are ints.
     */
    void scoreReduce(int number, int userId, int scoreType);

    boolean addScoreReduceListener(IScoreReduceListener listener);

    boolean removeScoreReduceListener(IScoreReduceListener listener);

}
