package com.torbeto.dianniu.listener;

public interface IJobList {
    boolean addJobListListener(IJobListListener listener);

    boolean removeJobListListener(IJobListListener listener);

    /**
     * accountId is a boxed Integer and may be null; the four search fields are Strings.
     */
    void jobList(Integer accountId,int page, int rows, String searchPost, String searchAddress, String searchSalary, String searchExperience);
}
