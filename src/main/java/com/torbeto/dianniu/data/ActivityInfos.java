/*
 * One joiner entry; unlike the other records here, its accountId is a String rather than an int.
 */
package com.torbeto.dianniu.data;

@SuppressWarnings("unused")
public class ActivityInfos {
	public String realName;
	public String headPic;
	public String label;
	public String accountId;

}
