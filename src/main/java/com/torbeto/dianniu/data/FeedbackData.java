package com.torbeto.dianniu.data;

/**
 * One piece of the user's own feedback, with the reply if there is one.
 */
public class FeedbackData {
    private String content;
    private String replyContent;
    private String createDate;

    public String getContent() {
        return content;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getCreateDate() {
        return createDate;
    }
}
