package com.torbeto.dianniu.listener;

public interface IShildAccount {

    /**
     * accountId comes before shieldAccountId; both are plain ints.
     */
    void shildAccount(int accountId, int shieldAccountId);

    boolean addShildAccountListener(IShildAccountListener listener);

    boolean removeShildAccountListener(IShildAccountListener listener);

}
