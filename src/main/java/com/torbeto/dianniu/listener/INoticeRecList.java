package com.torbeto.dianniu.listener;

public interface INoticeRecList {
    boolean addNoticeRecListListener(INoticeRecListListener list);

    boolean removeNoticeRecListListener(INoticeRecListListener list);

    /**
     * Paged request with userId, page and pageSize, all primitive ints.
     */
    void noticeRecList(int userId, int page, int pageSize);
}
