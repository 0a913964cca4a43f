/*
 * Adds and removes INoticeActListListener callbacks, and requests one page by userId, page and
 * pageSize, all primitive ints.
 */
package com.torbeto.dianniu.listener;

public interface INoticeActList {
    boolean addNoticeActListListener(INoticeActListListener listener);

    boolean removeNoticeActListListener(INoticeActListListener listener);

    void noticeActList(int userId, int page, int pageSize);
}
