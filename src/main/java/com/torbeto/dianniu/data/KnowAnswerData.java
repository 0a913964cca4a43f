/*
 * One comment on a knowledge entry, with its like flag and count plus the commenter's user record.
 */
package com.torbeto.dianniu.data;

/**
 * 知识库评论
 */
public class KnowAnswerData {
    /**
     * 是否点赞
     */
    public int isGood;

    public int id;
    // 知识库id
    public int knowledgeId;
    // 评论内容
    public String content;
    // 点赞数量
    public int goodCount;
    public String noticeJson;

    public AnswerUserInfo userInfo;
}
