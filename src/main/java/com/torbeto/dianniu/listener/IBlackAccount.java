package com.torbeto.dianniu.listener;

public interface IBlackAccount {
    boolean addBlackAccountListener(IBlackAccountListener listener);

    boolean removeBlackAccountListener(IBlackAccountListener listener);

    /**
     * Sends the acting userId together with the target account's id.
     */
    void blackAccount(int userId, int target);
}
