package com.torbeto.dianniu.data;

/**
 * One trial product in the trial lists. price is text and may be empty. TrialDesc adds the
 * detail fields.
 */
public class TrialData {
    private int id;
    private String name;
    private String image;
    private String price;
    private String statusDesc;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getStatusDesc() {
        return statusDesc;
    }
}
