package com.torbeto.dianniu.data;

/**
 * The draft of a knowledge post, kept per account by KnowDbHelper. knowledgeId is 0 for a new
 * post and the post's id while an existing one is edited.
 */
public class KnowHisData {
    private int accountId;
    private int knowledgeId;
    private String subject;
    private String content;
    private String noticeJson;

    public int getAccountId() {
        return accountId;
    }

    public void setAccoundId(int accountId) {
        this.accountId = accountId;
    }

    public int getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(int knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNoticeJson() {
        return noticeJson;
    }

    public void setNoticeJson(String noticeJson) {
        this.noticeJson = noticeJson;
    }
}
