package com.torbeto.dianniu.data;

/**
 * A request to become the user's agent (AgentActivity). status tells whether it is still open
 * or already agreed or refused.
 */
public class NoticeHandData {
    private int accountId;
    private String headPic;
    private String realName;
    private String label;
    private int status;
    private AnswerUserInfo userInfo;

    public int getAccountId() {
        return accountId;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getRealName() {
        return realName;
    }

    public String getLabel() {
        return label;
    }

    public int getStatus() {
        return status;
    }

    public AnswerUserInfo getUserInfo() {
        return userInfo;
    }
}
