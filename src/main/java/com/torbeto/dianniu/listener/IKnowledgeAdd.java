package com.torbeto.dianniu.listener;

public interface IKnowledgeAdd {
    boolean addKnowledgeAddListener(IKnowledgeAddListener listener);

    boolean removeKnowledgeAddListener(IKnowledgeAddListener listener);
    /**
     * companyId is a boxed Integer and may be null; category is a primitive int.
     */
    void knowledgeAdd(int category, Integer companyId, String name, String content, String fileUrls);
}
