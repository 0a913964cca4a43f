package com.torbeto.dianniu.listener;

public interface IBlackAccount {
    boolean addBlackAccountListener(IBlackAccountListener listener);

    boolean removeBlackAccountListener(IBlackAccountListener listener);

    /**
     * Sends the acting accountId together with the target's blackAccountId.
     */
    void blackAccount(int accountId, int blackAccountId);
}
