/*
 * Wraps the app's private preferences file behind static getters and setters for strings, ints and
 * booleans. Each one opens the file by name through preferences, and each setter writes with an
 * immediate commit.
 */
package com.torbeto.dianniu.emojiUtils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values by key, in the same preferences file as logical.SharedPreferencesUtils.
 */
public class SharedPreferencedUtils {

    private static final String FILE_NAME = "my_settting_share_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key returns null, because null is the default passed on.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // commit writes to disk on the calling thread before it returns, so any later read of this
        // file sees the value.
        preferences(context).edit().putString(key, value).commit();
    }

    public static int getInteger(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }

    public static void setInteger(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }
}
