/*
 * Stores app settings and login data in one private SharedPreferences file held in the static
 * mSettingPreferences. This covers first-open and first-video flags, auto-login, user name,
 * password, tokens, update and last-login times, login error count, location, keyboard height and
 * the push client id. Each accessor first calls init with its own context if the field is null,
 * then either reads one key with a fixed default or writes it through an editor and commit().
 * Because the field is shared and only created when null, the first call's context is used until
 * relese() clears it. clear() removes only the first-open and auto-login keys.
 */
package com.torbeto.dianniu.logical;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储一些数据
 */
public class SharedPreferencesUtils {

    /**
     * Name of the file opened by init. Changing it points every accessor at a different, empty
     * file.
     */
    private static final String MY_SETTTING_PREFERENCES = "my_settting_share_preferences";
    private static final String TOKEN_PREFERENCES = "token_preferences";
    /*
	 * 自动更新， 时间 ，存储的key
	 */
    private static final String AUTO_UPDATE_TIME = "auto_update_time";

    //latitude
    private static final String LATITUDE_PREFERENCES = "preferences_latitude";
//    longitude
    private static final String LONGITUDE_PREFERENCES = "preferences_longitude";

    /*
	 * APP 是否是第一次开启
	 */
    private static final String APPFIRSTOPEN_PREFERENCES = "app_first_open_preferences";
    /*
     * 是否是第一次发小视频
     */
    private static final String PREFERENCE_IS_FIRST_SEND_VIDEO = "preferences_is_first_send_video";
    /*
	 * 用户名
	 */
    private static final String USER_NAME_PREFERENCES = "user_name_preferences";
    /*
	 * 密码
	 */
    private static final String PASSWORD_PREFERENCES = "password_preferences";

    private static final String SHARE_PREFERENCE_SOFT_INPUT_HEIGHT = "soft_input_height";


	/*
	 * CDN Token
	 */

    private static final String CDNTOKEN_PREFERENCES = "cdntoken_preferences";
    /** 自动登录状态 存储的key */
    private static final String AUTO_LOGIN_PREFERENCES = "auto_login_preferences";

    /**
     * Login error count and last login time are separate keys. Nothing in this class ties them
     * together or resets one when the other changes.
     */
    private static final String LOGIN_ERROR_COUNT = "login.error.count";
    private static final String LAST_LOGIN_TIME = "last_login_time";

	/* 一些基础的设置 */
    private static SharedPreferences mSettingPreferences;
    /* 个推返回的 clientId */
    private static final String SHARE_PREFERENCE_CLIENTID = "getui_clientId";

    /**
     * Opens the file in MODE_PRIVATE so only this app can read it. Every accessor except clear()
     * calls this lazily; calling it directly at startup fixes which context is used.
     */
    public static void init(Context context) {
        mSettingPreferences = context.getSharedPreferences(
                SharedPreferencesUtils.MY_SETTTING_PREFERENCES,
                Context.MODE_PRIVATE);
    }

    /**
     * Drops the cached instance only, leaving stored values untouched. The next accessor call
     * reopens the file with the context it receives.
     */
    public static void relese() {
        mSettingPreferences = null;
    }

    public static void clear() {
        // Unlike the other methods this does not call init first. The field must already be set,
        // or edit() throws a NullPointerException.
        SharedPreferences.Editor editor = mSettingPreferences.edit();
        // putString with null removes the key. Afterwards getIsFirstOpen returns its default true
        // and getAutoLoginStatus returns false. The auto-login key was written as a boolean, but
        // removal does not depend on type.
        editor.putString(APPFIRSTOPEN_PREFERENCES, null);
        editor.putString(AUTO_LOGIN_PREFERENCES, null);
        // commit() writes synchronously on the calling thread. Its boolean result is ignored here,
        // as in every setter.
        editor.commit();
    }

