/*
 * Adds and removes IKnowledgeDelListener callbacks, and deletes by userId followed by knowledgeId,
 * both primitive ints.
 */
package com.torbeto.dianniu.listener;

public interface IKnowledgeDel {
    boolean addKnowledgeDelListener(IKnowledgeDelListener listener);

    boolean removeKnowledgeDelListener(IKnowledgeDelListener listener);

    void knowledgeDel(int userId, int knowledgeId);
}
