package com.torbeto.dianniu.listener;

public interface IJobStatus {
    boolean addStatusListener(IJobStatusListener listener);

    boolean removeStatusListener(IJobStatusListener listener);

    /**
     * Argument order is accountId then status; both are primitive ints.
     */
    void jobStatus(int accountId, int status);
}
