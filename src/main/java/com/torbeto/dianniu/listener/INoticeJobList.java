/*
 * Adds and removes INoticeJobListListener callbacks, and requests one page by userId, page and
 * pageSize, all primitive ints.
 */
package com.torbeto.dianniu.listener;

public interface INoticeJobList {
    boolean addNoticeJobListListener(INoticeJobListListener listener);

    boolean removeNoticeJobListListener(INoticeJobListListener listener);

    void noticeJobList(int userId, int page, int pageSize);
}
