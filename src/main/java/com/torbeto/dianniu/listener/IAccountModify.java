/*
 * Declares a profile change for one account that sends nine profile fields, with add and remove
 * methods for IAccountModifyListener observers.
 */
package com.torbeto.dianniu.listener;

public interface IAccountModify {
    boolean addAccountModifyListener(IAccountModifyListener listener);

    boolean removeAccountModifyListener(IAccountModifyListener listener);

    void modify(int accountId, String headPic, String realName, int sex, String describe, String industry, String post, String platform, String province, String city
    );
}
