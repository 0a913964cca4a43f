package com.torbeto.dianniu.data;

/**
 * Answer of a follow toggle: the followed account and the new follow status.
 */
public class FollowStatusData {
    private int followId;
    private int followStatus;

    public int getFollowId() {
        return followId;
    }

    public int getFollowStatus() {
        return followStatus;
    }
}
