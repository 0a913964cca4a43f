/*
 * Groups the session values a login yields: a session token, the account record, a CDN token, an
 * IM user signature, an environment name and an int version. Each field is private behind a plain
 * getter and setter; nothing is checked or derived, so an unset field stays null, or 0 for
 * version.
 */
package com.torbeto.dianniu.data;

public class LoginResponse {
    private String token;
    private AccountInfo accountInfo;
    private String cdnToken;
    private String tencentImUserSig;
    private String environmentName;
    private int version;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public String getCdnToken() {
        return cdnToken;
    }

    public void setCdnToken(String cdnToken) {
        this.cdnToken = cdnToken;
    }

    public String getEnvironmentName() {
        return environmentName;
    }

    public void setEnvironmentName(String environmentName) {
        this.environmentName = environmentName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getTencentImUserSig() {
        return tencentImUserSig;
    }

    public void setTencentImUserSig(String tencentImUserSig) {
        this.tencentImUserSig = tencentImUserSig;
    }
}
