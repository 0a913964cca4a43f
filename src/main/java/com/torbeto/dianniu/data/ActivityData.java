/*
 * Plain holder of one activity's fields: poster name and picture, subject, start date, location as
 * text coordinates, counts and an embedded user record.
 */
package com.torbeto.dianniu.data;

@SuppressWarnings("unused")
public class ActivityData {
	public int id;
	public int accountId;
	public String realName;
	public String headPic;
	public String label;
	public String subject;
	public String content;
	public String startDate;
	public String longitude;
	public String latitude;
	public String address;
	public int inStatus;
	public int inCount;
	public int maxPersion;
	public int price;
	public int browseCount;
	public AnswerUserInfo userInfo;
	public int passCount;
}
