/*
 * Question-and-answer post whose equality and hashing depend only on id.
 */
package com.torbeto.dianniu.data;

import java.io.Serializable;

/**
 * 小牛圈问答
 */
public class QaResponse implements Serializable {
	/**
	 * Starts as an empty AnswerUserInfo, so it is non-null unless something assigns null.
	 */
	public AnswerUserInfo userInfo = new AnswerUserInfo();
	public Integer anonymous; // 是否匿名
	public int id;
	public int accountId;
	public String createDate;
	public String content;
	public String address;
	public String videoUrl;
	public String questImgs;
	public String noticeJson;
	public String lastUpdateDate;
	public String answerContent;
	public int top;
	public int advert;         // 是否广告
	public String advertToPageUrl;
	public int visitorCount;
	public int forwardCount;
	public int goodCount;

	public int answerCount;
	public int isGood;
	public int isFriend;
	public boolean isOwnSend;
	public int isLineShow;

	/**
	 * Two posts with the same id are equal even if every other field differs; the getClass check
	 * keeps objects of different classes unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		QaResponse other = (QaResponse) obj;
		if (id != other.id)
			return false;

		return true;
	}

	/**
	 * Derives the hash from id alone, matching equals; for example id 5 gives 31 * (31 * 1 + 1) +
	 * 5 = 997.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + 1;
		int tem = id;
		result = prime * result + tem;
		return result;
	}

}
