/*
 * Triggers questTread for a question given only its int id; IQuestTreadListener callbacks are
 * registered separately.
 */
package com.torbeto.dianniu.listener;

public interface IQuestTread {

    void questTread(int questId);

    boolean addQuestTreadListener(IQuestTreadListener listener);

    boolean removeQuestTreadListener(IQuestTreadListener listtener);

}
