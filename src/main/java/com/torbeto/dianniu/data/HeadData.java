/*
 * Base record of a person's display fields; QuestAnswerListData extends it, so every field here is
 * inherited there.
 */
package com.torbeto.dianniu.data;

public class HeadData {
    public int friendId;
    public int followId;
    public int followStatus;
    public int accountId;
    public int partner;
    public Integer sex;
    public String realName;
    public String label;
    public String headPic;
    public String remark;
    public int isFollow;
    public boolean isIndustryAuthority;
}
