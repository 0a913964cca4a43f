/*
 * Carries one channel row; every field is read-only except unReadCount, the one value a caller can
 * change on a loaded object.
 */
package com.torbeto.dianniu.data;

/**
 * One channel of the message list (helpers and notices), with its unread count.
 */
public class ChatNotifyData {
    private int id;
    private String name;
    private String iconUrl;
    private String lastContent;
    private String lastUpdateDate;
    /**
     * An int, so it reads 0 unless a value was given or set.
     */
    private int unReadCount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLastContent() {
        return lastContent;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
