package com.torbeto.dianniu.data;

/**
 * A contact's mobile number with flag 1 when it belongs to an account, 0 when it does not.
 * MobileCheckManager builds these from MobileCheckData.
 */
public class MobileData {
    private String mobile;
    private int flag;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
