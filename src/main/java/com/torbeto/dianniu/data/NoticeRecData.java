package com.torbeto.dianniu.data;

/**
 * A notice from the recruit helper: someone applied to the user's recruit, with the resume
 * jobId.
 */
public class NoticeRecData {
    private int jobId;
    private String headPic;
    private String realName;
    private String label;
    private String post;
    private String createDate;
    private AnswerUserInfo userInfo;

    public int getJobId() {
        return jobId;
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

    public String getPost() {
        return post;
    }

    public String getCreateDate() {
        return createDate;
    }

    public AnswerUserInfo getUserInfo() {
        return userInfo;
    }
}
