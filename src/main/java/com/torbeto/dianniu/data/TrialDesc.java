/*
 * Extends TrialData with the detail of one trial item: its score, user record, audit status, dates
 * and reason, level and its description, and applicant and winner figures, with the winner and
 * applicant lists each kept as a single string. Every field is private behind a plain getter and
 * setter that stores values as given, with no checks or derived values. Fields whose setter is
 * never called stay 0, false or null.
 */
package com.torbeto.dianniu.data;

/**
 * 试用品详情对象
 *
 */

public class TrialDesc extends TrialData {
    private int score;
    private AnswerUserInfo userInfo;
    /**
     * status and joinStatus are separate ints; their setters accept any value without checking a
     * range.
     */
    private int status;
    private String levelDesc;
    private int level;
    /**
     * Dates are strings stored as given; nothing here parses or orders them.
     */
    private String createDate;
    private String auditDate;
    /*
     * 申请人数
     */
    private int alreadyJoinCount;
    /**
     * enoughCount is an int next to the boolean enough; the class never derives one from the
     * other, so both must be set together.
     */
    private int enoughCount;
    /*
     * 中奖名单
     */
    private String lucky;
    /**
     * luckyCount and alreadyLuckyCount are separate counts, each written only by its own setter.
     */
    private int luckyCount;
    /*
     * 申请名单
     */
    private String apply;
    private int alreadyLuckyCount;
    private boolean enough;
    private int joinStatus;
    private String updateDate;
    /**
     * Primitive int, so it reads 0 until setAuditStaffId runs.
     */
    private int auditStaffId;
    /*
     * 审核原因
     */
    private String auditContent;


    /**
     * May return null until setUserInfo runs; the field has no default object, unlike the one in
     * QaResponse.
     */
    public AnswerUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(AnswerUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Returns the winner list as one string; no parsing into entries happens here.
     */
    public String getLucky() {
        return lucky;
    }

    public void setLucky(String lucky) {
        this.lucky = lucky;
    }

    public String getApply() {
        return apply;
    }

    public void setApply(String apply) {
        this.apply = apply;
    }

    public int getLuckyCount() {
        return luckyCount;
    }

    public void setLuckyCount(int luckyCount) {
        this.luckyCount = luckyCount;
    }

    public int getEnoughCount() {
        return enoughCount;
    }

    public void setEnoughCount(int enoughCount) {
        this.enoughCount = enoughCount;
    }

    public int getAlreadyLuckyCount() {
        return alreadyLuckyCount;
    }

    public void setAlreadyLuckyCount(int alreadyLuckyCount) {
        this.alreadyLuckyCount = alreadyLuckyCount;
    }

    public boolean isEnough() {
        return enough;
    }

    public void setEnough(boolean enough) {
        this.enough = enough;
    }


    public String getLevelDesc() {
        return levelDesc;
    }

    public void setLevelDesc(String levelDesc) {
        this.levelDesc = levelDesc;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAuditDate() {
        return auditDate;
    }

    public void setAuditDate(String auditDate) {
        this.auditDate = auditDate;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public int getAuditStaffId() {
        return auditStaffId;
    }

    public void setAuditStaffId(int auditStaffId) {
        this.auditStaffId = auditStaffId;
    }

    public String getAuditContent() {
        return auditContent;
    }

    public void setAuditContent(String auditContent) {
        this.auditContent = auditContent;
    }

    public int getAlreadyJoinCount() {
        return alreadyJoinCount;
    }

    public void setAlreadyJoinCount(int alreadyJoinCount) {
        this.alreadyJoinCount = alreadyJoinCount;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }
}
