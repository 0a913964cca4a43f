/*
 * Holds a system notice's text and creation date as read-only strings.
 */
package com.torbeto.dianniu.data;

/**
 * A system notice.
 */
public class NoticeSystemData {
    private String content;
    private String createDate;

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }
}
