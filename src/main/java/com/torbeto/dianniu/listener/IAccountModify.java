package com.torbeto.dianniu.listener;

/**
 * Sends every profile field in one call; results reach IAccountModifyListener callbacks.
 */
public interface IAccountModify {
    boolean addAccountModifyListener(IAccountModifyListener listener);

    boolean removeAccountModifyListener(IAccountModifyListener listener);

    void modify(int userId, String nickname, String headImage, int auth, String industry, String district, String company, String cardId, String businessId, String realName
    );
}
