package com.torbeto.dianniu.listener;

public interface IActivityList {
    boolean addActivityListener(IActivityListListener listener);

    boolean removeActivityListener(IActivityListListener listener);

    /**
     * Paged by page and rows, as elsewhere; address may be empty.
     */
    void activityReq(int accountId, int page, int rows, String address, int type);
}
