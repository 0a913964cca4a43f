package com.torbeto.dianniu.listener;

public interface IQuestListV1 {

    /**
     * Pages by lastUpdateDate; refresh is a String giving the direction.
     */
    void questList(int type, String lastUpdateDate, String refresh);

    boolean addQuestListV1Listener(IQuestListV1Listener listener);

    boolean removeQuestListV1Listener(IQuestListV1Listener listener);
}
