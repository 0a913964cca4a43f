package com.torbeto.dianniu.listener;

public interface IJobList {
    boolean addJobListListener(IJobListListener listener);

    boolean removeJobListListener(IJobListListener listener);

    /**
     * userId is a boxed Integer and may be null; type, tag, cat and city are Strings.
     */
    void jobList(Integer userId,int page, int pageSize, String type, String tag, String cat, String city);
}
