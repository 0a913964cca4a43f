package com.torbeto.dianniu.listener;

public interface IKnowledgeAdd {
    boolean addKnowledgeAddListener(IKnowledgeAddListener listener);

    boolean removeKnowledgeAddListener(IKnowledgeAddListener listener);
    /**
     * id is a boxed Integer and may be null; accountId is a primitive int.
     */
    void knowledgeAdd(int accountId, Integer id, String subject, String content, String noticeJson);
}