    @SuppressLint("NewApi")
    public static boolean getIsFirstOpen(Context context) {
        if (null == mSettingPreferences)
            init(context);
        // Defaults to true, so an app with no stored flag is treated as opened for the first time
        // until setIsFirstOpen(context, false) is called.
        return mSettingPreferences.getBoolean(APPFIRSTOPEN_PREFERENCES, true);
    }

    @SuppressLint("NewApi")
    public static void setIsFirstOpen(Context context, boolean isfirst) {
        if (null == mSettingPreferences)
            init(context);
        SharedPreferences.Editor editor = mSettingPreferences.edit();
        editor.putBoolean(APPFIRSTOPEN_PREFERENCES, isfirst);
        editor.commit();
    }

    public static void setFirstSendVideo(Context context, boolean isFirstSend){
        if (null == mSettingPreferences)
            init(context);
        SharedPreferences.Editor editor = mSettingPreferences.edit();
        editor.putBoolean(PREFERENCE_IS_FIRST_SEND_VIDEO, isFirstSend);
        editor.commit();
    }

    public static boolean getFirstSendVideo(Context context){
        if (null == mSettingPreferences)
            init(context);
        // Also defaults to true. A caller clears it with setFirstSendVideo(context, false) after
        // the first send.
        return mSettingPreferences.getBoolean(PREFERENCE_IS_FIRST_SEND_VIDEO, true);
    }


    public static void setAutoLoginStatus(Context context, boolean auto) {
        if (null == mSettingPreferences)
            init(context);
        SharedPreferences.Editor editor = mSettingPreferences.edit();
        editor.putBoolean(AUTO_LOGIN_PREFERENCES, auto);
        editor.commit();
    }

    public static boolean getAutoLoginStatus(Context context) {
        if (null == mSettingPreferences)
            init(context);
        // Defaults to false, which is also what clear() returns it to.
        return mSettingPreferences.getBoolean(AUTO_LOGIN_PREFERENCES, false);
    }

    public static void setUserName(Context context, String name) {
        if (null == mSettingPreferences)
            init(context);
        SharedPreferences.Editor editor = mSettingPreferences.edit();
        editor.putString(USER_NAME_PREFERENCES, name);
        editor.commit();
    }

    public static String getUserName(Context context) {
        if (null == mSettingPreferences)
            init(context);
        // User name and password both come back as "" when absent.
        return mSettingPreferences.getString(USER_NAME_PREFERENCES, "");
    }

    public static void setPassword(Context context, String pwd) {
        if (null == mSettingPreferences)
            init(context);
        SharedPreferences.Editor editor = mSettingPreferences.edit();
        editor.putString(PASSWORD_PREFERENCES, pwd);
        editor.commit();
    }

    public static String getPassword(Context context) {
        if (null == mSettingPreferences)
            init(context);
        return mSettingPreferences.getString(PASSWORD_PREFERENCES, "");
    }

    /**
     * Token
     *
     * @param context
     * @param token
     */
    public static void setToken(Context context, String token) {
        if (null == mSettingPreferences)
            init(context);
        SharedPreferences.Editor editor = mSettingPreferences.edit();
        editor.putString(TOKEN_PREFERENCES, token);
        editor.commit();
    }

    public static String getToken(Context context) {
        if (null == mSettingPreferences)
            init(context);
        // An absent token reads as "", not null. Since setToken(context, null) removes the key, an
        // emptiness check covers both never-set and cleared cases.
        return mSettingPreferences.getString(TOKEN_PREFERENCES, "");
    }

    // 设置CDN Token

    public static void setCdnToken(Context context, String token) {
        if (null == mSettingPreferences)
            init(context);
        SharedPreferences.Editor editor = mSettingPreferences.edit();
        editor.putString(CDNTOKEN_PREFERENCES, token);
        editor.commit();
    }

    public static String getCdnToken(Context context) {
        if (null == mSettingPreferences)
            init(context);
        return mSettingPreferences.getString(CDNTOKEN_PREFERENCES, "");
    }


