/*
 * Carries one user's profile for display and for the own-info editors. Fields with a setter
 * (realName, describe, sex, isFollow, friendStatus, industry, post, platform, province and city)
 * can be changed on the loaded object. The rest, such as id, score, partner and the follow and fan
 * counts, have only getters and keep the values they were filled with.
 */
package com.torbeto.dianniu.data;

/**
 * A user's profile as shown on the profile page and the own-info screens. sex is an Integer
 * and may be null. isFollow, isFriend and beFriend are 0/1 flags.
 */
public class HeadInfoData {
    private int id;
    private String headPic;
    private String realName;
    private String label;
    private String describe;
    /**
     * Integer rather than int, so an absent sex stays null; unboxing it into an int without a null
     * check throws a NullPointerException.
     */
    private Integer sex;
    private int partner;
    private int score;
    /**
     * Unlike isFollow and isFriend below, these two are booleans, so they read false when absent.
     */
    private boolean isIndustryAuthority;
    private boolean isPerfectData;
    /**
     * Compare these with 0 or 1; an unset value reads as 0.
     */
    private int isFollow;
    private int isFriend;
    /**
     * Unlike isFriend, friendStatus has a setter, so it is the friend field a caller can change in
     * place.
     */
    private int friendStatus;
    private int beFriend;
    private String friendRemarkName;
    private int followCount;
    private int fansCount;
    private String industry;
    private String post;
    private String platform;
    private String province;
    private String city;

    public int getId() {
        return id;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getLabel() {
        return label;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public Integer getSex() {
        return sex;
    }

    /**
     * Accepts null, which puts sex back to the unset state that getSex reports as null.
     */
    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public int getPartner() {
        return partner;
    }

    public int getScore() {
        return score;
    }

    public boolean getIsIndustryAuthority() {
        return isIndustryAuthority;
    }

    public boolean getIsPerfectData() {
        return isPerfectData;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public int getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(int friendStatus) {
        this.friendStatus = friendStatus;
    }

    public int getBeFriend() {
        return beFriend;
    }

    public String getFriendRemarkName() {
        return friendRemarkName;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
