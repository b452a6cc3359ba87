/*
 * Stores recognition results in one SQLite table and reads them back by id. Both directions pass
 * through a RecognizerConfig: insert fills columns from AdTracker.copy, and reads rebuild the
 * result with AdTracker.copyOf. The database handle is supplied by RecognitionDbManager.
 */
package com.baidu.translate.asr.data.CallbackHub;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.translate.asr.data.AdTracker;
import com.baidu.translate.asr.data.config.RecognizerConfig;
import com.baidu.translate.asr.data.RecognitionResult;
import com.baidu.translate.asr.util.CursorCloser;

public class RecognitionDao {
    private SQLiteDatabase database;

    RecognitionDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * The column order here fixes the cursor indexes 0 to 6 that fromCursor reads, because
     * findById passes a null projection and so gets every column in table order.
     */
    static void createTable(SQLiteDatabase database) {
        String sql = "CREATE TABLE IF NOT EXISTS \"recognition_result\" (" +
                "\"_id\" TEXT PRIMARY KEY NOT NULL ," +
                "\"error_code\" INTEGER," +
                "\"error_msg\" TEXT," +
                "\"lang_from\" TEXT," +
                "\"lang_to\" TEXT," +
                "\"asr_result\" TEXT," +
                "\"trans_result\" TEXT);";
        database.execSQL(sql);
    }

    /**
     * SQL NULLs become null strings, except error_code, which becomes 0, so a stored null error
     * code reads back the same as code 0.
     */
    private RecognitionResult fromCursor(Cursor cursor) {
        RecognizerConfig config = new RecognizerConfig();
        config.recognizerId = cursor.isNull(0) ? null : cursor.getString(0);
        config.mode = cursor.isNull(1) ? 0 : cursor.getInt(1);
        config.language = cursor.isNull(2) ? null : cursor.getString(2);
        config.tag = cursor.isNull(3) ? null : cursor.getString(3);
        config.locale = cursor.isNull(4) ? null : cursor.getString(4);
        config.token = cursor.isNull(5) ? null : cursor.getString(5);
        config.apiKey = cursor.isNull(6) ? null : cursor.getString(6);
        return AdTracker.copyOf(config);
    }

    /**
     * Returns null when the handle or id is null, when no row matches, or when the query throws,
     * since the exception is swallowed.
     */
    public RecognitionResult findById(String id) {
        if (database == null || id == null) {
            return null;
        }

        Cursor cursor = null;
        try {
            cursor = database.query(
                    "recognition_result",
                    null, "_id=?", new String[]{id}, null, null, null
            );

            // Only the first row is read, and because _id is the primary key at most one row can
            // match.
            if (cursor.moveToFirst()) {
                return fromCursor(cursor);
            }
        } catch (Exception ignored) {
        } finally {
            // Runs on every path, including the early return from inside the try, so the cursor is
            // always handed to the closer.
            CursorCloser.closeQuietly(cursor);
        }
        return null;
    }

    public void insert(RecognitionResult recognitionResult) {
        if (database == null || recognitionResult == null) {
            return;
        }

        RecognizerConfig obj = AdTracker.copy(recognitionResult);

        ContentValues values = new ContentValues();
        values.put("_id", obj.recognizerId);
        values.put("error_code", obj.mode);
        values.put("error_msg", obj.language);
        values.put("lang_from", obj.tag);
        values.put("lang_to", obj.locale);
        values.put("asr_result", obj.token);
        values.put("trans_result", obj.apiKey);

        // SQLiteDatabase.insert reports a failure, such as a duplicate _id, by returning -1 rather
        // than throwing, and that return value is dropped here.
        database.insert("recognition_result", null, values);
    }
}
