/*
 * Calls trialOrderLucky with a trial id followed by a user id; ITrialOrderLuckyListener is the
 * callback type for it.
 */
package com.torbeto.dianniu.listener;

public interface ITrialOrderLucky {

    void trialOrderLucky(int trialId, int userId);

    boolean addTrialOrderLuckyListener(ITrialOrderLuckyListener listener);

    boolean removeTrialOrderLuckyListener(ITrialOrderLuckyListener listener);

}
