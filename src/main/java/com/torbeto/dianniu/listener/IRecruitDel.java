/*
 * Requests deletion of recruitment entry recId for userId; its remove method is named
 * removeJRecruitDelListener.
 */
package com.torbeto.dianniu.listener;

public interface IRecruitDel {

    void jobRecruitDel(int userId, int recId);

    boolean addRecruitDelListener(IRecruitDelListener listener);

    boolean removeJRecruitDelListener(IRecruitDelListener listener);

}
