package com.torbeto.dianniu.listener;

public interface IJobCollect {
    boolean addJobCollectListener(IJobCollectListener listener);

    boolean removeJobCollectListener(IJobCollectListener listener);

    /**
     * Sends a dianniuId with the collect value; no user id is included.
     */
    void jobCollect(int dianniuId, int collect);
}
