/*
 * Sends recruitClose for recruitment id recId on behalf of userId with an int status; listeners
 * register and unregister through the boolean methods.
 */
package com.torbeto.dianniu.listener;

public interface IRecruitClose {

    void recruitClose(int userId, int recId, int status);

    boolean addRecruitCloseListener(IRecruitCloseListener listener);

    boolean removeRecruitCloseListener(IRecruitCloseListener listener);

}
