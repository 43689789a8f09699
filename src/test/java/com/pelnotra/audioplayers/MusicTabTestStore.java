/*
 * A ContentProvider registered under the "media" authority, so the app's MediaStore audio queries,
 * inserts and deletes reach an SQLite database. register must run first in each test. After that,
 * addSong writes a small file, gives it a MediaPlayer duration and inserts its row through the
 * content resolver. query picks a table or view from the URI path and records the cursors of
 * single-id lookups in songById.
 */
package com.pelnotra.audioplayers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test helper: the "media" provider as an in-memory audio table, with the albums and artists
 * tables as views over it, and song files under Robolectric's external storage that the
 * MediaPlayer shadow plays (200 s each).
 */
public class MusicTabTestStore extends ContentProvider {
    /**
     * Created in onCreate as an in-memory database, so its rows last only as long as this provider
     * instance.
     */
    SQLiteDatabase db;
    /** Cursors handed out for one song by its id, so a test can see that each was closed. */
    public static final List<Cursor> songById = new ArrayList<>();

    public static void register() throws Exception {
        // The list is static, so cursors from an earlier test are dropped here.
        songById.clear();
        Robolectric.setupContentProvider(MusicTabTestStore.class, "media");
        // FileProvider keeps the roots it resolved in a static cache, but each test has its own
        // external storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so it must be made accessible before the map can be cleared.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static File addSong(String title, String artist, int artistId, String album, int albumId) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        // The title names the file, so two songs with one title share a file but still get two
        // rows.
        File file = new File(dir, title + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[10]);
        }
        // Registers the 200000 ms duration for this exact path with the MediaPlayer shadow,
        // matching the duration column below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(200000, 0));
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("title", title);
        values.put("title_key", title);
        values.put("artist", artist);
        values.put("artist_id", artistId);
        values.put("album", album);
        values.put("album_id", albumId);
        values.put("_display_name", file.getName());
        values.put("duration", 200000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // addSong never sets date_added, _size or year, so they stay null, while is_music defaults
        // to 1 on every row.
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, title_key TEXT, artist TEXT, artist_id INTEGER,"
                + " album TEXT, album_id INTEGER, _display_name TEXT, duration INTEGER, date_added INTEGER, _size INTEGER,"
                + " is_music INTEGER DEFAULT 1, year INTEGER)");
        // One row per album_id, keyed by the album name, with no album art. minyear stays null
        // because year is never set.
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, album AS album_key, artist, NULL AS album_art,"
                + " count(*) AS numsongs, min(year) AS minyear FROM media GROUP BY album_id");
        // number_of_albums counts the distinct album ids among an artist's rows.
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist AS artist_key,"
                + " count(DISTINCT album_id) AS number_of_albums, count(*) AS number_of_tracks FROM media GROUP BY artist_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // content://media/external/audio/{media,albums,artists}[/id]
        Cursor cursor = db.query(uri.getPathSegments().get(2), projection, selection, args, null, null, sortOrder);
        // Only the exact selection string "_id=?" counts as a lookup by id.
        if ("_id=?".equals(selection)) {
            songById.add(cursor);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows always go into media whatever the URI is, and a failed insert puts -1 in the
        // returned URI.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("media", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes from media by selection only, ignoring the URI path.
        return db.delete("media", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Changes nothing and reports zero rows updated.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/*";
    }
}
