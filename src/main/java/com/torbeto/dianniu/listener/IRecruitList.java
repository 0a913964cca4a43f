package com.torbeto.dianniu.listener;

public interface IRecruitList {

    /**
     * accountId is a nullable Integer; page and rows set the window.
     */
    void recruitList(Integer accountId, int type, int page, int rows, String searchPost, String searchAddress,
                     String searchSalary, String searchExperience);

    boolean addRecruitListener(IRecruitListListener listener);

    boolean removeRecruitListener(IRecruitListListener listener);

}
