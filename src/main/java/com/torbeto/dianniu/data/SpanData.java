package com.torbeto.dianniu.data;

/**
 * One @-mention found in a text: where it starts (index), how many characters it covers
 * (counts), the mentioned account and the shown text (vaule). Built by Utils and sorted by index
 * with SortByIndex.
 */
public class SpanData {
    private int index;
    private int counts;
    private int accountId;
    private String vaule;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getVaule() {
        return vaule;
    }

    public void setVaule(String vaule) {
        this.vaule = vaule;
    }
}
