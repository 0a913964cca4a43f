package com.torbeto.dianniu.listener;

public interface IJobInvite {
    boolean addJobInviteListener(IJobInviteListener listener);

    boolean removeJobInviteListener(IJobInviteListener listener);

    /**
     * The three hopes fields are all Strings, in this order: salary, work status, work time.
     */
    void jobInvite(int jobId, int resumeId, String hopesSalary, String hopesWorkStatus, String hopesWorkTime);
}
