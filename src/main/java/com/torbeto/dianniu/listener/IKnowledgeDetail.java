package com.torbeto.dianniu.listener;

public interface IKnowledgeDetail {
    boolean addKnowledgeDetailListener(IKnowledgeDetailListener listener);

    boolean removeKnowledgeDetailListener(IKnowledgeDetailListener listener);
    /**
     * Argument order is accountId then knowledgeId; both are primitive ints.
     */
    void knowledgeDetail(int accountId,int knowledgeId);
}
