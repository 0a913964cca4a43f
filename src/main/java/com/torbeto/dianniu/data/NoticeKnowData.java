/*
 * Holds one knowledge notice as read-only fields; knowledgeId links it to the post, and createDate
 * is kept as text.
 */
package com.torbeto.dianniu.data;

/**
 * A notice about a knowledge post (knowledge helper).
 */
public class NoticeKnowData {
    private int knowledgeId;
    private String subject;
    private String content;
    private String createDate;

    public int getKnowledgeId() {
        return knowledgeId;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }
}
