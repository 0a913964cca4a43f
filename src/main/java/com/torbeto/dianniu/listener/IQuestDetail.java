/*
 * Requests one question's detail by user id and question id; listeners of type
 * IQuestDetailListener are added or removed separately.
 */
package com.torbeto.dianniu.listener;

public interface IQuestDetail {

    void questDetail(int userId, int questId);

    boolean addQuestDetailListener(IQuestDetailListener listener);

    boolean removeQuestDetailListener(IQuestDetailListener listener);
}
