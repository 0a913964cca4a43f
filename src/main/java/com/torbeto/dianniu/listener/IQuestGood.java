/*
 * Sends a good for a question by user and question ids; the listener methods are named
 * addQaListener and removeQaListener.
 */
package com.torbeto.dianniu.listener;

public interface IQuestGood {

    void good(int userId, int questId);

    boolean addQaListener(IQuestGoodListener listener);

    boolean removeQaListener(IQuestGoodListener listener);
}
