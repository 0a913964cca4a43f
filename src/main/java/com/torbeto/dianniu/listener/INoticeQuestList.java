package com.torbeto.dianniu.listener;

public interface INoticeQuestList {
    boolean addNoticeQuestListListener(INoticeQuestListListener list);

    boolean removeNoticeQuestListListener(INoticeQuestListListener list);

    /**
     * userId is a boxed Integer and may be null, unlike the other notice lists.
     */
    void noticeQuestList(Integer userId, int page, int pageSize, int type);
}
