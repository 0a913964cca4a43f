/*
 * Requests deletion of one activity for a user id, with IActivityDelListener add and remove.
 */
package com.torbeto.dianniu.listener;

public interface IActivityDel {
    boolean addActivityDelListener(IActivityDelListener listener);

    boolean removeActivityDelListener(IActivityDelListener listener);

    void activityDel(int userId, int activityId);
}
