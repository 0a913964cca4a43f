package com.torbeto.dianniu.listener;

public interface IKnowAnswerAdd {
    boolean addknowAnswerAddListener(IKnowAnswerAddListener list);

    boolean removeknowAnswerAddListener(IKnowAnswerAddListener list);

    /**
     * Seven positional arguments; exQuestionId is a String while qid, ppid and huid are ints.
     */
    void knowAnswerAdd(int qid, int uid, String content,String cover, String exQuestionId,int ppid,int huid);
}
