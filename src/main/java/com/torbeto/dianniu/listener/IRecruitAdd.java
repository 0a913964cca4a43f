package com.torbeto.dianniu.listener;

public interface IRecruitAdd {

    /**
     * id is a nullable Integer; accountId and recruitCount are primitive ints.
     */
    void recruitAdd(Integer id, int accountId, String post, String salary, String tryout,
                    String experience, int recruitCount, String education, String describe, String address);

    boolean addRecruitAddListener(IRecruitAddListener listener);

    boolean removeRecruitAddListener(IRecruitAddListener listener);

}
