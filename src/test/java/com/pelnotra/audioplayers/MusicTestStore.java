/*
 * Registers a content provider under the "media" authority that keeps every row in one in-memory
 * audio table, whatever the URI, and writes song files into Robolectric's external storage.
 * addSong writes the file, gives the MediaPlayer shadow its duration, and inserts the row through
 * the app's ContentResolver, which reaches insert here, so register must run before any addSong.
 * Queries and deletes pass their selection, arguments and sort order straight to SQLite.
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
import java.util.Map;

/**
 * Test helper: the "media" provider as one in-memory audio table, and song files under
 * Robolectric's external storage that the MediaPlayer shadow can play.
 */
public class MusicTestStore extends ContentProvider {
    /**
     * Created in onCreate. Each provider instance gets its own in-memory database, so rows do not
     * carry over from one registration to the next.
     */
    SQLiteDatabase db;

    public static void register() throws Exception {
        Robolectric.setupContentProvider(MusicTestStore.class, "media");
        // FileProvider keeps the roots it resolved in a static cache, but each test has its own
        // external storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Adds a 200 s song file in the folder, with its row.
     */
    public static File addSong(String folder, String title, String artist, int albumId, String album, long dateAdded) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, title + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file is dateAdded + 1 bytes long, so songs added with different dates also
            // differ in size. For example, dateAdded 5 gives a 6-byte file and a _size of 6.
            out.write(new byte[(int) dateAdded + 1]);
        }
        // This gives the MediaPlayer shadow information for this path so it can prepare it. The
        // 200000 ms matches the duration column, and the 0 is the shadow's preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(200000, 0));
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("title", title);
        values.put("artist", artist);
        values.put("album_id", albumId);
        values.put("album", album);
        values.put("_display_name", file.getName());
        values.put("duration", 200000);
        values.put("date_added", dateAdded);
        values.put("_size", file.length());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, artist TEXT, album_id INTEGER, album TEXT,"
                + " _display_name TEXT, duration INTEGER, date_added INTEGER, _size INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("audio", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The returned URI ends in the id that SQLite assigned, or in -1 if the insert failed.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("audio", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("audio", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/*";
    }
}
