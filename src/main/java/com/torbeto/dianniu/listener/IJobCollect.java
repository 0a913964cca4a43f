package com.torbeto.dianniu.listener;

public interface IJobCollect {
    boolean addJobCollectListener(IJobCollectListener listener);

    boolean removeJobCollectListener(IJobCollectListener listener);

    /**
     * Sends the accountId with the jobId; one call both collects and uncollects.
     */
    void jobCollect(int accountId, int jobId);
}
