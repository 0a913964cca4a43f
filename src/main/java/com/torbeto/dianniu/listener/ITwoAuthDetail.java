/*
 * Requests two-auth detail for a boxed Integer userId, which can hold null; its remove method is
 * named removeTwoAuthDetailListListener.
 */
package com.torbeto.dianniu.listener;

public interface ITwoAuthDetail {

    void twoAuthDetail(Integer userId);

    boolean addTwoAuthDetailListener(ITwoAuthDetailListener listener);

    boolean removeTwoAuthDetailListListener(ITwoAuthDetailListener listener);

}
