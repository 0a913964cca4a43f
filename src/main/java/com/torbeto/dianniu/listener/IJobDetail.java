package com.torbeto.dianniu.listener;

public interface IJobDetail {
    boolean addJobDetailListener(IJobDetailListener listener);

    boolean removeJobDetailListener(IJobDetailListener listener);

    /**
     * Argument order is jobId then accountId; both are primitive ints, so neither can be null.
     */
    void jobDetail(int jobId, int accountId);
}
