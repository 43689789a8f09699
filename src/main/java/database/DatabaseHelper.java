/*
 * Stores song rows in two tables with the same song columns: PlaylistSongs, linked to a PlayLists
 * row through playlistid, and Favorites. songValues and readSongs convert a Song to and from those
 * columns, and addSong keeps each playlist's stored count equal to its number of rows.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import model.Song;

/**
 * The music player's playlists (PlayLists, PlaylistSongs) and favourites (Favorites).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Schema version 1. A higher version would run onUpgrade, which changes nothing.
        super(context, "MusicPlayer.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE PlayLists (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlistname TEXT, playlistaudiocount INTEGER)");
        db.execSQL("CREATE TABLE PlaylistSongs (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlistid INTEGER, " + SONG_COLUMNS + ")");
        db.execSQL("CREATE TABLE Favorites (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + SONG_COLUMNS + ")");
    }

    /**
     * A compile-time constant, so onCreate can use it even though it is declared further down.
     * Both song tables take it, which lets songValues and readSongs serve both.
     */
    private static final String SONG_COLUMNS = "songid INTEGER, albumid INTEGER, artist TEXT, title TEXT, path TEXT, name TEXT, duration TEXT";

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Nothing stops the same song from being added twice. The count is recounted with COUNT(*)
     * rather than incremented, so it always equals the playlist's rows. The two
     * getWritableDatabase calls return the helper's cached database, but they are not wrapped in a
     * transaction.
     */
    public void addSong(Song song, int playlistId) {
        ContentValues values = songValues(song);
        values.put("playlistid", playlistId);
        getWritableDatabase().insert("PlaylistSongs", null, values);
        getWritableDatabase().execSQL("UPDATE PlayLists SET playlistaudiocount = (SELECT COUNT(*) FROM PlaylistSongs WHERE playlistid = ?) WHERE _id = ?",
                new Object[]{playlistId, playlistId});
    }

    public ArrayList<Song> getPlaylistSongs(int playlistId) {
        return readSongs(getReadableDatabase().rawQuery("SELECT * FROM PlaylistSongs WHERE playlistid = ?", new String[]{String.valueOf(playlistId)}));
    }

    public static ContentValues songValues(Song song) {
        ContentValues values = new ContentValues();
        values.put("songid", song.id);
        values.put("albumid", song.albumId);
        values.put("artist", song.artist);
        values.put("title", song.title);
        values.put("path", song.path);
        values.put("name", song.name);
        values.put("duration", song.duration);
        return values;
    }

    public static ArrayList<Song> readSongs(Cursor cursor) {
        ArrayList<Song> songs = new ArrayList<>();
        // The cursor must still be before its first row; it is closed here, so callers must not
        // use it afterwards.
        while (cursor.moveToNext()) {
            Song song = new Song(cursor.getInt(cursor.getColumnIndex("songid")), cursor.getInt(cursor.getColumnIndex("albumid")),
                    cursor.getString(cursor.getColumnIndex("artist")), cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("path")), cursor.getString(cursor.getColumnIndex("name")), null);
            // The stored duration text is set on the field after construction; the constructor is
            // passed null for it.
            song.duration = cursor.getString(cursor.getColumnIndex("duration"));
            songs.add(song);
        }
        cursor.close();
        return songs;
    }
}
