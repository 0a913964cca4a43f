/*
 * Pairs a trial id, kept as a String, with an int status and a user record, each behind a plain
 * getter and setter.
 */
package com.torbeto.dianniu.data;

/**
 * 试用品领取或邮寄状态
 *
 */

public class TrialOrderData {
    /**
     * 试用品的id
     */
    private String trialId;
    /**
     * 状态
     */
    private int status;
    /**
     * No default object, so getUserInfo returns null until set.
     */
    private AnswerUserInfo userInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AnswerUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(AnswerUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getTrialId() {
        return trialId;
    }

    public void setTrialId(String trialId) {
        this.trialId = trialId;
    }
}
