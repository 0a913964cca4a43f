/*
 * Stores the signed-in user's session and profile values in shared preferences through
 * SharedPreferencedUtils and exposes them through static getters and setters. The token, CDN
 * token, account id and sex are also kept in static fields, so later reads skip the preference
 * lookup; the other profile values are read from preferences on every call. Each preference access
 * calls DnApplication.getContext(), so that context must be usable before the first call. The
 * public static fields address, curLocation, cdndownUrl and isExpand are shared in-memory state
 * that any code can change.
 */
package com.torbeto.dianniu.logical;

import android.text.TextUtils;

import com.torbeto.dianniu.emojiUtils.SharedPreferencedUtils;

public class GlobalContext {

    /**
     * Not final, unlike videoUrl, so other code can replace it at run time; it ends with a slash
     * while videoUrl does not.
     */
    public static String cdndownUrl = "http://cdn.example/images/";
    public static final String videoUrl = "http://cdn.example";
    /**
     * These are the preference key names; renaming one leaves values stored under the old name
     * unread, so its getter falls back to a default such as false, null, -1 or 0.
     */
    private final static String CDNTOKEN_PREFERENCES = "cdntoken_preferences";
    private final static String TOKEN_PREFERENCES = "token_preferences";
    private final static String ACCOUNTID_PREFERENCES = "accountId_preferences";
    private final static String HEADPIC_PREFERENCES = "headPic_preferences";
    private final static String NICENAME_PREFERENCES = "niceName_preferences";
    private final static String ALIASNAME_PREFERENCES = "aliasName_preferences";
    private final static String SIGNATE_PREFERENCES = "signate_preferences";
    private final static String LABEL_PREFERENCES = "label_preferences";
    private final static String SEX_PREFERENCES = "sex_preferences";
    private final static String MOBILE_PREFERENCES = "mobile_preferences";
    private final static String ISINDUSTRYAUTHORITY_PREFERENCES = "isIndustryAuthority_preferences";
    private final static String ISPERFECTDATA_PREFERENCES = "isPerfectData_preferences";
    private static GlobalContext instance;
    public static String address = "";
    /**
     * In-memory copies: a null or empty token and an account id of 0 mean the value has not yet
     * been loaded from preferences.
     */
    private static String cacheToken = null;
    private static int cache_accountId = 0;
    private static String cdnToken = null;
    public static String curLocation = "";

    public static final int NUMCOLUMNS = 3;

    /**
     * -1 means both not loaded and not set, so a stored -1 cannot be told apart from a missing
     * value.
     */
    private static Integer sex = -1;   // 默认-1，表示未读取

    public GlobalContext instance() {
        if (instance == null) {
            instance = new GlobalContext();
        }
        return instance;
    }

    /**
     * Defaults to false when nothing is stored; it is read from preferences on every call, with no
     * copy kept in memory.
     */
    public static boolean getPerfectData() {
        return SharedPreferencedUtils.getBoolean(DnApplication.getContext(), ISPERFECTDATA_PREFERENCES, false);
    }

    public static void setPerfectData(boolean isPerfectData) {
        SharedPreferencedUtils.setBoolean(DnApplication.getContext(), ISPERFECTDATA_PREFERENCES, isPerfectData);
    }

    public static boolean getIndustryAuthority() {
        return SharedPreferencedUtils.getBoolean(DnApplication.getContext(), ISINDUSTRYAUTHORITY_PREFERENCES, false);
    }

    public static void setIndustryAuthority(boolean isIndustryAuthority) {
        SharedPreferencedUtils.setBoolean(DnApplication.getContext(), ISINDUSTRYAUTHORITY_PREFERENCES, isIndustryAuthority);
    }

    /**
     * Returns null when no value is stored; like the other profile strings, it is read from
     * preferences on each call.
     */
    public static String getHeadPic() {
        return SharedPreferencedUtils.getString(DnApplication.getContext(), HEADPIC_PREFERENCES, null);
    }

    public static void setHeadPic(String headPic){
        SharedPreferencedUtils.setString(DnApplication.getContext(), HEADPIC_PREFERENCES, headPic);
    }

    public static String getNiceName() {
        return SharedPreferencedUtils.getString(DnApplication.getContext(), NICENAME_PREFERENCES, null);
    }

