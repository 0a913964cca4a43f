/*
 * Plain holder for one friend of the address book. SortAdapter reads it to draw a row, and
 * PinyinComparator reads it through getSortLetters to order the list. Its setters store values
 * without checks. sortLetters has to be set, and non-empty, before sorting and display:
 * compareLetters calls compareTo on it unless it is "#", and the adapter takes its first char.
 */
package com.torbeto.dianniu.indexView;

/**
 * A friend in the address book (ConversationBook2), with the index letter it is sorted under:
 * "A"–"Z" or "#". sex is an Integer and may be null.
 */
public class SortModel {
    private int friendId;
    private String name;
    private String url;
    private String label;
    /**
     * Boxed so that an unknown sex can stay null; it is handed as is to Utils.showSex.
     */
    private Integer sex;
    private int partner;
    private boolean industryAuthority;
    /**
     * One of "A" to "Z" or "#", so it both orders the row and heads its group.
     */
    private String sortLetters;

    public int getFriendId() {
        return friendId;
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public int getPartner() {
        return partner;
    }

    public void setPartner(int partner) {
        this.partner = partner;
    }

    public boolean isIndustryAuthority() {
        return industryAuthority;
    }

    public void setIndustryAuthority(boolean industryAuthority) {
        this.industryAuthority = industryAuthority;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
