package com.torbeto.dianniu.listener;

public interface IQuestListV1 {

    /**
     * classId is a String, and paging takes page with no size.
     */
    void questList(int page, String keyword, String classId);

    boolean addQuestListV1Listener(IQuestListV1Listener listener);

    boolean removeQuestListV1Listener(IQuestListV1Listener listener);
}
