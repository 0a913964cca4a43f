package com.torbeto.dianniu.listener;

public interface ITrialList {
    /**
     * pageSize is a nullable Integer, while type and page are primitives.
     */
    void trialList(int type, int page, Integer pageSize);

    boolean addTrialListListener(ITrialListListener listener);

    boolean removeTrialListListener(ITrialListListener listener);

}
