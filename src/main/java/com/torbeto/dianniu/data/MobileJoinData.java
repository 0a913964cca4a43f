package com.torbeto.dianniu.data;

/**
 * A checked mobile number that belongs to an account (MobileCheckData.joins).
 */
public class MobileJoinData {
    private String mobile;

    public String getMobile() {
        return mobile;
    }
}
