/*
 * Holds one interview invitation as read-only fields; no setter exists, so a loaded notice cannot
 * be changed. The inviter appears both through accountId, headPic, realName and label and through
 * userInfo.
 */
package com.torbeto.dianniu.data;

/**
 * An interview invitation from the job helper: who invites, for which post, when and where.
 */
public class NoticeJobData {
    private int accountId;
    private String headPic;
    private String realName;
    private String label;
    private String mobile;
    private String post;
    /**
     * The interview time is kept as text, so no date parsing happens here.
     */
    private String facetime;
    private String address;
    private String createDate;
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

    public String getMobile() {
        return mobile;
    }

    public String getPost() {
        return post;
    }

    public String getFacetime() {
        return facetime;
    }

    public String getAddress() {
        return address;
    }

    public String getCreateDate() {
        return createDate;
    }

    public AnswerUserInfo getUserInfo() {
        return userInfo;
    }
}
