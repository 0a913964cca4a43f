package com.torbeto.dianniu.listener;

public interface IRecruitDetails {

    /**
     * accountId is passed as a plain int after recruitId.
     */
    void recruitDetails(int recruitId, int accountId);

    boolean addRecruitDetailsListener(IRecruitDetailsListener listener);

    boolean removeRecruitDetailsListener(IRecruitDetailsListener listener);

}
