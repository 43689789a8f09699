/*
 * Loads lists of songs for the player, either from the system MediaStore (all music, one genre,
 * artist or album, or a single file path) or from the most-played cursor of the favorites database
 * helper, and turns each row into a MaxVideoSongDetail. loadMusicList runs getList on a background
 * AsyncTask and hands the result to the static listener on the main thread. getList stores each
 * query result in the shared cursor field, and both conversion methods close that field when they
 * finish. Load kinds without a case in getList return an empty list.
 */
package com.pelnotra.audioplayers.AudioPlayer;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.pelnotra.audioplayers.AudioPlayer.DBHelper.MaxVideoFavoritePlayTableHelper;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;

import java.util.ArrayList;

public class MaxVideoPhoneMediaControl {

    /**
     * Lazily created singleton; volatile so a thread reading it outside the lock sees a fully
     * constructed instance.
     */
    private static volatile MaxVideoPhoneMediaControl Instance = null;
    private Context context;

    /**
     * Shared by the All, Gener, Artis and Album queries; getSongsFromCursor finds columns by name,
     * so the order here does not matter.
     */
    private final String[] projectionSongs = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION};

    /**
     * A single cursor shared by every load. closeCrs closes this field, not a cursor passed as a
     * parameter, so each case in getList must assign its query result here before converting it.
     * getList and closeCrs are synchronized, so loads on the pool take turns with it.
     */
    private Cursor cursor = null;
    /**
     * One listener for the whole app, read when a load finishes rather than when it starts, so
     * replacing it redirects the results of loads already running.
     */
    public static PhoneMediaControlINterface phonemediacontrolinterface;


    /**
     * Favorite and ResecntPlay have no case in getList, so a load for either delivers an empty
     * list.
     */
    public enum SonLoadFor {
        All, Gener, Artis, Album, Musicintent, MostPlay, Favorite, ResecntPlay
    }


    /**
     * Double-checked locking: copying the volatile field into a local skips the lock once the
     * instance exists, and the second check inside the lock stops two threads from each building
     * one.
     */
    public static MaxVideoPhoneMediaControl getInstance() {
        MaxVideoPhoneMediaControl localInstance = Instance;
        if (localInstance == null) {
            synchronized (MaxVideoMediaController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new MaxVideoPhoneMediaControl();

                }
            }
        }
        return localInstance;
    }


