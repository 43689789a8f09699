/*
 * Keeps a one-table SQLite database keyed by song id. Because inserting an existing id fails,
 * callers check isHistory first, then either insertHistory or updateHistory. firstQueueRecod and
 * deleteHistorySong together let a caller remove the oldest entry. Each method fetches the
 * database through getReadableDatabase or getWritableDatabase itself.
 */
package com.pelnotra.audioplayers.DataLoaderss;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelnotra.audioplayers.Model.HistoryModel;

import java.util.ArrayList;

/**
 * The play history: one row per MediaStore song id with the time it was last played, written as
 * "yyyy-MM-dd HH:mm:ss" so that text order is time order.
 */
public class OpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "MusicHistoryDB";
    private static final int DB_VERSION = 1;
    public static final String TABLE_HISTORY = "History";
    public static final String SONG_ID = "song_id";
    public static final String HISTORY_DATE = "history_date";

    public OpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // song_id is the primary key, so each song has at most one row. A second insert of the
        // same id makes SQLiteDatabase.insert return -1 instead of adding a row.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" + SONG_ID + " INTEGER PRIMARY KEY, " + HISTORY_DATE + " TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all stored history.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        onCreate(db);
    }

    public boolean isHistory(long songId) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_HISTORY, SONG_ID + "=?", new String[]{String.valueOf(songId)}) > 0;
    }

    public int getTotalHistorySongs() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_HISTORY);
    }

    /**
     * The song id of the oldest entry, or null when the history is empty.
     */
    public String firstQueueRecod() {
        // Ascending date with limit "1" returns the oldest row. Rows with equal dates come back in
        // no defined order.
        Cursor cursor = getReadableDatabase().query(TABLE_HISTORY, new String[]{SONG_ID}, null, null, null, null, HISTORY_DATE + " ASC", "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void deleteHistorySong(String songId) {
        // An id not present deletes nothing.
        getWritableDatabase().delete(TABLE_HISTORY, SONG_ID + "=?", new String[]{songId});
    }

    public void insertHistory(long songId, String date) {
        ContentValues values = new ContentValues();
        values.put(SONG_ID, songId);
        values.put(HISTORY_DATE, date);
        getWritableDatabase().insert(TABLE_HISTORY, null, values);
    }

    public void updateHistory(long songId, String date) {
        ContentValues values = new ContentValues();
        values.put(HISTORY_DATE, date);
        // Updates nothing, and does not insert, when the id has no row.
        getWritableDatabase().update(TABLE_HISTORY, values, SONG_ID + "=?", new String[]{String.valueOf(songId)});
    }

    /**
     * Newest first.
     */
    public ArrayList<HistoryModel> getHistory() {
        ArrayList<HistoryModel> history = new ArrayList<>();
        // Descending text order is newest first only while every date uses the fixed-width format.
        Cursor cursor = getReadableDatabase().query(TABLE_HISTORY, new String[]{SONG_ID, HISTORY_DATE}, null, null, null, null, HISTORY_DATE + " DESC");
        while (cursor.moveToNext()) {
            history.add(new HistoryModel(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return history;
    }
}
