/*
 * Adds and removes INoticeHandListListener callbacks, and requests one page by userId, page and
 * pageSize, all primitive ints.
 */
package com.torbeto.dianniu.listener;

public interface INoticeHandList {
    boolean addNoticeHandListListener(INoticeHandListListener listener);

    boolean removeNoticeHandListListener(INoticeHandListListener listener);

    void noticeHandList(int userId, int page, int pageSize);
}
