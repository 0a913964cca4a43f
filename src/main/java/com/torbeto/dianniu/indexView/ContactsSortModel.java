package com.torbeto.dianniu.indexView;

import android.graphics.Bitmap;

/**
 * A phone contact in the invite list (InviteFriendActivity), with the index letter it is sorted
 * under: "A"–"Z" or "#". flag is 1 when the mobile number already belongs to an account, 0 when
 * it does not.
 */
public class ContactsSortModel {
    private String name;
    private String mobile;
    private Bitmap bitmap;
    private int flag;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
