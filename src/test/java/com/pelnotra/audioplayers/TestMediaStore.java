package com.pelnotra.audioplayers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test helper: the "media" provider as in-memory images, video and audio tables (by the URI), and real files under
 * Robolectric's external storage with their rows, as the media scanner would add them.
 */
public class TestMediaStore extends ContentProvider {
    SQLiteDatabase db;

    public static void register() throws Exception {
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
        // FileProvider keeps the roots it resolved in a static cache, but each test has its own
        // external storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static File write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    public static File addImage(File folder, String name, long dateAdded) throws Exception {
        File file = write(new File(folder, name), new byte[(int) dateAdded * 100 + 1]);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        values.put(MediaStore.Images.Media.SIZE, file.length());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** An empty video file, with dateAdded * 100 as the size in its row. */
    public static File addVideo(File file, long dateAdded) throws Exception {
        write(file, new byte[0]);
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        values.put("title", name.substring(0, name.lastIndexOf('.')));
        values.put("date_added", dateAdded);
        values.put("_size", dateAdded * 100);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    public static File addSong(File file, byte[] data, String title, long durationMs, long dateAdded) throws Exception {
        write(file, data);
        ContentValues values = new ContentValues();
        values.put("album_id", 7);
        values.put("artist", "Artist");
        values.put("title", title);
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("duration", durationMs);
        values.put("date_added", dateAdded);
        values.put("_size", data.length);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        String columns = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, date_added INTEGER, _size INTEGER";
        db.execSQL("CREATE TABLE images (" + columns + ")");
        db.execSQL("CREATE TABLE video (" + columns + ")");
        db.execSQL("CREATE TABLE audio (" + columns + ", album_id INTEGER, artist TEXT, duration INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        Cursor cursor = db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(uri.getPathSegments().get(1), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    /** Deletes the one row that the URI's id names. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(uri.getPathSegments().get(1), "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        String table = uri.getPathSegments().get(1);
        return (table.equals("images") ? "image" : table) + "/*";
    }
}
