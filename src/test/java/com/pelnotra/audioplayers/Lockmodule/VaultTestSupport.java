/*
 * Shared setup for the vault tests. As a ContentProvider registered under the media authority, it
 * answers MediaStore image and video URIs from two in-memory SQLite tables. add writes a 16-byte
 * file under Robolectric's external storage and inserts its row, so the screens under test find it
 * both on disk and in queries. The static helpers reset the PIN statics, locate vault folders, and
 * drive RecyclerViews and dialogs. layout must be called before reading rows, shownDialog returns
 * the top dialog, and pickFolder walks the folder picker.
 */
package com.pelnotra.audioplayers.Lockmodule;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.audioplayers.Lockmodule.views.PinActivity;
import com.pelnotra.audioplayers.Lockmodule.views.PinCompatActivity;
import com.pelnotra.audioplayers.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import pinlock.PinController;
import pinscreen.PinFragmentActivity;

/**
 * Test helper: the "media" provider as in-memory images and video tables, and real files under
 * Robolectric's external storage with their rows.
 */
public class VaultTestSupport extends ContentProvider {
    /**
     * This in-memory database is created in onCreate, and its columns match the MediaStore columns
     * that add fills in.
     */
    SQLiteDatabase db;

    /**
     * Forgets the app lock a former test left in the statics.
     */
    public static void freshLock() {
        // These fields are static, so without clearing them a lock set by one test would still
        // apply in the next.
        PinController.appLock = null;
        PinActivity.lockListener = null;
        PinCompatActivity.lockListener = null;
        PinFragmentActivity.lockListener = null;
    }

    public static void register() {
        Robolectric.setupContentProvider(VaultTestSupport.class, "media");
    }

    public static File vault(String kind) {
        // kind is .Photos or .Videos in these tests, placed under the hidden app folder on
        // external storage.
        return new File(Environment.getExternalStorageDirectory(), ".com.pelnotra.audioplayers/" + kind);
    }

    /**
     * Adds a file under external storage's folder and, for a media file, its media-store row.
     */
    public static File add(String folder, String name, long dateAdded) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every file holds 16 zero bytes. That is also the size recorded below and the length
            // a test checks after a copy.
            out.write(new byte[16]);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // Every row gets a duration of 65000 ms, whether it is an image or a video.
        values.put(MediaStore.MediaColumns.DURATION, 65000L);
        // The extension alone decides the table: .mp4 goes to video, and anything else goes to
        // images.
        boolean video = name.endsWith(".mp4");
        RuntimeEnvironment.getApplication().getContentResolver().insert(video
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /**
     * Walks the shown folder dialog from external storage down through names, then presses OK.
     */
    public static void pickFolder(FragmentActivity activity, String... names) {
        DialogFragment dialog = shownDialog(activity);
        RecyclerView list = dialog.getDialog().findViewById(R.id.rv_directory);
        for (String name : names) {
            // The list is laid out again at each level, because the previous click changed which
            // folder is listed.
            layout(list);
            // If several rows carry the name, the last one wins. If none does, row stays null and
            // the click throws, which fails the test.
            View row = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView label = list.getChildAt(i).findViewById(R.id.tv_foldername);
                if (label.getText().toString().equals(name)) {
                    row = list.getChildAt(i);
                }
            }
            row.performClick();
        }
        // OK is pressed after the last name, and the idle runs what it posted before the caller
        // checks the results.
        dialog.getDialog().findViewById(R.id.tv_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The dialog shown last on the activity.
     */
    public static DialogFragment shownDialog(FragmentActivity activity) {
        // Idles first so that a dialog just shown has been committed and appears among the
        // fragments.
        ShadowLooper.idleMainLooper();
        java.util.List<androidx.fragment.app.Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // The last fragment is cast as the dialog; if it is some other fragment, the cast throws.
        return (DialogFragment) shown.get(shown.size() - 1);
    }

    /**
     * Lays the list out on a 480x2000 screen so its rows exist as children.
     */
    public static RecyclerView layout(RecyclerView list) {
        // An exact 480x2000 measure leaves room for many rows; only rows that fit become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    static String table(Uri uri) {
        // Video MediaStore URIs contain a video path segment; every other URI falls through to
        // images.
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    @Override
    public boolean onCreate() {
        // A null path creates an in-memory database that belongs to this provider instance.
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, date_added INTEGER, _size INTEGER, duration INTEGER)");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        Cursor cursor = db.query(table(uri), projection, selection, args, null, null, sortOrder);
        // Registers the URI on the cursor, so observers of it hear the notifyChange that insert
        // sends.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // Returns the row URI, formed by appending the new id to the table URI.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes and updates change no rows and report 0, and getType reports no type.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
