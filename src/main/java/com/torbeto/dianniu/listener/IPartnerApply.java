package com.torbeto.dianniu.listener;

public interface IPartnerApply {
    boolean addPartnerApplyListener(IPartnerApplyListener listener);

    boolean removePartnerApplyListener(IPartnerApplyListener listener);

    /**
     * The method is spelled partnerApplay; implementations must use that exact name, passing only
     * level.
     */
    void partnerApplay(int level);
}
