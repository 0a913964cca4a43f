package com.torbeto.dianniu.listener;

public interface IActivityList {
    boolean addActivityListener(IActivityListListener listener);

    boolean removeActivityListener(IActivityListListener listener);

    /**
     * Paging here uses offset, not the page and pageSize used elsewhere.
     */
    void activityReq(int status, int type, int industry, String search, int offset);
}
