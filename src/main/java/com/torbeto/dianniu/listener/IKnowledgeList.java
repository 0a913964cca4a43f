package com.torbeto.dianniu.listener;

public interface IKnowledgeList {
    boolean addKnowledgeListListener(IKnowledgeListListener listener);

    boolean removeKnowledgeListListener(IKnowledgeListListener listener);

    /**
     * accountId is a boxed Integer and may be null; searchKey is passed as a String.
     */
    void knowledgeList(Integer accountId, int type, String searchKey, int page, int rows);
}
