package com.torbeto.dianniu.data;

/**
 * The signature that authorises a video upload.
 */
public class SignateData {
    private String signature;

    public String getSignature() {
        return signature;
    }
}
