/*
 * Pairs the list of posts with the list of top entries.
 */
package com.torbeto.dianniu.data;

import java.util.List;

/**
 * 小牛圈问答
 */
public class QuestV1Data {
	public List<QaResponse> questList;
	public List<TopData> topList;
}
