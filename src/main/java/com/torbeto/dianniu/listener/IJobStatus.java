package com.torbeto.dianniu.listener;

public interface IJobStatus {
    boolean addStatusListener(IJobStatusListener listener);

    boolean removeStatusListener(IJobStatusListener listener);

    /**
     * Argument order is userId then jobId; both are primitive ints.
     */
    void jobStatus(int userId, int jobId);
}
