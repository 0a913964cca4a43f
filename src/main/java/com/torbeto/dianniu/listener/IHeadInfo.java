package com.torbeto.dianniu.listener;

public interface IHeadInfo {
    boolean addHeadListener(IHeadInfoListener listener);

    boolean removeHeadListener(IHeadInfoListener listener);

    /**
     * sign and targetId are both ints; results go to IHeadInfoListener callbacks.
     */
    void headinfo(int sign, int targetId);
}
