package com.torbeto.dianniu.listener;

public interface IRecruitStatus {

    /**
     * Argument order is id, userId, status; all three are plain ints.
     */
    void recruitStatus(int id, int userId, int status);

    boolean addRecruitStatusListener(IRecruitStatusListener listener);

    boolean removeRecruitStatusListener(IRecruitStatusListener listener);

}
