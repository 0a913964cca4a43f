package com.torbeto.dianniu.listener;

public interface IRecruitStatus {

    /**
     * Argument order is accountId, rId, status; all three are plain ints.
     */
    void recruitStatus(int accountId, int rId, int status);

    boolean addRecruitStatusListener(IRecruitStatusListener listener);

    boolean removeRecruitStatusListener(IRecruitStatusListener listener);

}
