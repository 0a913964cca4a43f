package com.torbeto.dianniu.data;

/**
 * One resume in the job list and in the list of resumes the user has delivered to. sex is the
 * text "0" or "1". userInfo may be null; name and sex are shown then.
 */
public class JobListData {
    private int id;
    private String post;
    private String salary;
    private String address;
    private String experience;
    private String education;
    private String createDate;
    private String lastUpdateDate;
    private String name;
    private String sex;
    private AnswerUserInfo userInfo;

    public int getId() {
        return id;
    }

    public String getPost() {
        return post;
    }

    public String getSalary() {
        return salary;
    }

    public String getAddress() {
        return address;
    }

    public String getExperience() {
        return experience;
    }

    public String getEducation() {
        return education;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public AnswerUserInfo getUserInfo() {
        return userInfo;
    }
}