    public static void setNiceName(String niceName){
        SharedPreferencedUtils.setString(DnApplication.getContext(), NICENAME_PREFERENCES, niceName);
    }

    public static String getAliasName() {
        return SharedPreferencedUtils.getString(DnApplication.getContext(), ALIASNAME_PREFERENCES, null);
    }

    public static void setAliasName(String alaisName){
        SharedPreferencedUtils.setString(DnApplication.getContext(), ALIASNAME_PREFERENCES, alaisName);
    }

    public static String getSignate() {
        return SharedPreferencedUtils.getString(DnApplication.getContext(), SIGNATE_PREFERENCES, null);
    }

    public static void setSignate(String signate){
        SharedPreferencedUtils.setString(DnApplication.getContext(), SIGNATE_PREFERENCES, signate);
    }

    public static String getLabel() {
        return SharedPreferencedUtils.getString(DnApplication.getContext(), LABEL_PREFERENCES, null);
    }

    public static void setLabel(String group){
        SharedPreferencedUtils.setString(DnApplication.getContext(), LABEL_PREFERENCES, group);
    }

    /**
     * Loads from preferences once, while the field is -1; if preferences also hold -1 or nothing,
     * every call reads them again. Example: a stored 1 gives 1 on the first call and the cached 1
     * after that.
     */
    public static Integer getSex() {
        if (sex == -1) {
            sex = SharedPreferencedUtils.getInteger(DnApplication.getContext(), SEX_PREFERENCES, -1);
        }
        return sex;
    }

    /**
     * null is stored as -1, so a following getSex returns -1, just as when nothing was ever saved.
     */
    public static void setSex(Integer sx){
        if (sx == null) {
            sex = -1;
        }
        else {
            sex = sx;
        }
        SharedPreferencedUtils.setInteger(DnApplication.getContext(), SEX_PREFERENCES, sex);
    }

    /**
     * Returns the memory copy when it is non-empty, otherwise reloads from preferences. Because
     * setCacheToken writes only to preferences, calling setCacheToken("B") while "A" is cached
     * still leaves this returning "A" until cleanCacheToken runs.
     */
    public static String getCacheToken() {
        if (!TextUtils.isEmpty(cacheToken)) {
            return cacheToken;
        } else {
            cacheToken = SharedPreferencedUtils.getString(DnApplication.getContext(), TOKEN_PREFERENCES);
            return cacheToken;
        }
    }

    /**
     * Clears only the memory copy; the stored token stays, so the next getCacheToken reloads it
     * from preferences.
     */
    public static void cleanCacheToken() {
        cacheToken = null;
    }

    public static void setCacheToken(String token){
        SharedPreferencedUtils.setString(DnApplication.getContext(), TOKEN_PREFERENCES, token);
    }

    /**
     * Reloads whenever the cached value is null or empty, so an empty stored token is looked up
     * again on every call.
     */
    public static String getCdnToken() {
        if (TextUtils.isEmpty(cdnToken)) {
            cdnToken = SharedPreferencedUtils.getString(DnApplication.getContext(), CDNTOKEN_PREFERENCES);
        }
        return cdnToken;
    }

    /**
     * Writes to preferences and updates the cached cdnToken, so getCdnToken returns the new value
     * at once.
     */
    public static void setCdnToken(String cdnToken){
        GlobalContext.cdnToken = cdnToken;
        SharedPreferencedUtils.setString(DnApplication.getContext(), CDNTOKEN_PREFERENCES, cdnToken);
    }

    /**
     * 0 means not loaded; when preferences hold 0 or no value, each call reads them again.
     */
    public static int getAccountId() {
        if (cache_accountId == 0) {
            cache_accountId = SharedPreferencedUtils.getInteger(DnApplication.getContext(), ACCOUNTID_PREFERENCES, 0);
        }
        return cache_accountId;
    }

    /**
     * Updates memory and preferences together, so getAccountId returns the new id at once; passing
     * 0 sends the next read back to preferences, which now hold 0 as well.
     */
    public static void setAccountId(int accountId){
        cache_accountId = accountId;
        SharedPreferencedUtils.setInteger(DnApplication.getContext(), ACCOUNTID_PREFERENCES, accountId);
    }

    /**
     * A shared flag kept only in memory and never written to preferences, so it starts as false
     * whenever the class is loaded.
     */
    public static boolean isExpand = false;
}
