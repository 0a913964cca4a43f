package com.torbeto.dianniu.listener;

public interface IMyAnswerList {
    boolean addMyAnsListListener(IMyAnswerListListener list);

    boolean removeMyAnsListListener(IMyAnswerListListener list);

    /**
     * Paged request: id, then page and pageSize, all primitive ints.
     */
    void reqAnswerList(int id, int page, int pageSize);
}
