/*
 * Keeps the local part of human-voice orders in the RealData table, keyed by the order id string,
 * through one shared instance with synchronized methods. findById always returns a new RealInfo;
 * an ID of 0 means no row matched, so insert is the call to make, otherwise update. Only the order
 * id, title, export file name and share link are stored.
 */
package com.my.peiyin.bl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.my.peiyin.bl.bizinterface.model.RealInfo;
import com.my.peiyin.bl.db.constant.TtsKeys;

/**
 * 真人配音订单在本地保存的部分（分享链接、标题、导出文件名），表 RealData。
 */
public class RealInfoDao {
    private static RealInfoDao instance;
    private final RealDatabaseHelper dbHelper;

    private RealInfoDao(Context context) {
        dbHelper = RealDatabaseHelper.getInstance(context);
    }

    /**
     * The context is used only on the first call.
     */
    public static synchronized RealInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new RealInfoDao(context);
        }
        return instance;
    }

    /**
     * 按订单 id 查找，没有时返回 ID 为 0 的空对象。
     */
    public synchronized RealInfo findById(String id) {
        RealInfo info = new RealInfo();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The order id is bound as a parameter, so every character in it is matched literally.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TtsKeys.REAL_DATA + " WHERE " + TtsKeys.REAL_ID + "=?",
                new String[]{id});
        try {
            // Only the first matching row is read; if several rows share the order id, the rest
            // are ignored.
            if (cursor.moveToFirst()) {
                info.ID = cursor.getInt(cursor.getColumnIndexOrThrow(TtsKeys.ID));
                info.id = cursor.getString(cursor.getColumnIndexOrThrow(TtsKeys.REAL_ID));
                info.title = cursor.getString(cursor.getColumnIndexOrThrow(TtsKeys.TITLE));
                info.mp3worksName = cursor.getString(cursor.getColumnIndexOrThrow(TtsKeys.MP3_WORKS_NAME));
                info.shareUrl = cursor.getString(cursor.getColumnIndexOrThrow(TtsKeys.SHARE_URL));
            }
        } finally {
            // Closed in finally so an exception from getColumnIndexOrThrow does not leave the
            // cursor open.
            cursor.close();
        }
        return info;
    }

    public synchronized void insert(RealInfo info) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // insert returns -1 on failure, which leaves info.ID unchanged.
        long id = db.insert(TtsKeys.REAL_DATA, null, toValues(info));
        if (id > 0) {
            info.ID = (int) id;
        }
    }

    /**
     * 按订单 id 更新。
     */
    public synchronized void update(RealInfo info) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Matches by order id, not by ID, so it rewrites every row with that id, and nothing when
        // none exists.
        db.update(TtsKeys.REAL_DATA, toValues(info), TtsKeys.REAL_ID + "=?", new String[]{info.id});
    }

    /**
     * ID is left out so SQLite assigns it on insert.
     */
    private static ContentValues toValues(RealInfo info) {
        ContentValues values = new ContentValues();
        values.put(TtsKeys.REAL_ID, info.id);
        values.put(TtsKeys.TITLE, info.title);
        values.put(TtsKeys.MP3_WORKS_NAME, info.mp3worksName);
        values.put(TtsKeys.SHARE_URL, info.shareUrl);
        return values;
    }
}
