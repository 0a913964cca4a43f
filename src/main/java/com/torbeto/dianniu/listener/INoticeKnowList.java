/*
 * Adds and removes INoticeKnowListListener callbacks, and requests one page by userId, page and
 * pageSize, all primitive ints.
 */
package com.torbeto.dianniu.listener;

public interface INoticeKnowList {
    boolean addNoticeKnowListListener(INoticeKnowListListener listener);

    boolean removeNoticeKnowListListener(INoticeKnowListListener listener);

    void noticeKnowList(int userId, int page, int pageSize);
}
