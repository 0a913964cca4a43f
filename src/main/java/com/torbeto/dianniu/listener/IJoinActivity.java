package com.torbeto.dianniu.listener;

public interface IJoinActivity {
    boolean addJoinActivityListener(IJoinActivityListener listener);

    boolean removeJoinActivityListener(IJoinActivityListener listener);

    /**
     * Argument order is accountId then activityId; both are primitive ints.
     */
    void joinActivity(int accountId, int activityId);
}
