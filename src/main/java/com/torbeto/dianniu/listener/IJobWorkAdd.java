package com.torbeto.dianniu.listener;

public interface IJobWorkAdd {
    boolean addJobWorkAddListener(IJobWorkAddListener listener);

    boolean removeJobWorkAddListener(IJobWorkAddListener listener);

    /**
     * Wid is a boxed Integer and may be null; userId is a primitive int.
     */
    void jobWorkAdd(Integer Wid,int userId, String comName,String comPosition,String inTime,String outTime);
}
