package com.torbeto.dianniu.listener;

public interface IReport {

    /**
     * Argument order is accountId, type, objectId, then reason and content.
     */
    void report(int accountId, int type, int objectId, String reason, String content);

    boolean addReportListener(IReportListener listener);

    boolean removeReportListener(IReportListener listener);
}
