/*
 * Opens a SQLite database file named real.db in the directory returned by
 * DownloadDirs.getDataDir(), shared through a lazily created singleton, and builds the RealData
 * table with ID, realId, title, mp3worksName and shareUrl columns when the database is first
 * created.
 */
package com.my.peiyin.bl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.my.peiyin.audio.storage.DownloadDirs;

public class RealDatabaseHelper extends SQLiteOpenHelper {
    private static RealDatabaseHelper instance;
    /**
     * 数据库名
     */
    private static final String DATABASE_NAME = "real.db";
    /**
     * 定义数据库版本
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Synchronized so that concurrent first calls build only one helper; on later calls the
     * context argument is ignored.
     */
    public static synchronized RealDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RealDatabaseHelper(context);
        }
        return instance;
    }

    public RealDatabaseHelper(@NonNull Context context) {
        super(context, DownloadDirs.getDataDir() + DATABASE_NAME, null, DATABASE_VERSION);
    }

    private void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets this statement run against a file that already holds the table
        // without failing.
        String platforms = "CREATE TABLE IF NOT EXISTS RealData ("
                + "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "realId TEXT,"
                + "title TEXT,"
                + "mp3worksName TEXT,"
                + "shareUrl TEXT)";
        db.execSQL(platforms);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
