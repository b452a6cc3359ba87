/*
 * Opens the local SQLite file peiyin.db through one shared helper. On first creation it builds
 * three tables: the works table with the full TTSData column set, and two music tables with
 * identical song columns. TtsDataManager reads and writes the works table by these same column
 * names, including the three declared below.
 */
package com.my.peiyin.bl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.my.peiyin.bl.db.constant.TtsKeys;

/**
 * 本地作品库：保存的作品（TTSData）和导入的本地音乐（ChoiceMusic、MusicData）。
 */
public class DatabaseManager extends SQLiteOpenHelper {
    /** TTSData 表中 TtsKeys 没有列出的列 */
    static final String VOICE_ID = "voiceId";
    static final String ANCHOR_ID = "anchorid";
    static final String FILE_TIME = "filetime";

    /**
     * Process-wide single instance, created lazily under the class lock in getHelper.
     */
    private static DatabaseManager instance;
    /**
     * 数据库名
     */
    private static final String DATABASE_NAME = "peiyin.db";
    /**
     * 定义数据库版本
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Built from the application context so the shared instance holds no Activity; later calls
     * return the same instance whatever context they pass.
     */
    public static synchronized DatabaseManager getHelper(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * IF NOT EXISTS lets this run against a file that already has the table. The columns must
     * match the keys used by TtsDataManager's toValues and fromCursor, or getColumnIndexOrThrow
     * throws when a work is read.
     */
    private void createTtsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TtsKeys.TTS_DATA + " ("
                + TtsKeys.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TtsKeys.TITLE + " TEXT,"
                + TtsKeys.DESC + " TEXT,"
                + TtsKeys.TEXT + " TEXT,"
                + TtsKeys.TEXT_LENGTH + " INTEGER,"
                + TtsKeys.VOICE_NAME + " TEXT,"
                + VOICE_ID + " TEXT,"
                + ANCHOR_ID + " TEXT,"
                + TtsKeys.BG_MUSIC_NAME + " TEXT,"
                + TtsKeys.TIME + " TEXT,"
                + FILE_TIME + " TEXT,"
                + TtsKeys.TYPE + " INTEGER,"
                + TtsKeys.DURATION + " INTEGER,"
                + TtsKeys.RAW_PCM_FILE_NAME + " TEXT,"
                + TtsKeys.MIX_PCM_FILE_NAME + " TEXT,"
                + TtsKeys.MIX_OLD_FILE_NAME + " TEXT,"
                + TtsKeys.LRC_FILE_NAME + " TEXT,"
                + TtsKeys.ORG_LRC_FILE_NAME + " TEXT,"
                + TtsKeys.MP3_WORKS_NAME + " TEXT,"
                + TtsKeys.OSS_MP3_URL + " TEXT,"
                + TtsKeys.OSS_LRC_URL + " TEXT,"
                + TtsKeys.SHARE_URL + " TEXT,"
                + TtsKeys.ORDER_ID + " TEXT,"
                + TtsKeys.AIGC + " TEXT,"
                + TtsKeys.IS_VIP + " INTEGER,"
                + TtsKeys.MP3_PURCHASED + " INTEGER,"
                + TtsKeys.IS_CASH + " INTEGER)");
    }

    /**
     * Takes the table name so both music tables share one column layout.
     */
    private void createSongTable(SQLiteDatabase db, String table) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " ("
                + TtsKeys.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + TtsKeys.SINGER + " TEXT,"
                + TtsKeys.NAME + " TEXT,"
                + TtsKeys.PATH + " TEXT,"
                + TtsKeys.PATH_URL + " TEXT,"
                + TtsKeys.DURATION + " INTEGER,"
                + TtsKeys.SIZE + " INTEGER)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file is first created, so an
        // existing install gets no new tables or columns from here.
        createTtsTable(db);
        createSongTable(db, TtsKeys.CHOICE_MUSIC);
        createSongTable(db, TtsKeys.MUSIC_DATA);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
