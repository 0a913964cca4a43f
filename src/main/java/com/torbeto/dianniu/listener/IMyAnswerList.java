package com.torbeto.dianniu.listener;

public interface IMyAnswerList {
    boolean addMyAnsListListener(IMyAnswerListListener list);

    boolean removeMyAnsListListener(IMyAnswerListListener list);

    /**
     * Paged request: accountId, then page and rows, all primitive ints.
     */
    void reqAnswerList(int accountId, int page, int rows);
}
