package com.torbeto.dianniu.listener;

public interface IJobRelease {
    boolean addJobReleaseListener(IJobReleaseListener listener);

    boolean removeJobReleaseListener(IJobReleaseListener listener);

    /**
     * Every field after accountId is a String, including salary and experience; keep the argument
     * order.
     */
    void jobRelease(int accountId, String post,String salary,String experience,String education,String address);
}
