/*
 * Requests score entries for userId one page at a time, sized by pageSize; IScoreListListener is
 * its callback type.
 */
package com.torbeto.dianniu.listener;

public interface IScoreList {

    void scoreList(int userId, int page, int pageSize);

    boolean addScoreListListener(IScoreListListener listener);

    boolean removeScoreListListener(IScoreListListener listener);

}
