/*
 * Requests detail for one activity id together with an account id, with IActivityDetailListener
 * registration.
 */
package com.torbeto.dianniu.listener;

public interface IActivityDetail {
    boolean addActDetailListener(IActivityDetailListener listener);

    boolean removeActDetailListener(IActivityDetailListener listener);

    void reqDetail(int accountId, int activityId);
}
