/*
 * Adds and removes INoticeRecListListener callbacks, and requests one page by userId, page and
 * pageSize, all primitive ints.
 */
package com.torbeto.dianniu.listener;

public interface INoticeRecList {
    boolean addNoticeRecListListener(INoticeRecListListener listener);

    boolean removeNoticeRecListListener(INoticeRecListListener listener);

    void noticeRecList(int userId, int page, int pageSize);
}
