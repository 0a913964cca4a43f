/*
 * User record shared by several holders here; sex is a boxed Integer, so it can be null where the
 * other numeric fields read 0.
 */
package com.torbeto.dianniu.data;

@SuppressWarnings("unused")
public class AnswerUserInfo {
	public int accountId;
	public String realName;
	public String mobile;
	public String headPic;
	public int isFollow;
	public int score;
	public String label;
	public int partner;
	public Integer sex;
	public boolean isIndustryAuthority;
}
