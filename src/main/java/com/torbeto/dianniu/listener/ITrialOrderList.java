package com.torbeto.dianniu.listener;

public interface ITrialOrderList {

    /**
     * Paged by page and pageSize for the given userId.
     */
    void trialOrderList(int userId, int page, int pageSize);

    boolean addTrialOrderListListener(ITrialOrderListListener listener);

    boolean removeTrialOrderListListener(ITrialOrderListListener listener);

}
