package com.torbeto.dianniu.listener;

public interface INoticeSystemList {
    boolean addNoticeSystemListListener(INoticeSystemListListener list);

    boolean removeNoticeSystemListListener(INoticeSystemListListener list);

    /**
     * Takes userId and type but no page or pageSize.
     */
    void noticeSystemList(int userId, int type);
}
