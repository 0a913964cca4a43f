package com.torbeto.dianniu.data;

/**
 * A user found by the friend search (AccountSearchManager) or offered by the friend
 * recommendation (FriendRecommendManager). sex is an Integer and may be null.
 */
public class AccountData {
    private int id;
    private String headPic;
    private String realName;
    private String label;
    private Integer sex;
    private int partner;
    private boolean isIndustryAuthority;

    public int getId() {
        return id;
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

    public Integer getSex() {
        return sex;
    }

    public int getPartner() {
        return partner;
    }

    public boolean getIsIndustryAuthority() {
        return isIndustryAuthority;
    }
}
