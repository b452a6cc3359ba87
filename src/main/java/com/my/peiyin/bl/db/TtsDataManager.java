/*
 * Reads and writes saved works in the TTSData table of DatabaseManager's database through one
 * shared instance. Every public method is synchronized on that instance, so calls from different
 * threads run here one at a time. toValues and fromCursor map each TTSData field to its column and
 * back, with booleans stored as 1 or 0. saveTtsData chooses insert or update by the work's ID, and
 * removeTts deletes by that same ID.
 */
package com.my.peiyin.bl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.my.peiyin.bl.db.constant.TtsKeys;

import java.util.ArrayList;

/**
 * 保存的作品（TTSData 表）的读写。
 */
public class TtsDataManager {
    private static TtsDataManager instance;
    private final DatabaseManager dbHelper;

    private TtsDataManager(Context context) {
        // Uses DatabaseManager's single helper, the same one any other caller of getHelper gets.
        dbHelper = DatabaseManager.getHelper(context);
    }

    /**
     * The context is used only on the first call; later calls ignore it.
     */
    public static synchronized TtsDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new TtsDataManager(context);
        }
        return instance;
    }

    /**
     * 保存作品：还没有 ID 的作品插入新行并得到 ID，已有 ID 的作品更新该行。
     */
    public synchronized void saveTtsData(TTSData data) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = toValues(data);
        // ID 0 marks a work never saved. After a successful insert the new row id is written back
        // into data, so a second save of the same object updates instead of inserting again.
        if (data.ID == 0) {
            long id = db.insert(TtsKeys.TTS_DATA, null, values);
            // insert returns -1 on failure; ID then stays 0 and the next save tries an insert
            // again.
            if (id > 0) {
                data.ID = (int) id;
            }
        } else {
            // If the row has been deleted, update matches nothing and the work is not written
            // back.
            db.update(TtsKeys.TTS_DATA, values, TtsKeys.ID + "=?", new String[]{String.valueOf(data.ID)});
        }
    }

    /**
     * 所有作品，新保存的在前。
     */
    public synchronized ArrayList<TTSData> loadAll() {
        ArrayList<TTSData> list = new ArrayList<TTSData>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Descending order of the autoincrement key puts the most recently inserted work first;
        // updating a work does not move it.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TtsKeys.TTS_DATA + " ORDER BY " + TtsKeys.ID + " DESC", null);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void removeTts(TTSData data) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A work with ID 0 matches no row, since autoincrement keys start at 1.
        db.delete(TtsKeys.TTS_DATA, TtsKeys.ID + "=?", new String[]{String.valueOf(data.ID)});
    }

    /**
     * 作品的文本，没有这个作品时为空字符串。
     */
    public synchronized String getTextById(int id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + TtsKeys.TEXT + " FROM " + TtsKeys.TTS_DATA + " WHERE " + TtsKeys.ID + "=?",
                new String[]{String.valueOf(id)});
        try {
            // A missing row and a NULL text both end in the empty string.
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return "";
    }

    /**
     * The ID column is left out: SQLite assigns it on insert, and update selects the row by it
     * separately.
     */
    private static ContentValues toValues(TTSData data) {
        ContentValues values = new ContentValues();
        values.put(TtsKeys.TITLE, data.title);
        values.put(TtsKeys.DESC, data.desc);
        values.put(TtsKeys.TEXT, data.text);
        values.put(TtsKeys.TEXT_LENGTH, data.textLength);
        values.put(TtsKeys.VOICE_NAME, data.voiceName);
        values.put(DatabaseManager.VOICE_ID, data.voiceId);
        values.put(DatabaseManager.ANCHOR_ID, data.anchorid);
        values.put(TtsKeys.BG_MUSIC_NAME, data.bgMusicName);
        values.put(TtsKeys.TIME, data.time);
        values.put(DatabaseManager.FILE_TIME, data.filetime);
        values.put(TtsKeys.TYPE, data.type);
        values.put(TtsKeys.DURATION, data.duration);
        values.put(TtsKeys.RAW_PCM_FILE_NAME, data.rawPcmFileName);
        values.put(TtsKeys.MIX_PCM_FILE_NAME, data.mixPcmFileName);
        values.put(TtsKeys.MIX_OLD_FILE_NAME, data.mixOldFileName);
        values.put(TtsKeys.LRC_FILE_NAME, data.lrcFileName);
        values.put(TtsKeys.ORG_LRC_FILE_NAME, data.orglrcFileName);
        values.put(TtsKeys.MP3_WORKS_NAME, data.mp3worksName);
        values.put(TtsKeys.OSS_MP3_URL, data.ossMp3Url);
        values.put(TtsKeys.OSS_LRC_URL, data.ossLrcUrl);
        values.put(TtsKeys.SHARE_URL, data.shareUrl);
        values.put(TtsKeys.ORDER_ID, data.orderId);
        values.put(TtsKeys.AIGC, data.aigc);
        // Booleans go in as 1 or 0 because SQLite has no boolean type; fromCursor reads only 1
        // back as true.
        values.put(TtsKeys.IS_VIP, data.isVip ? 1 : 0);
        values.put(TtsKeys.MP3_PURCHASED, data.mp3Purchased ? 1 : 0);
        values.put(TtsKeys.IS_CASH, data.isCash ? 1 : 0);
        return values;
    }

    private static TTSData fromCursor(Cursor c) {
        TTSData data = new TTSData();
        // Each column is found by name, so column order in the table does not matter, but a
        // missing column throws IllegalArgumentException.
        data.ID = c.getInt(c.getColumnIndexOrThrow(TtsKeys.ID));
        data.title = c.getString(c.getColumnIndexOrThrow(TtsKeys.TITLE));
        data.desc = c.getString(c.getColumnIndexOrThrow(TtsKeys.DESC));
        data.text = c.getString(c.getColumnIndexOrThrow(TtsKeys.TEXT));
        data.textLength = c.getInt(c.getColumnIndexOrThrow(TtsKeys.TEXT_LENGTH));
        data.voiceName = c.getString(c.getColumnIndexOrThrow(TtsKeys.VOICE_NAME));
        data.voiceId = c.getString(c.getColumnIndexOrThrow(DatabaseManager.VOICE_ID));
        data.anchorid = c.getString(c.getColumnIndexOrThrow(DatabaseManager.ANCHOR_ID));
        data.bgMusicName = c.getString(c.getColumnIndexOrThrow(TtsKeys.BG_MUSIC_NAME));
        data.time = c.getString(c.getColumnIndexOrThrow(TtsKeys.TIME));
        data.filetime = c.getString(c.getColumnIndexOrThrow(DatabaseManager.FILE_TIME));
        data.type = c.getInt(c.getColumnIndexOrThrow(TtsKeys.TYPE));
        // Read as long to match the long field, so the full millisecond value comes back.
        data.duration = c.getLong(c.getColumnIndexOrThrow(TtsKeys.DURATION));
        data.rawPcmFileName = c.getString(c.getColumnIndexOrThrow(TtsKeys.RAW_PCM_FILE_NAME));
        data.mixPcmFileName = c.getString(c.getColumnIndexOrThrow(TtsKeys.MIX_PCM_FILE_NAME));
        data.mixOldFileName = c.getString(c.getColumnIndexOrThrow(TtsKeys.MIX_OLD_FILE_NAME));
        data.lrcFileName = c.getString(c.getColumnIndexOrThrow(TtsKeys.LRC_FILE_NAME));
        data.orglrcFileName = c.getString(c.getColumnIndexOrThrow(TtsKeys.ORG_LRC_FILE_NAME));
        data.mp3worksName = c.getString(c.getColumnIndexOrThrow(TtsKeys.MP3_WORKS_NAME));
        data.ossMp3Url = c.getString(c.getColumnIndexOrThrow(TtsKeys.OSS_MP3_URL));
        data.ossLrcUrl = c.getString(c.getColumnIndexOrThrow(TtsKeys.OSS_LRC_URL));
        data.shareUrl = c.getString(c.getColumnIndexOrThrow(TtsKeys.SHARE_URL));
        data.orderId = c.getString(c.getColumnIndexOrThrow(TtsKeys.ORDER_ID));
        data.aigc = c.getString(c.getColumnIndexOrThrow(TtsKeys.AIGC));
        data.isVip = c.getInt(c.getColumnIndexOrThrow(TtsKeys.IS_VIP)) == 1;
        data.mp3Purchased = c.getInt(c.getColumnIndexOrThrow(TtsKeys.MP3_PURCHASED)) == 1;
        data.isCash = c.getInt(c.getColumnIndexOrThrow(TtsKeys.IS_CASH)) == 1;
        return data;
    }
}
