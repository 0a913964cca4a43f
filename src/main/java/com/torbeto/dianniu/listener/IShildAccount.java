package com.torbeto.dianniu.listener;

public interface IShildAccount {

    /**
     * receptionId comes before userId; both are plain ints.
     */
    void shildAccount(int receptionId, int userId);

    boolean addShildAccountListener(IShildAccountListener listener);

    boolean removeShildAccountListener(IShildAccountListener listener);

}
