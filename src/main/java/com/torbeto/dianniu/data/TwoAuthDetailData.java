package com.torbeto.dianniu.data;

/**
 * The user's industry authentication: the uploaded picture names and the audit status. id is
 * the application to resubmit after a refusal.
 */
public class TwoAuthDetailData {
    private int id;
    private String idBeforePic;
    private String idAfterPic;
    private String industryPic;
    private int status;

    public int getId() {
        return id;
    }

    public String getIdBeforePic() {
        return idBeforePic;
    }

    public String getIdAfterPic() {
        return idAfterPic;
    }

    public String getIndustryPic() {
        return industryPic;
    }

    public int getStatus() {
        return status;
    }
}
