package com.torbeto.dianniu.listener;

public interface IRecruitDetails {

    /**
     * animType is passed as a plain int after recId.
     */
    void recruitDetails(int recId, int animType);

    boolean addRecruitDetailsListener(IRecruitDetailsListener listener);

    boolean removeRecruitDetailsListener(IRecruitDetailsListener listener);

}
