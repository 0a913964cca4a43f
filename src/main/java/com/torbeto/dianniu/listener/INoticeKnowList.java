package com.torbeto.dianniu.listener;

public interface INoticeKnowList {
    boolean addNoticeKnowListListener(INoticeKnowListListener list);

    boolean removeNoticeKnowListListener(INoticeKnowListListener list);

    /**
     * Paged request with userId, page and pageSize, all primitive ints.
     */
    void noticeKnowList(int userId, int page, int pageSize);
}
