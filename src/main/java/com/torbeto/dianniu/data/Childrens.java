/*
 * One child entry listed under a QuestAnswerListData answer, holding content and noticeJson
 * strings.
 */
package com.torbeto.dianniu.data;

@SuppressWarnings("unused")
public class Childrens {
    public int id;
    public String name;
    public int accountId;
    public String content;
    public String noticeJson;
}
