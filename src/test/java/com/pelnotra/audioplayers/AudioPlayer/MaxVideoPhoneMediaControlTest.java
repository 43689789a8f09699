/*
 * Loads songs through the phone media controller from a test "media" content provider that keeps
 * its audio table in an in-memory SQLite database. Each test registers AudioStore or
 * SlowAudioStore under the media authority, inserts rows with addSong, and reads them back as song
 * details; each row points at a real empty file and has 245000 ms of media registered with the
 * shadow player. SlowAudioStore holds the cursors of its first two queries on latches so that one
 * test can run two loads at the same time. The last test plays songs through the controller and
 * reads them back as most played.
 */
package com.pelnotra.audioplayers.AudioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MaxVideoPhoneMediaControlTest {

    /**
     * The "media" provider as one in-memory audio table.
     */
    public static class AudioStore extends ContentProvider {
        /**
         * Set in onCreate; SQLiteDatabase.create(null) gives a database that lives in memory only.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Column names match the MediaStore.Audio.Media constants that addSong uses, so the
            // app's queries resolve against this table.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, artist TEXT, artist_id INTEGER, album_id INTEGER, title TEXT,"
                    + " title_key TEXT, _data TEXT, _display_name TEXT, duration INTEGER, is_music INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored: every query reads the audio table with the caller's projection,
            // selection and sort order.
            return db.query("audio", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the uri passed in.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("audio", null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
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

    /**
     * The audio table, where the n-th query's cursor stops before its first row until release[n].
     */
    public static class SlowAudioStore extends AudioStore {
        /**
         * reading[n] counts down when query n reaches its first moveToNext; the test awaits it to
         * know that load is inside its read.
         */
        static final CountDownLatch[] reading = {new CountDownLatch(1), new CountDownLatch(1)};
        /**
         * release[n] lets query n go on; moveToNext waits at most five seconds for it.
         */
        static final CountDownLatch[] release = {new CountDownLatch(1), new CountDownLatch(1)};
        /**
         * Index of the next query, taken inside the synchronized query so two concurrent loads get
         * distinct indexes 0 and 1.
         */
        static int queries;

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            final int n = queries++;
            return new CursorWrapper(super.query(uri, projection, selection, args, sortOrder)) {
                @Override
                public boolean moveToNext() {
                    // Only the first moveToNext of each cursor blocks: once reading[n] has counted
                    // down to 0, later calls pass straight through.
                    if (reading[n].getCount() > 0) {
                        reading[n].countDown();
                        try {
                            // The result of await is ignored, so a release that never comes delays
                            // the read by five seconds instead of hanging it.
                            release[n].await(5, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    return super.moveToNext();
                }
            };
        }
    }

    /**
     * Creates the song's file, inserts its audio row through the content resolver, registers its
     * media with the shadow player, and returns the detail the app should build for that row;
     * isMusic 0 gives a row that the All load leaves out.
     */
    private static MaxVideoSongDetail addSong(Activity activity, int id, String title, int albumId, int isMusic) throws Exception {
        File file = new File(activity.getFilesDir(), title + ".mp3");
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media._ID, id);
        values.put(MediaStore.Audio.Media.ARTIST, "Artist");
        values.put(MediaStore.Audio.Media.ARTIST_ID, 9);
        values.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase());
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Audio.Media.DURATION, 245000);
        values.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);
        // EXTERNAL_CONTENT_URI uses the media authority, so the row goes to the provider the test
        // registered.
        activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(245000, 0));
        return new MaxVideoSongDetail(id, albumId, "Artist", title, file.getPath(), file.getName(), "245000");
    }

    @Test
    public void loadsSongsFromMediaStoreIntoSongDetails() throws Exception {
        Robolectric.setupContentProvider(AudioStore.class, "media");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Zeta is inserted before Alpha so the result order shows sorting by title, and Ringtone
        // has is_music 0.
        addSong(activity, 21, "Zeta", 5, 1);
        addSong(activity, 22, "Alpha", 6, 1);
        addSong(activity, 23, "Ringtone", 6, 0);

        final ArrayList<ArrayList<MaxVideoSongDetail>> loaded = new ArrayList<>();
        MaxVideoPhoneMediaControl.setPhonemediacontrolinterface(loaded::add);
        MaxVideoPhoneMediaControl.getInstance().loadMusicList(activity, 0, MaxVideoPhoneMediaControl.SonLoadFor.All, "");
        // The loaded list arrives through the callback after loadMusicList returns, so the loop
        // polls up to 200 times, 10 ms apart, idling the main looper.
        for (int i = 0; i < 200 && loaded.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        ArrayList<MaxVideoSongDetail> songs = loaded.get(0);
        // Ringtone is left out, giving two songs with Alpha first; its 245000 ms duration comes
        // back as 245.
        assertEquals(2, songs.size());
        assertEquals("Alpha", songs.get(0).getTitle());
        assertEquals(22, songs.get(0).getId());
        assertEquals(6, songs.get(0).getAlbum_id());
        assertEquals("245", songs.get(0).getDuration());
        // getList returns its result directly; Album with id 5 gives only Zeta.
        assertEquals(1, MaxVideoPhoneMediaControl.getInstance().getList(activity, 5, MaxVideoPhoneMediaControl.SonLoadFor.Album, "").size());
    }

    @Test
    public void twoLoadsAtOnceEachGetEverySong() throws Exception {
        Robolectric.setupContentProvider(SlowAudioStore.class, "media");
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        addSong(activity, 41, "First", 1, 1);
        addSong(activity, 42, "Second", 1, 1);
        final ArrayList<ArrayList<MaxVideoSongDetail>> loaded = new ArrayList<>();
        // Two null slots so each thread can store its result by index.
        loaded.add(null);
        loaded.add(null);
        Thread[] loads = new Thread[2];
        for (int i = 0; i < 2; i++) {
            final int n = i;
            loads[i] = new Thread(() -> loaded.set(n, MaxVideoPhoneMediaControl.getInstance().getList(activity, 0, MaxVideoPhoneMediaControl.SonLoadFor.All, "")));
        }

        loads[0].start();
        // The first load is now held inside its first row read.
        assertTrue(SlowAudioStore.reading[0].await(5, TimeUnit.SECONDS));
        loads[1].start();
        // the second load waits its turn, or reads beside the first
        SlowAudioStore.reading[1].await(500, TimeUnit.MILLISECONDS);
        // The first load is released and joined before the second is released, so a second load
        // that queued behind the first can still finish, and one that already reached its read is
        // held until release[1].
        SlowAudioStore.release[0].countDown();
        loads[0].join();
        SlowAudioStore.release[1].countDown();
        loads[1].join();

        // Each list holds both songs whether the two reads overlapped or ran one after the other.
        assertEquals(2, loaded.get(0).size());
        assertEquals(2, loaded.get(1).size());
    }

    @Test
    public void songsPlayedTwiceAreReadBackAsMostPlayed() throws Exception {
        Robolectric.setupContentProvider(AudioStore.class, "media");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxVideoSongDetail often = addSong(activity, 31, "Often", 1, 1);
        MaxVideoSongDetail once = addSong(activity, 32, "Once", 1, 1);
        ArrayList<MaxVideoSongDetail> queue = new ArrayList<>();
        queue.add(often);
        queue.add(once);
        MaxVideoMediaController controller = MaxVideoMediaController.getInstance();
        // Starting on Often, moving to Once and back plays Often twice and Once once.
        controller.setPlaylist(queue, often, 1, -1);
        controller.playNextSong();
        controller.playPreviousSong();

        // Only Often comes back as most played, with its path and its duration in seconds.
        ArrayList<MaxVideoSongDetail> mostPlayed = MaxVideoPhoneMediaControl.getInstance().getList(activity, 0, MaxVideoPhoneMediaControl.SonLoadFor.MostPlay, "");
        assertEquals(1, mostPlayed.size());
        assertEquals("Often", mostPlayed.get(0).getTitle());
        assertEquals(often.getPath(), mostPlayed.get(0).getPath());
        assertEquals("245", mostPlayed.get(0).getDuration());
        // The last song played is stored and read back from MaxVideoMusicPreferance as Often.
        assertEquals(often.getPath(), MaxVideoMusicPreferance.getLastSong(RuntimeEnvironment.getApplication()).getPath());
    }
}
