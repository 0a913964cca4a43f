/*
 * Holds the account fields of a login answer and offers getters only. With no setters or
 * constructor, these fields can only be set from outside by reflection, for example by a JSON
 * mapper. sex and resumeStatus are boxed and may be null, so a caller must check them before
 * unboxing. The int and boolean fields stay 0 and false unless they are set.
 */
package com.torbeto.dianniu.data;

/**
 * The account part of the login answer (LoginResponse.accountInfo).
 */
public class AccountInfo {
    private int id;
    private String mobile;
    private String realName;
    private String aliasName;
    private String headPic;
    private String describe;
    private String label;
    private String channel;
    /**
     * Assigning a null from getSex() to an int throws NullPointerException during auto-unboxing.
     */
    private Integer sex;
    /**
     * Also nullable; the same unboxing caution applies.
     */
    private Integer resumeStatus;
    private int score;
    private int beFriend;
    private int dataPrivacy;
    private int partner;
    private boolean isPerfectResume;
    private boolean isPerfectData;
    private boolean isIndustryAuthority;

    public int getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRealName() {
        return realName;
    }

    public String getAliasName() {
        return aliasName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getDescribe() {
        return describe;
    }

    public String getLabel() {
        return label;
    }

    public String getChannel() {
        return channel;
    }

    public Integer getSex() {
        return sex;
    }

    public Integer getResumeStatus() {
        return resumeStatus;
    }

    public int getScore() {
        return score;
    }

    public int getBeFriend() {
        return beFriend;
    }

    public int getDataPrivacy() {
        return dataPrivacy;
    }

    public int getPartner() {
        return partner;
    }

    public boolean getIsPerfectResume() {
        return isPerfectResume;
    }

    public boolean isPerfectData() {
        return isPerfectData;
    }

    public boolean isIndustryAuthority() {
        return isIndustryAuthority;
    }
}
