package com.torbeto.dianniu.listener;

public interface IKnowAnswerList {
    boolean addknowAnswerListListener(IKnowAnswerListListener list);

    boolean removeknowAnswerListListener(IKnowAnswerListListener list);

    /**
     * pid is an int; paging uses page and rows after accountId and knowledgeId.
     */
    void knowAnswerList(int accountId, int knowledgeId, int page, int rows, int pid);
}
