/*
 * Answer entry adding ids, like state, child replies and text to the person fields inherited from
 * HeadData.
 */
package com.torbeto.dianniu.data;

import com.torbeto.dianniu.adapter.ComReplyAdapter;

import java.util.List;

@SuppressWarnings("unused")
public class QuestAnswerListData extends HeadData {
	public int questId;
	public int id;
	public int knowledgeId;
	public int pid;
	public int isGood;
	public int goodCount;
	public int childrensCount;
	public Integer anonymous; // 是否匿名
	public String aliasName;
	public String createDate;
	public String content;
	public AnswerUserInfo userInfo;
	public List<Childrens> childrens;
	public String answerImgs;
	/**
	 * Each entry keeps its own ComReplyAdapter reference alongside its data.
	 */
	public ComReplyAdapter adapter;
	public String noticeJson;

}
