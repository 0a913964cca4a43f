package com.torbeto.dianniu.data;

/**
 * A resume in the list of resumes received for the user's recruits, and in the list of
 * collected resumes. sex is the text "0" or "1"; sexDesc is its label. userInfo may be null.
 */
public class RecReceiveData {
    private int id;
    private String post;
    private String salary;
    private String education;
    private String experience;
    private String address;
    private String name;
    private String sex;
    private String sexDesc;
    private String headPic;
    private String realName;
    private String label;
    private String createDate;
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

    public String getEducation() {
        return education;
    }

    public String getExperience() {
        return experience;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getSexDesc() {
        return sexDesc;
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

    public String getCreateDate() {
        return createDate;
    }

    public AnswerUserInfo getUserInfo() {
        return userInfo;
    }
}
