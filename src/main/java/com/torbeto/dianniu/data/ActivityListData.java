package com.torbeto.dianniu.data;

/**
 * One offline activity in the released, joined and nearby lists. userInfo is the publisher;
 * the list adapters read it without a null check. The setters copy an edit made on the detail
 * screen back into the loaded row.
 */
public class ActivityListData {
    private int id;
    private String subject;
    private String startDate;
    private String address;
    private int maxPersion;
    private int price;
    private int browseCount;
    private int inCount;
    private int passCount;
    private String inStatusDesc;
    private String headPic;
    private String realName;
    private String label;
    private AnswerUserInfo userInfo;

    public int getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getMaxPersion() {
        return maxPersion;
    }

    public void setMaxPersion(int maxPersion) {
        this.maxPersion = maxPersion;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public int getInCount() {
        return inCount;
    }

    public void setInCount(int inCount) {
        this.inCount = inCount;
    }

    public int getPassCount() {
        return passCount;
    }

    public String getInStatusDesc() {
        return inStatusDesc;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getRealName() {
        return realName;
    }

    public String getLabel() {
        return label;
    }

    public AnswerUserInfo getUserInfo() {
        return userInfo;
    }
}
