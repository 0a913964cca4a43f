/*
 * Bundles a user record, a counts object and a list of answer entries.
 */
package com.torbeto.dianniu.data;

import java.util.List;

@SuppressWarnings("unused")
public class QuestAnswerData {
	public AnswerUserInfo userInfo;
	public QuestAnswerCountsData counts;
	public List<QuestAnswerListData> list;
}
