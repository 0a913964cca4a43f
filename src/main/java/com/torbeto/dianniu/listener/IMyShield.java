/*
 * Adds and removes IMyshieldListener callbacks, and requests one page by userId, page and
 * pageSize, all ints.
 */
package com.torbeto.dianniu.listener;

public interface IMyShield {
    boolean addMyShieldListener(IMyshieldListener listener);

    boolean removeMyShieldListener(IMyshieldListener listener);

    void shieldList(int userId,int page, int pageSize);

}
