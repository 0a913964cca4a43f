package com.torbeto.dianniu.listener;

public interface ITrialList {
    /**
     * status is a nullable Integer, while page and rows are primitives.
     */
    void trialList(int page, int rows, Integer status);

    boolean addTrialListListener(ITrialListListener listener);

    boolean removeTrialListListener(ITrialListListener listener);

}
