package com.torbeto.dianniu.listener;

public interface IMyAnswerList {
    boolean addMyAnsListListener(IMyAnswerListListener listener);

    boolean removeMyAnsListListener(IMyAnswerListListener listener);

    /**
     * Paged request: accountId, then page and rows, all primitive ints.
     */
    void reqAnswerList(int accountId, int page, int rows);
}
