/*
 * Sends an account's status value for one activity, with add and remove methods for
 * IActInConfirmListener observers.
 */
package com.torbeto.dianniu.listener;

public interface IActInConfirm {
    boolean addActInConfirmListener(IActInConfirmListener listener);

    boolean removeActInConfirmListener(IActInConfirmListener listener);

    void inconfirm(int accountId, int activityId, int status);
}
