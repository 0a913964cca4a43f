/*
 * Holds one resume; every field is read-only except iscollect, the one value a caller can change
 * on a loaded object. Personal details appear both as plain fields here and inside userInfo, which
 * code must null-check before reading it.
 */
package com.torbeto.dianniu.data;

/**
 * A job seeker's resume (job detail). describe holds the work experience in the form
 * Utils.parseWorkData reads. sex is the text "0" or "1". userInfo may be null; name and sex
 * are shown then.
 */
public class JobDetailData {
    private int id;
    private String post;
    private String salary;
    private String tryout;
    private String address;
    private String experience;
    private String education;
    private String describe;
    private String mobile;
    private String name;
    /**
     * Text rather than int, so compare it with the strings "0" and "1" using equals, since == on
     * strings checks identity, not content.
     */
    private String sex;
    private String headPic;
    private String realName;
    private String label;
    /**
     * An int flag, not a boolean; it reads 0 until it is filled or set.
     */
    private int iscollect;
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

    public String getTryout() {
        return tryout;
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

    public String getDescribe() {
        return describe;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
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

    public int getIscollect() {
        return iscollect;
    }

    public void setIscollect(int iscollect) {
        this.iscollect = iscollect;
    }

    public AnswerUserInfo getUserInfo() {
        return userInfo;
    }
}
