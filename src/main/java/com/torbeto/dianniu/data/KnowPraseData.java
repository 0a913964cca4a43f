/*
 * Link piece holding content, type, an int index and noticeJson.
 */
package com.torbeto.dianniu.data;

/**
 * 知识库超链接
 */

public class KnowPraseData {
    /**
     * 超链接
     */
    public String content;
    /**
     * 链接类型
     */
    public int type;
    public int index;
    public String noticeJson;
}
