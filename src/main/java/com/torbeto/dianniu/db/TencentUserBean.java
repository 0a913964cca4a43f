package com.torbeto.dianniu.db;

/**
 * An IM user's profile as cached on the device: the nick name and avatar URL shown for a
 * conversation.
 */
public class TencentUserBean {
    private String niceName;
    private String faceUrl;

    public TencentUserBean(String niceName, String faceUrl) {
        this.niceName = niceName;
        this.faceUrl = faceUrl;
    }

    public String getNiceName() {
        return niceName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
