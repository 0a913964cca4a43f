package com.torbeto.dianniu.listener;

public interface IKnowledgeList {
    boolean addKnowledgeListListener(IKnowledgeListListener listener);

    boolean removeKnowledgeListListener(IKnowledgeListListener listener);

    /**
     * userId is a boxed Integer and may be null; keywords is passed as a String.
     */
    void knowledgeList(Integer userId, int category, String keywords, int page, int pageSize);
}
