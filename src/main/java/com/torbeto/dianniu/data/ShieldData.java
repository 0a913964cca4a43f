/*
 * Holds one shielded account as read-only fields; accountId identifies the account, while headPic,
 * realName and label describe it.
 */
package com.torbeto.dianniu.data;

/**
 * An account the user has shielded or blacklisted.
 */
public class ShieldData {
    private int accountId;
    private String headPic;
    private String realName;
    private String label;

    public int getAccountId() {
        return accountId;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getRealName() {
        return realName;
    }

    public String getLabel() {
        return label;
    }
}
