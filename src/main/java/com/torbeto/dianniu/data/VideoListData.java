package com.torbeto.dianniu.data;

/**
 * An e-commerce video in the video lists and on its detail page. desc holds the detail images
 * in the form PictureDownloadUtils.videoStringToList reads; price is text and may be empty.
 */
public class VideoListData {
    private int id;
    private String title;
    private String price;
    private String cover;
    private String url;
    private String desc;
    private AnswerUserInfo userInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public AnswerUserInfo getUserInfo() {
        return userInfo;
    }
}
