package com.torbeto.dianniu.listener;

public interface INoticeSystemList {
    boolean addNoticeSystemListListener(INoticeSystemListListener list);

    boolean removeNoticeSystemListListener(INoticeSystemListListener list);

    /**
     * Takes page and rows but no account id.
     */
    void noticeSystemList(int page, int rows);
}
