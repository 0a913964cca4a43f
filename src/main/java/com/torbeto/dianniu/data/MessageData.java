package com.torbeto.dianniu.data;

/**
 * One row of MessageListAdapter: a conversation's name, last message, date and unread count.
 */
public class MessageData {
    private String name;
    private String lastMsg;
    private String date;
    private int number;

    public String getName() {
        return name;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public String getDate() {
        return date;
    }

    public int getNumber() {
        return number;
    }
}
