/*
 * Four int counters and an int collect flag, all public.
 */
package com.torbeto.dianniu.data;

@SuppressWarnings("unused")
	public class QuestAnswerCountsData {
		public int visitorCount;
		public int forwardCount;
		public int goodCount;
		public int answerCount;
		public int isCollect;
	}
