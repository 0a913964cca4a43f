/*
 * Pages entries for one activity by page and rows; status is a boxed Integer, so null fits.
 */
package com.torbeto.dianniu.listener;

public interface IActivityInList {
    boolean addActivityInListListener(IActivityInListListener listener);

    boolean removeActivityInListListener(IActivityInListListener listener);

    void activityInList(int accountId, int activityId, Integer status, int page, int rows);
}
