/*
 * Holds one recruit row. Setters exist for the editable text fields and for status and statusDesc,
 * while id, recruitCount, lastUpdateDate and the browse and delivery counts have only getters, so
 * an in-place edit cannot change them.
 */
package com.torbeto.dianniu.data;

/**
 * One recruit in the recruit lists. status 1 means recruiting, 0 stopped; statusDesc is its
 * label. The setters copy edits and status changes into the loaded row.
 */
public class RecruitListData {
    private int id;
    private String post;
    private String salary;
    private String tryout;
    /**
     * An int here but a String in RecruitAddData, so moving it between the two needs a conversion.
     */
    private int recruitCount;
    private String address;
    private String experience;
    private String education;
    private String describe;
    /**
     * status and statusDesc each have their own setter and neither updates the other, so a status
     * change must set both to keep the label in step.
     */
    private int status;
    private String statusDesc;
    /**
     * Kept as text with no setter, so an edit copied in place does not refresh it.
     */
    private String lastUpdateDate;
    private int browseCount;
    private int deliveryCount;

    public int getId() {
        return id;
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

    public int getRecruitCount() {
        return recruitCount;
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

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public int getDeliveryCount() {
        return deliveryCount;
    }
}
