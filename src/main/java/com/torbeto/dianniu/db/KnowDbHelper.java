package com.torbeto.dianniu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbeto.dianniu.data.KnowHisData;

/**
 * 知识草稿箱: keeps one draft of a knowledge post per account. status 1 means the draft is to be
 * offered again when CreateKnowActivity opens; 0 means it is discarded or already published.
 */
public class KnowDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "know_draft.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE = "know_his";
    private static final String COL_ACCOUNT_ID = "account_id";
    private static final String COL_KNOWLEDGE_ID = "knowledge_id";
    private static final String COL_SUBJECT = "subject";
    private static final String COL_CONTENT = "content";
    private static final String COL_NOTICE_JSON = "notice_json";
    private static final String COL_STATUS = "status";

    private static final String WHERE_ACCOUNT = COL_ACCOUNT_ID + " = ?";

    public KnowDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COL_ACCOUNT_ID + " INTEGER PRIMARY KEY, "
                + COL_KNOWLEDGE_ID + " INTEGER NOT NULL DEFAULT 0, "
                + COL_SUBJECT + " TEXT, "
                + COL_CONTENT + " TEXT, "
                + COL_NOTICE_JSON + " TEXT, "
                + COL_STATUS + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * True when the account has a draft whose status is 1.
     */
    public boolean getStatus(int accountId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{COL_STATUS}, WHERE_ACCOUNT,
                new String[]{String.valueOf(accountId)}, null, null, null);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
            db.close();
        }
    }

    /**
     * The account's draft, or null when it has none.
     */
    public KnowHisData query(int accountId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE,
                new String[]{COL_KNOWLEDGE_ID, COL_SUBJECT, COL_CONTENT, COL_NOTICE_JSON},
                WHERE_ACCOUNT, new String[]{String.valueOf(accountId)}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            KnowHisData data = new KnowHisData();
            data.setAccoundId(accountId);
            data.setKnowledgeId(cursor.getInt(0));
            data.setSubject(cursor.getString(1));
            data.setContent(cursor.getString(2));
            data.setNoticeJson(cursor.getString(3));
            return data;
        } finally {
            cursor.close();
            db.close();
        }
    }

    /**
     * Stores the draft in place of the account's previous one. The status is left as it was;
     * updataStatus sets it.
     */
    public void saveKnowData(KnowHisData data) {
        ContentValues values = new ContentValues();
        values.put(COL_KNOWLEDGE_ID, data.getKnowledgeId());
        values.put(COL_SUBJECT, data.getSubject());
        values.put(COL_CONTENT, data.getContent());
        values.put(COL_NOTICE_JSON, data.getNoticeJson());
        String[] args = new String[]{String.valueOf(data.getAccountId())};
        SQLiteDatabase db = getWritableDatabase();
        try {
            if (db.update(TABLE, values, WHERE_ACCOUNT, args) == 0) {
                values.put(COL_ACCOUNT_ID, data.getAccountId());
                db.insert(TABLE, null, values);
            }
        } finally {
            db.close();
        }
    }

    /**
     * Sets the status of the account's draft: 1 keeps it for the next visit, 0 drops it. An
     * account without a draft is left without one.
     */
    public void updataStatus(int accountId, int status) {
        ContentValues values = new ContentValues();
        values.put(COL_STATUS, status);
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.update(TABLE, values, WHERE_ACCOUNT, new String[]{String.valueOf(accountId)});
        } finally {
            db.close();
        }
    }
}
