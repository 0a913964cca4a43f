/*
 * Keeps per-user values (resume completeness, environment, score, partner flag, follow state, data
 * privacy, mobile, resume status, version code, signature, channel) behind getter and setter
 * pairs. Each pair delegates to SharedPreferencedUtils with the context fetched from
 * DnApplication.getContext() at call time, a fixed key string and, on reads, a default. Instances
 * hold no state of their own beyond the key constants, so a value written through one instance is
 * read back by the same key through any other.
 */
package com.torbeto.dianniu.logical;

import com.torbeto.dianniu.emojiUtils.SharedPreferencedUtils;

public class GlobalUserData {
    /**
     * Unlike the other keys this one is static. Each key string is the name a value is stored
     * under, so changing one leaves values written under the old string unread.
     */
    private static final String VERSIONCODE_PREFERENCES = "versionCode_preferences";

    // 简历是否完善文件名
    private final String ISPERFECTRESUME_PREFERENCES = "isPerfectResume_preferences";
    // 运行环境名
    private final String ENVIRONMENT_PREFERENCES = "environment_preferences";
    // 积分名
    private final String SCORE_PREFERENCES = "score_preferences";

    // 合伙人标志名
    private final String PARTNER_PREFERENCES = "partner_perferences";
    // 是否已关注
    private final String BEFRIEND_PREFERENCES = "beFriend_preferences";
    // 获取个人信息可见性
    private final String DATAPRIVACY_PREFERENCES = "dataprivacy_preferences";
    // 手机号文件名
    private final String MOBILE_PREFERENCES = "mobile_preferences";
    // 简历当前状态文件名
    private final String RESUMESTATUS_PREFERENCES = "resumestatus_preferences";
    // 用户签名名
    private final String USERSIG_PREFERENCES = "usersig_perferences";
    // 推广码文件名
    private final String USER_CHANNEL = "user_channel";

    /**
     * 获取简历是否完善
     */
    public boolean getPerfectResume() {
        // Reads false when nothing has been stored under the key, so a fresh install reports the
        // resume as incomplete.
        return SharedPreferencedUtils.getBoolean(DnApplication.getContext(),
                ISPERFECTRESUME_PREFERENCES, false);
    }

    /**
     * 设置简历是否完善
     */
    public void setPerfectResume(boolean isPerfectResume) {
        SharedPreferencedUtils.setBoolean(DnApplication.getContext(),
                ISPERFECTRESUME_PREFERENCES, isPerfectResume);
    }

    /**
     * 获取当前环境
     */
    public String getEnvironemt() {
        // Returns the empty string when no environment has been set, so "" means unset rather than
        // a named environment.
        return SharedPreferencedUtils.getString(DnApplication.getContext(),
                ENVIRONMENT_PREFERENCES, "");
    }

    /**
     * 设置当前环境
     */
    public void setEnvironment(String environment) {
        SharedPreferencedUtils.setString(DnApplication.getContext(),
                ENVIRONMENT_PREFERENCES, environment);
    }

    /**
     * 获取当前积分
     */
    public int getScore() {
        // Defaults to 0 when no score was saved. The setter overwrites rather than adds, so
        // accumulating points means reading, adding and writing back.
        return SharedPreferencedUtils.getInteger(DnApplication.getContext(),
                SCORE_PREFERENCES, 0);
    }

    /**
     * 设置当前积分
     */
    public void setScore(int score) {
        SharedPreferencedUtils.setInteger(DnApplication.getContext(),
                SCORE_PREFERENCES, score);
    }

    public int getBeFriend() {
        // Follow state is kept as a plain int and reads as 0 when never written. No values other
        // than that default are defined here.
        return SharedPreferencedUtils.getInteger(DnApplication.getContext(),
                BEFRIEND_PREFERENCES, 0);
    }

    public void setBeFriend(int beFriend) {
        SharedPreferencedUtils.setInteger(DnApplication.getContext(),
                BEFRIEND_PREFERENCES, beFriend);
    }

    public int getDataprivacy() {
        // Privacy visibility is also a bare int with default 0. setDataprivacy writes whatever it
        // is given, without a range check.
        return SharedPreferencedUtils.getInteger(DnApplication.getContext(),
                DATAPRIVACY_PREFERENCES, 0);
    }

    public void setDataprivacy(int dataprivacy) {
        SharedPreferencedUtils.setInteger(DnApplication.getContext(),
                DATAPRIVACY_PREFERENCES, dataprivacy);
    }

    /**
     * 获取当前手机号
     */
    public String getMobile() {
        // An empty string, not null, comes back for a number that was never stored.
        return SharedPreferencedUtils.getString(DnApplication.getContext(),
                MOBILE_PREFERENCES, "");
    }

    /**
     * 设置当前手机号
     */
    public void setMobile(String mobile) {
        SharedPreferencedUtils.setString(DnApplication.getContext(),
                MOBILE_PREFERENCES, mobile);
    }

    public int getResumeStatus() {
        return SharedPreferencedUtils.getInteger(DnApplication.getContext(),
                RESUMESTATUS_PREFERENCES, 0);
    }

    public void setResumeStatus(Integer status) {
        // A null status is stored as 0, the same value getResumeStatus returns when nothing is
        // stored. Clearing with null and never setting therefore read back alike.
        if (status == null)
            status = 0;
        SharedPreferencedUtils.setInteger(DnApplication.getContext(),
                RESUMESTATUS_PREFERENCES, status);
    }

    public int getVersionCode() {
        // Reads 0 until a version code has been stored through setVersionCode.
        return SharedPreferencedUtils.getInteger(DnApplication.getContext(),
                VERSIONCODE_PREFERENCES, 0);
    }

    public void setVersionCode(int versionCode) {
        SharedPreferencedUtils.setInteger(DnApplication.getContext(),
                VERSIONCODE_PREFERENCES, versionCode);
    }

    /**
     * 获取合伙人标志
     */
    public int getPartner() {
        // The partner flag defaults to 0 when absent; setPartner overwrites it with any int.
        return SharedPreferencedUtils.getInteger(DnApplication.getContext(),
                PARTNER_PREFERENCES, 0);
    }

    /**
     * 设置合伙人标志
     */
    public void setPartner(int partner) {
        SharedPreferencedUtils.setInteger(DnApplication.getContext(),
                PARTNER_PREFERENCES, partner);
    }

    /**
     * 获取用户签名
     */
    public String getUserSig() {
        // The signature comes back empty when none was saved. setUserSig stores whatever it is
        // given, including an empty value.
        return SharedPreferencedUtils.getString(DnApplication.getContext(),
                USERSIG_PREFERENCES, "");
    }

    /**
     * 设置用户签名
     */
    public void setUserSig(String userSig) {
        SharedPreferencedUtils.setString(DnApplication.getContext(),
                USERSIG_PREFERENCES, userSig);
    }

    // 获取推广码
    public String getChannel() {
        // The channel reads as "" until setChannel has stored one.
        return SharedPreferencedUtils.getString(DnApplication.getContext(),
                USER_CHANNEL, "");
    }

    // 设置推广码
    public void setChannel(String channel) {
        SharedPreferencedUtils.setString(DnApplication.getContext(),
                USER_CHANNEL, channel);
    }

}
