package com.torbeto.dianniu.listener;

public interface IJobInvite {
    boolean addJobInviteListener(IJobInviteListener listener);

    boolean removeJobInviteListener(IJobInviteListener listener);

    /**
     * The last three fields are all Strings, in this order: post, facetime, address.
     */
    void jobInvite(int sendId, int receiveId, String post, String facetime, String address);
}
