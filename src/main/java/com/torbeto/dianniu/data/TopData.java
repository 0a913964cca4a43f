package com.torbeto.dianniu.data;

/**
 * 顶部数据
 */
public class TopData {
    /**
     * content may be null when absent.
     */
    public int id;
    /**
     * content 内容
     */
    public String content;


}
