package com.torbeto.dianniu.listener;

public interface IJobWorkDel {
    boolean addJobWorkDelListener(IJobWorkDelListener listener);

    boolean removeJobWorkDelListener(IJobWorkDelListener listener);

    /**
     * Argument order is workId then jobId; both are primitive ints.
     */
    void jobWorkDel(int workId, int jobId);
}
