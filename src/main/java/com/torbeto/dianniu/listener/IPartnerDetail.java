/*
 * Starts a partner-detail request with no arguments and lets IPartnerDetailListener callbacks be
 * added or removed.
 */
package com.torbeto.dianniu.listener;

public interface IPartnerDetail {

    void partnerDetail();

    boolean addPartnerDetailListener(IPartnerDetailListener listener);

    boolean removePartnerDetailListener(IPartnerDetailListener listener);
}
