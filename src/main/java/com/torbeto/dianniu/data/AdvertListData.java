package com.torbeto.dianniu.data;

/**
 * One advert of the exchange list. status 2 means the exchange is over and the advert leads to
 * the question questId. SendAdActivity also builds one locally from the form.
 */
public class AdvertListData {
    private int id;
    private int questId;
    private String content;
    private String advertImage;
    private String toPageUrl;
    private int status;
    private String auditContent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQuestId() {
        return questId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdvertImage() {
        return advertImage;
    }

    public void setAdvertImage(String advertImage) {
        this.advertImage = advertImage;
    }

    public String getToPageUrl() {
        return toPageUrl;
    }

    public void setToPageUrl(String toPageUrl) {
        this.toPageUrl = toPageUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAuditContent() {
        return auditContent;
    }
}
