/*
 * Registers and unregisters IJobRecruitDetailListListener callbacks through the names
 * addobRecruitDetailListListener and removeobRecruitDetailListListener, and asks for one page by
 * businessId, type, page and rows.
 */
package com.torbeto.dianniu.listener;

public interface IJobRecruitDetailList {
    boolean addobRecruitDetailListListener(IJobRecruitDetailListListener listener);

    boolean removeobRecruitDetailListListener(IJobRecruitDetailListListener listener);

    void reqList(int businessId, int type, int page, int rows);
}
