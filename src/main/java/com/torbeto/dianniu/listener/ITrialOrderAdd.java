/*
 * Adds a trial order from the trial id alone, with no user id argument; listeners register
 * separately.
 */
package com.torbeto.dianniu.listener;

public interface ITrialOrderAdd {

    void trialOrderAdd(int trialId);

    boolean addTrialOrderAddListener(ITrialOrderAddListener listener);

    boolean removeTrialOrderAddListener(ITrialOrderAddListener listener);

}
