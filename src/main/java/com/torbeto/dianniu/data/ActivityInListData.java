package com.torbeto.dianniu.data;

/**
 * One sign-up to an offline activity, as listed to the activity's publisher
 * (SignUpManagerActivity). status tells whether the publisher has agreed, refused or not yet
 * decided; it changes in place when the publisher decides.
 */
public class ActivityInListData {
    private int accountId;
    private int activityId;
    private String realName;
    private String headPic;
    private String mobile;
    private int status;

    public int getAccountId() {
        return accountId;
    }

    public int getActivityId() {
        return activityId;
    }

    public String getRealName() {
        return realName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getMobile() {
        return mobile;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
