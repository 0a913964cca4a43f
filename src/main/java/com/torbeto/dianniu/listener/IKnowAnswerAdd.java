package com.torbeto.dianniu.listener;

public interface IKnowAnswerAdd {
    boolean addknowAnswerAddListener(IKnowAnswerAddListener listener);

    boolean removeknowAnswerAddListener(IKnowAnswerAddListener listener);

    /**
     * Seven positional arguments; answerImgs is a String while pid and anonymous are ints.
     */
    void knowAnswerAdd(int accountId, int knowledgeId, String content,String noticeJson, String answerImgs,int pid,int anonymous);
}
