package com.torbeto.dianniu.listener;

public interface IJobWorkAdd {
    boolean addJobWorkAddListener(IJobWorkAddListener listener);

    boolean removeJobWorkAddListener(IJobWorkAddListener listener);

    /**
     * id is a boxed Integer and may be null; accountId is a primitive int.
     */
    void jobWorkAdd(Integer id,int accountId, String startDate,String endDate,String post,String content);
}
