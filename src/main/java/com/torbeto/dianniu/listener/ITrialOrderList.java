package com.torbeto.dianniu.listener;

public interface ITrialOrderList {

    /**
     * Paged by page and rows for the given trialId.
     */
    void trialOrderList(int trialId, int page, int rows);

    boolean addTrialOrderListListener(ITrialOrderListListener listener);

    boolean removeTrialOrderListListener(ITrialOrderListListener listener);

}
