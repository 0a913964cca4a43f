/*
 * Registers IAccountSearchListener observers and starts an account search from one keyword string.
 */
package com.torbeto.dianniu.listener;

public interface IAccountSearch {
    boolean addAccountSearchListener(IAccountSearchListener listener);

    boolean removeAccountSearchListener(IAccountSearchListener listener);

    void searchAccount(String keyword);
}
