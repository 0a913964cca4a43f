package com.torbeto.dianniu.listener;

public interface IJobRelease {
    boolean addJobReleaseListener(IJobReleaseListener listener);

    boolean removeJobReleaseListener(IJobReleaseListener listener);

    /**
     * Every field after userId is a String, including jobSalary and outTimeStr; keep the argument
     * order.
     */
    void jobRelease(int userId, String title,String jobRequirement,String jobAddress,String jobSalary,String outTimeStr);
}
