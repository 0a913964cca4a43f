/*
 * Sends one account id and quest id for the add-or-delete collect action, with listener
 * registration.
 */
package com.torbeto.dianniu.listener;

public interface IAddorDelCollect {
    boolean addAddorDelCollectListener(IAddorDelCollectListener listener);

    boolean removeAddorDelCollectListener(IAddorDelCollectListener listener);

    void addorDelCollect(int accountId, int questId);
}
