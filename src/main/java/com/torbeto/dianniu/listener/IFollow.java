/*
 * Sends only the followId; no acting account id appears in this call.
 */
package com.torbeto.dianniu.listener;

public interface IFollow {
    boolean addFollowListener(IFollowListener listener);

    boolean removeFollowListener(IFollowListener listener);

    void follow(int followId);
}
