package com.torbeto.dianniu.listener;

public interface IRecruitAdd {

    /**
     * userId is a nullable Integer; all other ids and counts are primitive ints.
     */
    void recruitAdd(Integer userId, int categoryId, String title, String content, String contact,
                    String phone, int numTotal, String cityName, String areaName, String address);

    boolean addRecruitAddListener(IRecruitAddListener listener);

    boolean removeRecruitAddListener(IRecruitAddListener listener);

}
