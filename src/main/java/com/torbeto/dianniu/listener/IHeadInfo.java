package com.torbeto.dianniu.listener;

public interface IHeadInfo {
    boolean addHeadListener(IHeadInfoListener listener);

    boolean removeHeadListener(IHeadInfoListener listener);

    /**
     * accountId and friendId are both ints; results go to IHeadInfoListener callbacks.
     */
    void headinfo(int accountId, int friendId);
}
