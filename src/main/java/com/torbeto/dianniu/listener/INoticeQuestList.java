package com.torbeto.dianniu.listener;

public interface INoticeQuestList {
    boolean addNoticeQuestListListener(INoticeQuestListListener listener);

    boolean removeNoticeQuestListListener(INoticeQuestListListener listener);

    /**
     * accountId is a boxed Integer and may be null, unlike the other notice lists.
     */
    void noticeQuestList(Integer accountId, int type, int page, int rows);
}