    public static void setUpdateTime(Context context, long utime) {
        if (null == mSettingPreferences)
            init(context);
        SharedPreferences.Editor editor = mSettingPreferences.edit();
        // Times are stored as long values exactly as passed, in whatever unit the caller uses.
        // Reads return 0L when none is recorded.
        editor.putLong(AUTO_UPDATE_TIME, utime);
        editor.commit();
    }

    public static long getUpdateTime(Context context) {
        if (null == mSettingPreferences)
            init(context);
        return mSettingPreferences.getLong(AUTO_UPDATE_TIME, 0L);
    }

    /*
	 * 登陆错误次数
	 */
    public static int getLoginErrorCount(Context context) {
        if (null == mSettingPreferences)
            init(context);
        // Nothing here increments the count. A caller reads it, for example 2, and writes back 3
        // through setLoginErrorCount.
        return mSettingPreferences.getInt(LOGIN_ERROR_COUNT, 0);
    }

    public static void setLoginErrorCount(Context context, int count) {
        if (null == mSettingPreferences)
            init(context);

        SharedPreferences.Editor editor = mSettingPreferences.edit();
        editor.putInt(LOGIN_ERROR_COUNT, count);
        editor.commit();
    }
    /*
	 * 上次登陆时间
	 */

    public static long getLastLoginTime(Context context) {
        if (null == mSettingPreferences)
            init(context);
        return mSettingPreferences.getLong(LAST_LOGIN_TIME, 0L);
    }

    public static void setLastLoginTime(Context context, long uTime) {
        if (null == mSettingPreferences)
            init(context);
        SharedPreferences.Editor editor = mSettingPreferences.edit();
        editor.putLong(LAST_LOGIN_TIME, uTime);
        editor.commit();
    }

    public static String getLongitude(Context context){
        if (null == mSettingPreferences){
            init(context);
        }

        // Coordinates are kept as strings and, unlike the earlier string getters, default to null.
        // Callers must null-check before parsing.
        return mSettingPreferences.getString(LONGITUDE_PREFERENCES, null);
    }

    public static void setLongitude(Context context, String longitude){
        if (null == mSettingPreferences)
            init(context);

        SharedPreferences.Editor editor = mSettingPreferences.edit();
        editor.putString(LONGITUDE_PREFERENCES, longitude);
        editor.commit();
    }

    public static String getLatitude(Context context){
        if (null == mSettingPreferences){
            init(context);
        }

        return mSettingPreferences.getString(LATITUDE_PREFERENCES, null);
    }

    public static void setLatitude(Context context, String latitude){
        if (null == mSettingPreferences)
            init(context);

        SharedPreferences.Editor editor = mSettingPreferences.edit();
        editor.putString(LATITUDE_PREFERENCES, latitude);
        editor.commit();
    }

    public static int getKeyboardHeight(Context context){
        if (null == mSettingPreferences){
            init(context);
        }

        // Keyboard height defaults to 0, meaning no height has been saved yet.
        return mSettingPreferences.getInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, 0);
    }

    public static void setKeyboardHeight(Context context, int keyboardHeight){
        if (null == mSettingPreferences)
            init(context);

        SharedPreferences.Editor editor = mSettingPreferences.edit();
        editor.putInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, keyboardHeight);
        editor.commit();
    }

    public static String getClientId(Context context){
        if (null == mSettingPreferences){
            init(context);
        }

        // The push client id also defaults to null rather than "".
        return mSettingPreferences.getString(SHARE_PREFERENCE_CLIENTID, null);
    }

    public static void setClientId(Context context, String clientId){
        if (null == mSettingPreferences)
            init(context);

        SharedPreferences.Editor editor = mSettingPreferences.edit();
        // Passing a null clientId removes the key, after which getClientId returns null again.
        editor.putString(SHARE_PREFERENCE_CLIENTID, clientId);
        editor.commit();
    }



}
