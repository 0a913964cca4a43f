package com.torbeto.dianniu.data;

/**
 * One partner level with the user's status in it.
 */
public class PartnerDetailData {
    private int level;
    private int status;

    public int getLevel() {
        return level;
    }

    public int getStatus() {
        return status;
    }
}
