package com.torbeto.dianniu.listener;

public interface INoticeSystemList {
    boolean addNoticeSystemListListener(INoticeSystemListListener listener);

    boolean removeNoticeSystemListListener(INoticeSystemListListener listener);

    /**
     * Takes page and rows but no account id.
     */
    void noticeSystemList(int page, int rows);
}
