/*
 * Holds the data behind one notice about a question: the question author's fields (prefixed
 * quest), the sender's fields (prefixed send), a content string and creation date, the question's
 * counts and images, and its anonymity and alias settings. Every field is private and reached
 * through a plain getter and setter that store values as given, with no checks or derived values.
 * Unset int and boolean fields read as 0 or false, while the boxed questAccountId and sendSex read
 * as null.
 */
package com.torbeto.dianniu.data;

/**
 * 通知对应的问答数据
 *
 */
public class NoticeQuestData {

    private int questIsGood;
    private String questRealName;
    private String questHeadPic;
    private String questLabel;
    /**
     * The question author's sex is a primitive int that defaults to 0, while sendSex is a boxed
     * Integer that can be null; callers unboxing getSendSex into an int must handle null first.
     */
    private int questSex;
    private boolean questIsIndustryAuthority;
    private boolean sendIsIndustryAuthority;
    private Integer sendSex;
    private String content;
    private String createDate;
    /**
     * Boxed Integer, so it reads as null until set, unlike questId which reads 0.
     */
    private Integer questAccountId;
    private String questContent;
    private String questNoticeJson;
    /**
     * The field and both of its accessors use the quenst spelling, so renaming one means renaming
     * the others.
     */
    private int quenstVisitorCount;
    private int questForwardCount;
    private int questGoodCount;
    private int questAnswerCount;
    private String sendRealName;
    private String sendHeadPic;
    private String sendLabel;
    private int questId;
    /**
     * The question's images are held as one string, not a list; nothing in this class splits it.
     */
    private String questImgs;
    // 是否匿名
    private int anonymous;
    // 别名显示设置
    private int questShowAliasName;


    /**
     * Sender fields mirror the quest-prefixed author fields, each paired with a plain getter and
     * setter.
     */
    public String getSendRealName() {
        return sendRealName;
    }

    public void setSendRealName(String sendRealName) {
        this.sendRealName = sendRealName;
    }

    public String getSendHeadPic() {
        return sendHeadPic;
    }

    public void setSendHeadPic(String sendHeadPic) {
        this.sendHeadPic = sendHeadPic;
    }

    public String getSendLabel() {
        return sendLabel;
    }

    public void setSendLabel(String sendLabel) {
        this.sendLabel = sendLabel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }


    /**
     * Returns the boxed id, possibly null; unboxing it into an int while unset throws a
     * NullPointerException.
     */
    public Integer getQuestAccountId() {
        return questAccountId;
    }

    public void setQuestAccountId(Integer questAccountId) {
        this.questAccountId = questAccountId;
    }

    public String getQuestContent() {
        return questContent;
    }

    public void setQuestContent(String questContent) {
        this.questContent = questContent;
    }

    public String getQuestHeadPic() {
        return questHeadPic;
    }

    public void setQuestHeadPic(String questHeadPic) {
        this.questHeadPic = questHeadPic;
    }

    public String getQuestRealName() {
        return questRealName;
    }

    public void setQuestRealName(String questRealName) {
        this.questRealName = questRealName;
    }

    public String getQuestLabel() {
        return questLabel;
    }

    public void setQuestLabel(String questLabel) {
        this.questLabel = questLabel;
    }

    public int getQuestGoodCount() {
        return questGoodCount;
    }

    public void setQuestGoodCount(int questGoodCount) {
        this.questGoodCount = questGoodCount;
    }

    public int getQuestAnswerCount() {
        return questAnswerCount;
    }

    public void setQuestAnswerCount(int questAnswerCount) {
        this.questAnswerCount = questAnswerCount;
    }

    public int getQuenstVisitorCount() {
        return quenstVisitorCount;
    }

    public void setQuenstVisitorCount(int quenstVisitorCount) {
        this.quenstVisitorCount = quenstVisitorCount;
    }

    public int getQuestForwardCount() {
        return questForwardCount;
    }

    public void setQuestForwardCount(int questForwardCount) {
        this.questForwardCount = questForwardCount;
    }

    /**
     * Returns exactly what getQuestIsGood returns; both names read the one questIsGood field, an
     * int flag despite the is prefix.
     */
    public int isQuestIsGood() {
        return questIsGood;
    }

    public void setQuestIsGood(int questIsGood) {
        this.questIsGood = questIsGood;
    }

    public int getQuestShowAliasName() {
        return questShowAliasName;
    }

    public void setQuestShowAliasName(int questShowAliasName) {
        this.questShowAliasName = questShowAliasName;
    }

    public int getQuestId() {
        return questId;
    }

    public void setQuestId(int questId) {
        this.questId = questId;
    }

    public String getQuestImgs() {
        return questImgs;
    }

    public void setQuestImgs(String questImgs) {
        this.questImgs = questImgs;
    }

    /**
     * Second reader of questIsGood; setQuestIsGood is its only writer.
     */
    public int getQuestIsGood() {
        return questIsGood;
    }

    public boolean isQuestIsIndustryAuthority() {
        return questIsIndustryAuthority;
    }

    public String getQuestNoticeJson() {
        return questNoticeJson;
    }

    public void setQuestNoticeJson(String questNoticeJson) {
        this.questNoticeJson = questNoticeJson;
    }

    /**
     * The two authority flags take booleans, while the like and anonymity flags are ints.
     */
    public void setQuestIsIndustryAuthority(boolean questIsIndustryAuthority) {
        this.questIsIndustryAuthority = questIsIndustryAuthority;
    }

    public boolean isSendIsIndustryAuthority() {
        return sendIsIndustryAuthority;
    }

    public void setSendIsIndustryAuthority(boolean sendIsIndustryAuthority) {
        this.sendIsIndustryAuthority = sendIsIndustryAuthority;
    }

    public int getQuestSex() {
        return questSex;
    }

    public void setQuestSex(int questSex) {
        this.questSex = questSex;
    }

    public Integer getSendSex() {
        return sendSex;
    }

    public void setSendSex(Integer sendSex) {
        this.sendSex = sendSex;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }
}
