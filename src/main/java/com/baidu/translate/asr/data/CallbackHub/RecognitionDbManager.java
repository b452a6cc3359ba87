/*
 * Keeps one process-wide database handle and one DAO in static fields. getInstance creates both
 * lazily on the first call, and later calls return the cached DAO. close shuts the handle and
 * clears both fields, so the next getInstance opens the database again.
 */
package com.baidu.translate.asr.data.CallbackHub;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecognitionDbManager {
    private static SQLiteDatabase database;
    private static RecognitionDao dao;

    public static void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
        dao = null;
    }

    private static SQLiteDatabase openDatabase(Context context) {
        if (database == null) {
            database = new OpenHelper(context).getWritableDatabase();
        }
        return database;
    }

    public static RecognitionDao getInstance(Context context) {
        // Once the DAO is cached, the context is ignored.
        if (dao != null) {
            return dao;
        }

        if (database == null) {
            database = openDatabase(context);
        }
        if (database != null) {
            dao = new RecognitionDao(database);
        }
        return dao;
    }

    private static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            // Uses schema version 1. onCreate builds the table only when the database file is
            // first created.
            super(context, "translate_asr_db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            RecognitionDao.createTable(db);
        }

        /**
         * Called only when a stored version is lower than the version given to the constructor.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
