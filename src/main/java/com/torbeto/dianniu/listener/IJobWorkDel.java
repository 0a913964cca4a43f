package com.torbeto.dianniu.listener;

public interface IJobWorkDel {
    boolean addJobWorkDelListener(IJobWorkDelListener listener);

    boolean removeJobWorkDelListener(IJobWorkDelListener listener);

    /**
     * Argument order is userId then Wid, the reverse of jobWorkAdd, which takes Wid first.
     */
    void jobWorkDel(int userId, int Wid);
}
