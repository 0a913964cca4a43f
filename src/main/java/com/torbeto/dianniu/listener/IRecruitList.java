package com.torbeto.dianniu.listener;

public interface IRecruitList {

    /**
     * userId is a nullable Integer; page and length set the window.
     */
    void recruitList(Integer userId, int page, int type, int length, String term, String cityName,
                     String areaName, String orderBy);

    boolean addRecruitListener(IRecruitListListener listener);

    boolean removeRecruitListener(IRecruitListListener listener);

}
