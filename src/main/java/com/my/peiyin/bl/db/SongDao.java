/*
 * Reads and writes song rows in a table whose name the caller passes as groupId, using a helper
 * from DatabaseManager that a lazily created singleton holds. Each method opens the database, runs
 * one statement, copies columns to or from Song fields, and closes the database before returning.
 * Exceptions are caught and dropped, so a failure appears only as an empty list, false, or an
 * unchanged table.
 */
package com.my.peiyin.bl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.my.peiyin.bl.bgmusic.Song;

import java.util.ArrayList;
import java.util.List;

public class SongDao {
    DatabaseManager dbHelper;
    private static SongDao instance;

    public SongDao(Context context) {
        dbHelper = DatabaseManager.getHelper(context);
    }

    /**
     * The context matters only on the first call; later calls return the stored instance.
     */
    public static synchronized SongDao getInstance(Context context) {
        if (instance == null) {
            instance = new SongDao(context);
        }
        return instance;
    }

    /**
     * 清空表
     */
    public void clearTable(String groupId) {
        // groupId becomes the table name in the SQL, and with no where clause every row of that
        // table is removed; errors such as a missing table are swallowed.
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            db.execSQL("delete from " + groupId);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public List<Song> searchSongs(String groupId, String key) {
        List<Song> songs = new ArrayList<Song>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            // The key is wrapped in % wildcards and bound as a parameter, so the key "love"
            // matches any name containing love, and an empty key matches every row whose name is
            // not null.
            cursor = db.rawQuery("SELECT * FROM " + groupId + " where name like ?", new String[]{"%" + key + "%"});
            while (cursor != null && cursor.moveToNext()) {
                Song song = new Song();
                // Each column is looked up by name; a missing column gives index -1 and the getter
                // throws, which ends the loop and returns the songs already added.
                song.ID = cursor.getInt(cursor.getColumnIndex("ID"));
                song.singer = cursor.getString(cursor.getColumnIndex("singer"));
                song.name = cursor.getString(cursor.getColumnIndex("name"));
                song.path = cursor.getString(cursor.getColumnIndex("path"));
                song.pathUrl = cursor.getString(cursor.getColumnIndex("pathUrl"));
                song.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                song.size = cursor.getLong(cursor.getColumnIndex("size"));
                songs.add(song);
            }
        } catch (Exception e) {
        }
        // If opening the database failed, db is still null; this catch absorbs the resulting
        // exception, so an empty list is still returned.
        try {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
        }

        return songs;
    }

    public List<Song> getAllSongs(String groupId) {
        List<Song> songs = new ArrayList<Song>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            // No filter is applied here: every row of the table is returned, highest ID first.
            cursor = db.rawQuery("SELECT * FROM " + groupId + " order by ID DESC", null);
            while (cursor != null && cursor.moveToNext()) {
                Song song = new Song();
                song.ID = cursor.getInt(cursor.getColumnIndex("ID"));
                song.singer = cursor.getString(cursor.getColumnIndex("singer"));
                song.name = cursor.getString(cursor.getColumnIndex("name"));
                song.path = cursor.getString(cursor.getColumnIndex("path"));
                song.pathUrl = cursor.getString(cursor.getColumnIndex("pathUrl"));
                song.duration = cursor.getInt(cursor.getColumnIndex("duration"));
                song.size = cursor.getLong(cursor.getColumnIndex("size"));
                songs.add(song);
            }
        } catch (Exception e) {
        }

        try {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return songs;
    }


    public boolean hasSong(String name, String groupId) {
        boolean bHas = false;
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            // The name must match exactly; moveToFirst is false on an empty result, and any error
            // also leaves the answer false.
            cursor = db.rawQuery("SELECT * FROM " + groupId + " where name=?", new String[]{name});
            if (cursor != null && cursor.moveToFirst()) {
                bHas = true;
            }
        } catch (Exception e) {
        }
        try {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
        }
        return bHas;
    }

    public void deleteSong(Song song, String groupId) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Rows are matched only by the song's numeric ID; an ID with no row deletes nothing.
            db.delete(groupId, "ID=" + song.ID, null);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public void updateSong(Song song, String groupId) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("ID", song.ID);
            values.put("singer", song.singer);
            values.put("name", song.name);
            values.put("path", song.path);
            values.put("pathUrl", song.pathUrl);
            values.put("duration", song.duration);
            values.put("size", song.size);
            // Every column, ID included, is overwritten on the row whose ID equals song.ID; an ID
            // that matches no row changes nothing.
            db.update(groupId, values, "ID=" + song.ID, null);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public void insertSong(Song song, String groupId) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("singer", song.singer);
            values.put("path", song.path);
            values.put("pathUrl", song.pathUrl);
            values.put("name", song.name);
            values.put("duration", song.duration);
            values.put("size", song.size);
            // ID is left out so the table assigns it; the row id that insert returns is discarded,
            // so song.ID keeps its old value.
            db.insert(groupId, null, values);
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
