package com.torbeto.dianniu.listener;

public interface IKnowAnswerList {
    boolean addknowAnswerListListener(IKnowAnswerListListener list);

    boolean removeknowAnswerListListener(IKnowAnswerListListener list);

    /**
     * sort is an int; paging uses page and pageSize after qId and uId.
     */
    void knowAnswerList(int qId, int uId, int page, int pageSize, int sort);
}
