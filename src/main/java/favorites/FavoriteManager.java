/*
 * Keeps favourite songs as rows of the Favorites table, keyed by file path, through a
 * DatabaseHelper created with the given context. addFavorite checks isFavorite before inserting,
 * so a path is not added twice through this class. getFavorites turns the table's rows back into
 * Song objects with DatabaseHelper.readSongs.
 */
package favorites;

import android.content.Context;

import java.util.ArrayList;

import database.DatabaseHelper;

import model.Song;

/**
 * Favourite songs, kept by file path in the Favorites table.
 */
public class FavoriteManager {

    public DatabaseHelper database;

    public FavoriteManager(Context context) {
        database = new DatabaseHelper(context);
    }

    public boolean isFavorite(String path) {
        // Counts the rows whose path column equals the argument, so any count above zero means the
        // song is a favourite.
        return android.database.DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "Favorites", "path = ?", new String[]{path}) > 0;
    }

    /**
     * Adds the song; false when it already is a favourite.
     */
    public boolean addFavorite(Song song) {
        if (song == null || isFavorite(song.path)) {
            return false;
        }
        // The row's columns come from DatabaseHelper.songValues, the same helper that readSongs
        // reads them back with.
        database.getWritableDatabase().insert("Favorites", null, DatabaseHelper.songValues(song));
        return true;
    }

    public ArrayList<Song> getFavorites(Context context) {
        return DatabaseHelper.readSongs(database.getReadableDatabase().rawQuery("SELECT * FROM Favorites", null));
    }

    public void removeFavorite(String path) {
        // Removes every row with that path, and does nothing when there is none.
        database.getWritableDatabase().delete("Favorites", "path = ?", new String[]{path});
    }
}
