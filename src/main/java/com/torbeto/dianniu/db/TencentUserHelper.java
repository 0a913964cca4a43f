/*
 * Reads cached IM user profiles from a local SQLite table keyed by identifier. queryTencentUser
 * goes through getHelper, which creates one OpenHelper lazily on the application context and
 * shares it with all later calls. The helper creates the table on first open and rebuilds it empty
 * on a version change.
 */
package com.torbeto.dianniu.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbeto.dianniu.logical.DnApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Local cache of IM user profiles, one row per IM identifier, so the conversation list can show
 * a name and avatar without asking the IM server.
 */
public class TencentUserHelper {

    private static final String DB_NAME = "tencent_user.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE = "tencent_user";
    private static final String COL_IDENTIFY = "identify";
    private static final String COL_NICE_NAME = "nice_name";
    private static final String COL_FACE_URL = "face_url";

    /**
     * Shared by every call; getHelper creates it on first use and never replaces it afterwards.
     */
    private static OpenHelper openHelper;

    /**
     * The cached profiles of the IM identifier; empty when it is not cached.
     */
    public static List<TencentUserBean> queryTencentUser(String identify) {
        List<TencentUserBean> list = new ArrayList<>();
        // A null identifier returns the empty list before the database is opened at all.
        if (identify == null) {
            return list;
        }
        SQLiteDatabase db = getHelper().getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{COL_NICE_NAME, COL_FACE_URL},
                COL_IDENTIFY + " = ?", new String[]{identify}, null, null, null);
        try {
            // The identifier is the primary key, so this loop adds at most one profile.
            while (cursor.moveToNext()) {
                list.add(new TencentUserBean(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
        return list;
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each create a helper.
     */
    private static synchronized OpenHelper getHelper() {
        if (openHelper == null) {
            openHelper = new OpenHelper(DnApplication.getContext());
        }
        return openHelper;
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + COL_IDENTIFY + " TEXT PRIMARY KEY, "
                    + COL_NICE_NAME + " TEXT, "
                    + COL_FACE_URL + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version change drops every cached profile and recreates the empty table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
