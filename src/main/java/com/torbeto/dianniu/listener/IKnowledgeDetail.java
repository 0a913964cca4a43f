package com.torbeto.dianniu.listener;

public interface IKnowledgeDetail {
    boolean addKnowledgeDetailListener(IKnowledgeDetailListener listener);

    boolean removeKnowledgeDetailListener(IKnowledgeDetailListener listener);
    /**
     * Argument order is userId then knowId; both are primitive ints.
     */
    void knowledgeDetail(int userId,int knowId);
}
