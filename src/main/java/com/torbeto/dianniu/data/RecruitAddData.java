/*
 * Unlike most data classes here, nearly every field has a setter, so an instance can be filled
 * field by field in code. statusDesc, mobile and userInfo have only getters and stay null on an
 * instance built that way.
 */
package com.torbeto.dianniu.data;

/**
 * A recruit as shown on its detail page. status 1 means recruiting, 0 stopped;
 * deliverStatus 0 means the user has not applied yet. RecruitReleaseActivity also builds one
 * from a just-published RecruitListData.
 */
public class RecruitAddData {
    private int id;
    /**
     * accountId can be set here; on a recruit built in code it stays 0 unless set.
     */
    private int accountId;
    private String post;
    private String salary;
    private String tryout;
    /**
     * Text here, while RecruitListData keeps it as an int, so copying between the two needs a
     * conversion such as String.valueOf.
     */
    private String recruitCount;
    private String address;
    private String experience;
    private String education;
    private String describe;
    /**
     * Changing status through setStatus leaves statusDesc as it was, since this class has no
     * setter for the label.
     */
    private int status;
    private String statusDesc;
    /**
     * Can be changed in place with its setter; it is 0 on an instance where it was never filled or
     * set.
     */
    private int deliverStatus;
    private String mobile;
    private AnswerUserInfo userInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getTryout() {
        return tryout;
    }

    public void setTryout(String tryout) {
        this.tryout = tryout;
    }

    public String getRecruitCount() {
        return recruitCount;
    }

    public void setRecruitCount(String recruitCount) {
        this.recruitCount = recruitCount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public int getDeliverStatus() {
        return deliverStatus;
    }

    public void setDeliverStatus(int deliverStatus) {
        this.deliverStatus = deliverStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public AnswerUserInfo getUserInfo() {
        return userInfo;
    }
}
