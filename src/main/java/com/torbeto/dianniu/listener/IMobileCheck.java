/*
 * Adds and removes IMobileCheckListener callbacks, and checks numbers passed as one mobiles String
 * for a userId.
 */
package com.torbeto.dianniu.listener;

public interface IMobileCheck {
    boolean addMobileCheckListener(IMobileCheckListener listener);

    boolean removeMobileCheckListener(IMobileCheckListener listener);

    void checkMobiles(int userId, String mobiles);

}
