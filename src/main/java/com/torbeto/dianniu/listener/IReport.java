package com.torbeto.dianniu.listener;

public interface IReport {

    /**
     * Argument order is questId, userId, type, then text and mobile.
     */
    void report(int questId, int userId, int type, String text, String mobile);

    boolean addReportListener(IReportListener listener);

    boolean removeReportListener(IReportListener listener);
}
