package com.torbeto.dianniu.data;

/**
 * The JSON held by an app QR code: an account's card (accountId, as text) or a login code
 * (loginQRcode).
 */
public class QrCodeData {
    private String accountId;
    private String loginQRcode;

    public String getAccountId() {
        return accountId;
    }

    public String getLoginQRcode() {
        return loginQRcode;
    }
}
