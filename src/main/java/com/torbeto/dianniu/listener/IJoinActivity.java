package com.torbeto.dianniu.listener;

public interface IJoinActivity {
    boolean addJoinActivityListener(IJoinActivityListener listener);

    boolean removeJoinActivityListener(IJoinActivityListener listener);

    /**
     * Argument order is userId then actId; both are primitive ints.
     */
    void joinActivity(int userId, int actId);
}
