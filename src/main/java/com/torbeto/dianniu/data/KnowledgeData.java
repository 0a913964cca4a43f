/*
 * Carries one knowledge-base entry: subject, full and short content, audit state and reason, price
 * in point coupons, the reader's like, collect and paid flags, aggregate counts and the author's
 * user record. All state sits in private fields reached through plain getters and setters with no
 * checks or side effects, so any value, including null strings, is stored as given. The three
 * static codes name the values the status field is meant to hold.
 */
package com.torbeto.dianniu.data;

public class KnowledgeData {
    /**
     * Static, so shared by every instance; compare getStatus() against these, for example a status
     * of 3 equals STATUS_REFUSE.
     */
    public static int STATUS_INIT = 1;
    public static int STATUS_PASS = 2;
    public static int STATUS_REFUSE = 3;

    private int id;
    private String subject;
    // 点数卷
    private int score;
    // 是否需要点数卷
    private int isScoreBuy;
    // 是否阅读付费过
    private int lookAccountScore;
    // 是否收藏
    private int isCollect;
    private String content;
    // 1:初始化，2: 通过，3: 拒绝
    private int status;
    private String auditContent;
    private String shortContent;
    private String noticeJson;

    /**
     * Author record with no default object; it stays null until setUserInfo is called, so readers
     * must check it.
     */
    private AnswerUserInfo userInfo;
    // 访问次数
    private int visitorCount;
    // 转发次数
    private int forwardCount;
    // 点赞次数
    private int goodCount;
    // 回答知识库的数量
    private int answerCount;
    // 是否点赞
    private int isGood;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getVisitorCount() {
        return visitorCount;
    }

    public void setVisitorCount(int visitorCount) {
        this.visitorCount = visitorCount;
    }

    public int getForwardCount() {
        return forwardCount;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getIsGood() {
        return isGood;
    }

    public void setIsGood(int isGood) {
        this.isGood = isGood;
    }

    public AnswerUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(AnswerUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Short content is kept apart from content; neither setter derives one from the other.
     */
    public String getShortContent() {
        return shortContent;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public String getAuditContent() {
        return auditContent;
    }

    public void setAuditContent(String auditContent) {
        this.auditContent = auditContent;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Meant to hold one of the STATUS_ codes, but the setter accepts any int without checking.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getIsScoreBuy() {
        return isScoreBuy;
    }

    public void setIsScoreBuy(int isScoreBuy) {
        this.isScoreBuy = isScoreBuy;
    }

    public int getLookAccountScore() {
        return lookAccountScore;
    }

    public void setLookAccountScore(int lookAccountScore) {
        this.lookAccountScore = lookAccountScore;
    }

    /**
     * Despite the boolean-style name this returns the int collect flag, and its setter is
     * setCollect rather than setIsCollect.
     */
    public int isCollect() {
        return isCollect;
    }

    public void setCollect(int collect) {
        isCollect = collect;
    }
}
