package com.torbeto.dianniu.listener;

public interface IKnowAnswerList {
    boolean addknowAnswerListListener(IKnowAnswerListListener listener);

    boolean removeknowAnswerListListener(IKnowAnswerListListener listener);

    /**
     * pid is an int; paging uses page and rows after accountId and knowledgeId.
     */
    void knowAnswerList(int accountId, int knowledgeId, int page, int rows, int pid);
}
