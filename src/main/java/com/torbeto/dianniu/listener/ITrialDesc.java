/*
 * Requests the description of one trial by its int id; ITrialDescListener is the callback type.
 */
package com.torbeto.dianniu.listener;

public interface ITrialDesc {

    void trialDesc(int trialId);

    boolean addTrialDescListener(ITrialDescListener listener);

    boolean removeTrialDescListener(ITrialDescListener listener);

}