//  load selected songs

    public void loadMusicList(final Context context, final long id, final SonLoadFor sonloadfor, final String message) {
        // id selects the genre, artist or album, and message carries the file path for
        // Musicintent. If getList throws, the shared cursor is closed and the listener receives
        // null rather than an empty list.
        AsyncTask<Void, Void, Void> load = new AsyncTask<Void, Void, Void>() {

            ArrayList<MaxVideoSongDetail> songsList = null;

            @Override
            protected Void doInBackground(Void... voids) {

                try {
                    songsList = getList(context, id, sonloadfor, message);
                } catch (Exception err) {
                    closeCrs();
                    err.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);


                if (phonemediacontrolinterface != null)
                    phonemediacontrolinterface.loadSongsComplete(songsList);
            }
        };
        // Above API 11 plain execute runs tasks one at a time, so executeOnExecutor lets several
        // loads run at once; getList's lock still makes their queries take turns.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            load.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            load.execute();
        }
    }

    /**
     * context must be an Activity because every MediaStore case casts it; any other Context throws
     * ClassCastException out of this method. Results are ordered by TITLE_KEY, except the genre
     * query, which uses the provider's default order.
     */
    public synchronized ArrayList<MaxVideoSongDetail> getList(Context context, long id, SonLoadFor sonloadfor, String message) {

        ArrayList<MaxVideoSongDetail> songs = new ArrayList<MaxVideoSongDetail>();

        switch (sonloadfor)
        {

            case All:
                // get all song from Media store
                cursor = ((Activity) context).getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionSongs, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE_KEY);
                songs = getSongsFromCursor(cursor);

                break;

            case Musicintent:
                // play songs from Intent
                String[] projection = {MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DURATION};

                // The path in message is bound as an argument, so only the MediaStore row whose
                // DATA equals that exact path is returned.
                String Seccond_selection = MediaStore.Audio.Media.DATA + "=? AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";

                cursor = ((Activity) context).getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, Seccond_selection, new String[]{String.valueOf(message)}, MediaStore.Audio.Media.TITLE_KEY);

                songs = getSongsFromCursor(cursor);

                break;

            case MostPlay:
                // This cursor comes from the app's own database, so it goes through
                // getSongsFromSQLDBCursor, which scales stored durations, instead of
                // getSongsFromCursor.
                cursor = MaxVideoFavoritePlayTableHelper.getInstance(context).getMostPlay();
                songs = getSongsFromSQLDBCursor(cursor);
                System.out.println("MostPlay   ==>  "+songs.size());
                break;

            case Gener:
                // Genre members are read through the genre's own URI with no IS_MUSIC filter, so
                // all audio tagged with the genre is included.
                Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", id);
                cursor = ((Activity) context).getContentResolver().query(uri, projectionSongs, null, null, null);
                songs = getSongsFromCursor(cursor);
                break;

            case Artis:

                // id is a long, so the concatenation is always a plain number; an id with no songs
                // yields an empty list.
                String selection = MediaStore.Audio.Media.ARTIST_ID + "=" + id + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";
                cursor = ((Activity) context).getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionSongs, selection, null, MediaStore.Audio.Media.TITLE_KEY);
                songs = getSongsFromCursor(cursor);
                break;


            case Album:
                String album_selection = MediaStore.Audio.Media.ALBUM_ID + "=" + id + " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";
                cursor = ((Activity) context).getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projectionSongs, album_selection, null, MediaStore.Audio.Media.TITLE_KEY);
                songs = getSongsFromCursor(cursor);
                break;

        }
        return songs;
    }

    /**
     * Column indices are looked up once before the loop; a row that throws is skipped and the loop
     * goes on, so one bad row does not lose the rest. MediaStore durations pass through unchanged
     * as text.
     */
    private ArrayList<MaxVideoSongDetail> getSongsFromCursor(Cursor cursor) {
        ArrayList<MaxVideoSongDetail> songs = new ArrayList<MaxVideoSongDetail>();
        try {
            if (cursor != null && !(cursor.getCount() < 1)) {

                try {
                    int idIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    int artistIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                    int albumidIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);


                    int titleIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);

                    int pathIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    int dpNameIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);

                    int durIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);


                    try {

                        while (cursor.moveToNext()) {
                            try {
                                int thisId = cursor.getInt(idIndex);
                                String thisArtist = cursor.getString(artistIndex);
                                int thisAlbumId = cursor.getInt(albumidIndex);
                                String thisTitle = cursor.getString(titleIndex);
                                String thisDisplayName = cursor.getString(dpNameIndex);

                                String thisDuration = cursor.getString(durIndex);
                                String thisPath = cursor.getString(pathIndex);


                                try {
                                    songs.add(new MaxVideoSongDetail(thisId, thisAlbumId, thisArtist, thisTitle, thisPath, thisDisplayName, thisDuration));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception ert) {
                                ert.printStackTrace();

                            }

                        }

                    } catch (Exception err) {
                        err.printStackTrace();

                    }


                } catch (Exception er) {
                    er.printStackTrace();
                }
            }

            closeCrs();

        } catch (Exception e) {
            closeCrs();
            e.printStackTrace();
        }
        return songs;

    }

    /**
     * Columns are looked up by name on every row; a row with an unparseable duration is skipped,
     * while any other exception ends the loop and keeps the songs read so far. Durations are
     * scaled, e.g. a stored "180" becomes "180000".
     */
    private ArrayList<MaxVideoSongDetail> getSongsFromSQLDBCursor(Cursor cursor) {
        ArrayList<MaxVideoSongDetail> songs = new ArrayList<MaxVideoSongDetail>();
        try {
            if (cursor != null && !(cursor.getCount() < 1)) {

                try {

                    while (cursor.moveToNext()) {
                        try {
                            long thisId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                            long thisAlbumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                            String thisArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                            String thisTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                            String thisDisplayName = cursor.getString(cursor.getColumnIndex(MaxVideoFavoritePlayTableHelper.DISPLAY_NAME));
                            String thisDuration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                            String thisPath = cursor.getString(cursor.getColumnIndex(MaxVideoFavoritePlayTableHelper.PATH));

                            // stored duration is in seconds
                            long millis = Long.parseLong(thisDuration) * 1000L;
                            songs.add(new MaxVideoSongDetail((int) thisId, (int) thisAlbumId, thisArtist, thisTitle, thisPath, thisDisplayName, ""+millis));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }

                } catch (Exception err) {
                    err.printStackTrace();

                }
            }

            closeCrs();

        } catch (Exception e) {
            closeCrs();
            e.printStackTrace();
        }
        return songs;

    }


    /**
     * Shares the instance lock with getList, so a close requested after a failed load waits until
     * no other load holds the field.
     */
    private synchronized void closeCrs() {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                Log.e("tmessages", e.toString());
            }
        }
    }

    /**
     * Callback through which loadMusicList delivers its result on the main thread; the list is
     * null when the load threw.
     */
    public interface PhoneMediaControlINterface
    {
        public void loadSongsComplete(ArrayList<MaxVideoSongDetail> listSongs);
    }


    /**
     * Posts with no delay, so the runnable runs on a later pass of the main looper even when
     * called from the main thread.
     */
    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * Builds a new Handler on the main looper for each call; delay is in milliseconds.
     */
    public static void runOnUIThread(Runnable runnable, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delay);
    }

    public static PhoneMediaControlINterface getPhonemediacontrolinterface() {
        return phonemediacontrolinterface;
    }

    public static void setPhonemediacontrolinterface(PhoneMediaControlINterface phonemediacontrolinterface) {
        MaxVideoPhoneMediaControl.phonemediacontrolinterface = phonemediacontrolinterface;
    }
}
