/*
 * Keeps two SQLite tables in one database: a favourites list keyed by file path, and a play-count
 * table keyed by the song's own id. Favourites are toggled through inserSong, which checks
 * getIsFavorite first. They are read back through getFavoriteSongList, which orders rows by the
 * app's stored sort choice and drops rows whose file is gone from disk. Plays are recorded through
 * inserMostPlaySong, where isSongExist both checks for the row and raises its count, and
 * getMostPlay hands back a raw cursor of songs played at least twice. All reads and writes go
 * through getWritableDatabase on the shared helper from getInstance.
 */
package com.pelnotra.audioplayers.AudioPlayer.DBHelper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.MainApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Both tables are created from the two static sqlForCreate builders. The column-name constants are
 * shared, so ALBUM_ID, PATH and the rest name the same column in each table.
 */
public class MaxVideoFavoritePlayTableHelper extends SQLiteOpenHelper {

    /**
     * In FavoritePlay this is the autoincrement key, but in MostPlaySong inserMostPlaySong writes
     * the song's own id into it, so lookups and updates there treat it as the song id.
     */
    public static final String ID = "_id";
    public static final String TABLENAME = "FavoritePlay";
    /**
     * Holds the value of MaxVideoSongDetail.getId() for a favourite; it is read back as a long and
     * cast to int when the detail is rebuilt.
     */
    public static final String FAVORITE_ID = "favoriteId";
    public static final String ALBUM_ID = "album_id";
    public static final String ARTIST = "artist";
    public static final String TITLE = "title";
    public static final String DISPLAY_NAME = "display_name";
    public static final String DURATION = "duration";
    public static final String PATH = "path";
    public static final String AUDIOPROGRESS = "audioProgress";
    public static final String AUDIOPROGRESSSEC = "audioProgressSec";

    /*MOST PLAY TABLE COLUMN*/
    public static final String TABLEMOSTPLAY = "MostPlaySong";
    /**
     * Starts at 1 on the first insert and rises by one each time isSongExist finds the row;
     * getMostPlay lists only rows with a value of 2 or more.
     */
    public static final String PLAYCOUNT = "playcount";
    public static final String ISFAVORITE = "isfavorite";
    /**
     * Wall-clock milliseconds stored as text and set once when the MostPlaySong row is inserted.
     * updateStatus_ changes only the play count, so this keeps the first play time.
     */
    public static final String LastPlayTime = "lastplaytime";

    /**
     * Holds File.lastModified() of the song's path at insert time, in milliseconds, or 0 if the
     * file cannot be read; sort orders 2 and 3 of getFavoriteSongList sort on it.
     */
    public static final String MODIFIEDDATE = "modifiedDate";

    /**
     * Context given to the constructor; for the shared instance this is whichever context reached
     * getInstance first.
     */
    public Context context;

    private static String DB_NAME = "VideoPlayerDB2";
    /**
     * Raising this version makes SQLiteOpenHelper call onUpgrade, which drops both tables, so
     * stored favourites and play counts are lost.
     */
    private static int DB_VERSION = 1;


    /**
     * Process-wide helper, created lazily by getInstance.
     */
    private static MaxVideoFavoritePlayTableHelper mInstance = null;

    /**
     * Synchronized so two threads cannot each build a helper. The context argument matters only on
     * the first call and is ignored once mInstance is set.
     */
    public static synchronized MaxVideoFavoritePlayTableHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MaxVideoFavoritePlayTableHelper(context);
        }
        return mInstance;
    }

    /**
     * Also public, so callers can build further helpers on the same database file outside the
     * shared instance.
     */
    public MaxVideoFavoritePlayTableHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Runs when the database has no tables yet. Both statements share one try, so if the first
     * throws, the error is printed and the second table is not created either.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(sqlForCreateFavoritePlay());
            db.execSQL(sqlForCreateMostPlay());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles any version change by dropping and rebuilding both tables, with no rows copied
     * across.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        try {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLEMOSTPLAY);
            onCreate(sqLiteDatabase);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /*Favorite Songs*/
    private void closeCurcor(Cursor cur) {
        // Null-tolerant close used by the query paths, because the cursor stays null when rawQuery
        // throws before assignment.
        if (cur != null) {
            cur.close();
        }
    }

    /**
     * Builds the favourites list in the order from MainApplication.getSortOrder: 0 is title
     * descending, 1 title ascending, 2 newest file modification first, 3 oldest first, 4 latest
     * added first, and any other value earliest added first. Every branch maps rows the same way;
     * only the query and the optional in-memory sort differ.
     */
    public ArrayList<MaxVideoSongDetail> getFavoriteSongList(Activity mContext) {
        ArrayList<MaxVideoSongDetail> dataSet_= new ArrayList<>();

        Cursor cursor = null;

            // The sort choice is read on every call, so a changed setting applies to the next
            // load.
            int listNo = MainApplication.getSortOrder(mContext);

            switch (listNo) {
                case 0:
                    try {
                        // Title ordering is done by SQLite with its default BINARY collation,
                        // which compares bytes, so upper-case titles group before lower-case ones.
                        cursor = getWritableDatabase().rawQuery("Select * from " + TABLENAME + " ORDER BY " + TITLE + " DESC", null);
                        if (cursor != null && cursor.getCount() >= 1) {
                            while (cursor.moveToNext()) {
                                try {
                                    // The path is read first because the file check decides
                                    // whether the rest of the row is mapped or the row is deleted.
                                    String path = cursor.getString(cursor.getColumnIndex(PATH));
                                    // A favourite whose file no longer exists is removed from the
                                    // table instead of being returned, so reading the list also
                                    // prunes it.
                                    if (new File(path).exists()) {

                                        long id = cursor.getLong(cursor.getColumnIndex(FAVORITE_ID));
                                        long album_id = cursor.getLong(cursor.getColumnIndex(ALBUM_ID));
                                        String artist = cursor.getString(cursor.getColumnIndex(ARTIST));
                                        String title = cursor.getString(cursor.getColumnIndex(TITLE));
                                        String display_name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));


                                        String duration = cursor.getString(cursor.getColumnIndex(DURATION));
                                        long modifiedAt = cursor.getLong(cursor.getColumnIndex(MODIFIEDDATE));
                                        // Duration is stored as text and multiplied by 1000 when
                                        // read; for example, a stored "245" becomes "245000". A
                                        // non-numeric value throws NumberFormatException and only
                                        // that row is skipped.
                                        String durationreurn = Long.parseLong(duration) * 1000 + "";

                                        // The long ids are cast to int to fit the detail's
                                        // constructor; getId() is an int, as inserMostPlaySong
                                        // passes it to isSongExist(int).
                                        MaxVideoSongDetail audioDetail = new MaxVideoSongDetail((int) id, (int) album_id, artist, title, path, display_name,
                                                durationreurn, modifiedAt);

                                        dataSet_.add(audioDetail);
                                    }else{
                                        deletefavorite(path);
                                    }

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        // Same mapping as case 0; only the ascending title order differs.
                        cursor = getWritableDatabase().rawQuery("Select * from " + TABLENAME + " ORDER BY " + TITLE + " ASC", null);
                        if (cursor != null && cursor.getCount() >= 1) {
                            while (cursor.moveToNext()) {
                                try {
                                    String path = cursor.getString(cursor.getColumnIndex(PATH));
                                    if (new File(path).exists()) {

                                        long id = cursor.getLong(cursor.getColumnIndex(FAVORITE_ID));
                                        long album_id = cursor.getLong(cursor.getColumnIndex(ALBUM_ID));
                                        String artist = cursor.getString(cursor.getColumnIndex(ARTIST));
                                        String title = cursor.getString(cursor.getColumnIndex(TITLE));
                                        String display_name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));

                                        String duration = cursor.getString(cursor.getColumnIndex(DURATION));
                                        long modifiedAt = cursor.getLong(cursor.getColumnIndex(MODIFIEDDATE));
                                        String durationreurn = Long.parseLong(duration) * 1000 + "";

                                        MaxVideoSongDetail audioDetail = new MaxVideoSongDetail((int) id, (int) album_id, artist, title, path, display_name,
                                                durationreurn, modifiedAt);

                                        dataSet_.add(audioDetail);
                                    }else{
                                        deletefavorite(path);
                                    }

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        // No ORDER BY here: rows come back in table order and are sorted in memory
                        // by modified date after the loop.
                        cursor = getWritableDatabase().rawQuery("Select * from " + TABLENAME, null);
                        // The count check only guards the loop, so an empty table yields an empty
                        // list.
                        if (cursor != null && cursor.getCount() >= 1) {
                            while (cursor.moveToNext()) {
                                try {
                                    String path = cursor.getString(cursor.getColumnIndex(PATH));
                                    if (new File(path).exists()) {

                                        long id = cursor.getLong(cursor.getColumnIndex(FAVORITE_ID));
                                        long album_id = cursor.getLong(cursor.getColumnIndex(ALBUM_ID));
                                        String artist = cursor.getString(cursor.getColumnIndex(ARTIST));
                                        String title = cursor.getString(cursor.getColumnIndex(TITLE));
                                        String display_name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));

                                        String duration = cursor.getString(cursor.getColumnIndex(DURATION));

                                        long modifiedAt = cursor.getLong(cursor.getColumnIndex(MODIFIEDDATE));
                                        String durationreurn = Long.parseLong(duration) * 1000 + "";

                                        MaxVideoSongDetail audioDetail = new MaxVideoSongDetail((int) id, (int) album_id, artist, title, path, display_name,
                                                durationreurn, modifiedAt);

                                        dataSet_.add(audioDetail);
                                    }else{
                                        deletefavorite(path);
                                    }

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Newest modified first
                    Collections.sort(dataSet_, new Comparator<MaxVideoSongDetail>() {
                        @Override
                        public int compare(MaxVideoSongDetail xp, MaxVideoSongDetail yp) {
                            // Passing yp before xp reverses the order; for example, dates 100 and
                            // 300 give 300 then 100. Long.compare avoids the overflow a
                            // subtraction could hit.
                            return Long.compare(yp.getModifiedDate(), xp.getModifiedDate());
                        }
                    });

                    break;
                case 3:
                    try {
                        // Unordered read again, followed by an ascending in-memory sort on
                        // modified date.
                        cursor = getWritableDatabase().rawQuery("Select * from " + TABLENAME, null);
                        if (cursor != null && cursor.getCount() >= 1) {
                            while (cursor.moveToNext()) {
                                try {
                                    String path = cursor.getString(cursor.getColumnIndex(PATH));
                                    if (new File(path).exists()) {

                                        long id = cursor.getLong(cursor.getColumnIndex(FAVORITE_ID));
                                        long album_id = cursor.getLong(cursor.getColumnIndex(ALBUM_ID));
                                        String artist = cursor.getString(cursor.getColumnIndex(ARTIST));
                                        String title = cursor.getString(cursor.getColumnIndex(TITLE));
                                        String display_name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));

                                        String duration = cursor.getString(cursor.getColumnIndex(DURATION));
                                        long modifiedAt = cursor.getLong(cursor.getColumnIndex(MODIFIEDDATE));
                                        String durationreurn = Long.parseLong(duration) * 1000 + "";

                                        MaxVideoSongDetail audioDetail = new MaxVideoSongDetail((int) id, (int) album_id, artist, title, path, display_name,
                                                durationreurn, modifiedAt);

                                        dataSet_.add(audioDetail);
                                    }else{
                                        deletefavorite(path);
                                    }

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Oldest modified first
                    Collections.sort(dataSet_, new Comparator<MaxVideoSongDetail>() {
                        @Override
                        public int compare(MaxVideoSongDetail xp, MaxVideoSongDetail yp) {
                            return Long.compare(xp.getModifiedDate(), yp.getModifiedDate());
                        }
                    });
                    break;
                case 4:
                    try {
                        // _id grows with each insert, so descending _id puts the latest-added
                        // favourite first.
                        cursor = getWritableDatabase().rawQuery("Select * from " + TABLENAME + " ORDER BY " + ID + " DESC", null);
                        if (cursor != null && cursor.getCount() >= 1) {
                            while (cursor.moveToNext()) {
                                try {
                                    String path = cursor.getString(cursor.getColumnIndex(PATH));
                                    if (new File(path).exists()) {

                                        long id = cursor.getLong(cursor.getColumnIndex(FAVORITE_ID));
                                        long album_id = cursor.getLong(cursor.getColumnIndex(ALBUM_ID));
                                        String artist = cursor.getString(cursor.getColumnIndex(ARTIST));
                                        String title = cursor.getString(cursor.getColumnIndex(TITLE));
                                        String display_name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));

                                        String duration = cursor.getString(cursor.getColumnIndex(DURATION));
                                        long modifiedAt = cursor.getLong(cursor.getColumnIndex(MODIFIEDDATE));
                                        String durationreurn = Long.parseLong(duration) * 1000 + "";

                                        MaxVideoSongDetail audioDetail = new MaxVideoSongDetail((int) id, (int) album_id, artist, title, path, display_name,
                                                durationreurn, modifiedAt);

                                        dataSet_.add(audioDetail);
                                    }else{
                                        deletefavorite(path);
                                    }

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    try {
                        // Fallback for any other stored sort value, including negative ones:
                        // insertion order, oldest first.
                        cursor = getWritableDatabase().rawQuery("Select * from " + TABLENAME + " ORDER BY " + ID + " ASC", null);
                        if (cursor != null && cursor.getCount() >= 1) {
                            while (cursor.moveToNext()) {
                                try {
                                    String path = cursor.getString(cursor.getColumnIndex(PATH));
                                    if (new File(path).exists()) {

                                        long id = cursor.getLong(cursor.getColumnIndex(FAVORITE_ID));
                                        long album_id = cursor.getLong(cursor.getColumnIndex(ALBUM_ID));
                                        String artist = cursor.getString(cursor.getColumnIndex(ARTIST));
                                        String title = cursor.getString(cursor.getColumnIndex(TITLE));
                                        String display_name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));

                                        String duration = cursor.getString(cursor.getColumnIndex(DURATION));
                                        long modifiedAt = cursor.getLong(cursor.getColumnIndex(MODIFIEDDATE));
                                        String durationreurn = Long.parseLong(duration) * 1000 + "";

                                        MaxVideoSongDetail audioDetail = new MaxVideoSongDetail((int) id, (int) album_id, artist, title, path, display_name,
                                                durationreurn, modifiedAt);

                                        dataSet_.add(audioDetail);
                                    }else{
                                        deletefavorite(path);
                                    }

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
            // One close covers whichever branch ran; the cursor is still null if that branch's
            // query threw.
            closeCurcor(cursor);

            return dataSet_;
    }

    /**
     * Works as a toggle. A path already in favourites is removed and false is returned; otherwise
     * a row is added and true is returned, even when the insert itself failed.
     */
    public boolean inserSong(MaxVideoSongDetail audioDetail_) {

        if (getIsFavorite(audioDetail_.getPath())) {
            // Removes every row with this path, so duplicate rows for one path are cleared
            // together.
            getWritableDatabase().delete(TABLENAME, PATH + " = ? ", new String[]{String.valueOf(audioDetail_.getPath())});

            return false;
        }
        try {
            ContentValues values = new ContentValues();

            values.put(FAVORITE_ID, audioDetail_.getId());
            values.put(ALBUM_ID, audioDetail_.getAlbum_id());
            values.put(ARTIST, audioDetail_.getArtist());
            values.put(TITLE, audioDetail_.getTitle());
            values.put(DISPLAY_NAME, audioDetail_.getDisplay_name());

            values.put(DURATION, audioDetail_.getDuration());
            values.put(PATH, audioDetail_.getPath());
            values.put(AUDIOPROGRESS, "" + audioDetail_.audioProgress);
            values.put(AUDIOPROGRESSSEC, "" + audioDetail_.audioProgressSec);
            // File.lastModified() gives 0 for a missing file, which still satisfies the NOT NULL
            // column.
            values.put(MODIFIEDDATE, new File(audioDetail_.path).lastModified());
            try {

                // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, for
                // example when a NOT NULL column such as artist gets null; only the logged row id
                // shows it.
                long rowId = getWritableDatabase().insert(TABLENAME, null, values);
                Log.e("Tag", "access fav " + rowId);

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("XML:", e.toString());
        }


        return true;
    }

    /*Favorite Songs*/

    public boolean deletefavorite(String path_) {
        // Returns true when at least one row matched the path; getFavoriteSongList calls this for
        // favourites whose file has vanished.
        int rowsdeleted = getWritableDatabase().delete(TABLENAME, PATH + "=?", new String[]{String.valueOf(path_)});
        if (rowsdeleted > 0)
            return true;
        else
            return false;

    }

    /**
     * Deletes play-count rows by path, not by the song id that the table's _id holds.
     */
    public boolean deleteMostplay(String path_) {
        int rowsdeleted = getWritableDatabase().delete(TABLEMOSTPLAY, PATH + "=?", new String[]{String.valueOf(path_)});
        if (rowsdeleted > 0)
            return true;
        else
            return false;

    }

    /**
     * Builds the FavoritePlay DDL. Every column except _id is NOT NULL, so an insert must supply
     * all of them.
     */
    public static String sqlForCreateFavoritePlay() {

        StringBuilder buffer = new StringBuilder();

        buffer.append("CREATE TABLE " + TABLENAME + " (");

        buffer.append(ID + " " + "INTEGER PRIMARY KEY AUTOINCREMENT,");
        buffer.append(FAVORITE_ID + " " + "INTEGER NOT NULL,");
        buffer.append(ALBUM_ID + " " + "INTEGER NOT NULL,");
        buffer.append(ARTIST + " " + "TEXT NOT NULL,");
        buffer.append(TITLE + " " + "TEXT NOT NULL,");

        buffer.append(DISPLAY_NAME + " " + "TEXT NOT NULL,");

        buffer.append(DURATION + " " + "TEXT NOT NULL,");
        buffer.append(PATH + " " + "TEXT NOT NULL,");

        buffer.append(AUDIOPROGRESS + " " + "TEXT NOT NULL,");
        // Declared INTEGER though inserSong writes it as a string; SQLite's type affinity stores
        // numeric text in this column as an integer.
        buffer.append(AUDIOPROGRESSSEC + " " + "INTEGER NOT NULL,");

        buffer.append(MODIFIEDDATE + " " + "INTEGER NOT NULL );");

        return buffer.toString();

    }

    /**
     * Builds the MostPlaySong DDL with the same media columns plus a play count and a last play
     * time, and without favoriteId.
     */
    public static String sqlForCreateMostPlay() {

        StringBuilder buffer = new StringBuilder();

        buffer.append("CREATE TABLE " + TABLEMOSTPLAY + " (");

        // Declared AUTOINCREMENT, but inserMostPlaySong supplies the value itself, so each song id
        // maps to one row.
        buffer.append(ID + " " + "INTEGER PRIMARY KEY AUTOINCREMENT,");
        buffer.append(PLAYCOUNT + " " + "INTEGER NOT NULL,");
        buffer.append(ALBUM_ID + " " + "INTEGER NOT NULL,");
        buffer.append(ARTIST + " " + "TEXT NOT NULL,");
        buffer.append(TITLE + " " + "TEXT NOT NULL,");

        buffer.append(DISPLAY_NAME + " " + "TEXT NOT NULL,");

        buffer.append(DURATION + " " + "TEXT NOT NULL,");
        buffer.append(PATH + " " + "TEXT NOT NULL,");

        buffer.append(AUDIOPROGRESS + " " + "TEXT NOT NULL,");
        buffer.append(AUDIOPROGRESSSEC + " " + "INTEGER NOT NULL,");

        // A text column, so getMostPlay's ORDER BY compares these values as strings; millisecond
        // timestamps with the same digit count sort the same as numbers.
        buffer.append(LastPlayTime + " " + "TEXT NOT NULL,");
        buffer.append(MODIFIEDDATE + " " + "INTEGER NOT NULL );");

        return buffer.toString();

    }

    /*MostPlay Songs*/
    public boolean inserMostPlaySong(MaxVideoSongDetail audioDetail_) {
        // Returns true on every path: when the row existed and its count was raised, when a row
        // was inserted, and when an exception was logged.
        try {
            // isSongExist must run first, because besides testing for the row it raises the play
            // count. An existing song is counted here and nothing is inserted.
            if (isSongExist(audioDetail_.getId())) {
                System.out.println(" isSongExist ==> ");
                Log.e("Tag", " isSongExist ==> ");
                return true;
            }
            try {
                ContentValues values = new ContentValues();

                // Writing the song id into _id ties the row to the id that isSongExist and
                // updateStatus_ look up.
                values.put(ID, audioDetail_.getId());
                // A first play starts at 1, so a song appears in getMostPlay only after its second
                // recorded play.
                values.put(PLAYCOUNT, 1);
                values.put(ALBUM_ID, audioDetail_.getAlbum_id());
                values.put(ARTIST, audioDetail_.getArtist());
                values.put(TITLE, audioDetail_.getTitle());

                values.put(DISPLAY_NAME, audioDetail_.getDisplay_name());
                values.put(DURATION, audioDetail_.getDuration());
                values.put(PATH, audioDetail_.getPath());

                values.put(AUDIOPROGRESS, "" + audioDetail_.audioProgress);
                values.put(AUDIOPROGRESSSEC, "" + audioDetail_.audioProgressSec);
                values.put(LastPlayTime, "" + System.currentTimeMillis());

                values.put(MODIFIEDDATE, new File(audioDetail_.path).lastModified());


                try {
                    long rowId = getWritableDatabase().insert(TABLEMOSTPLAY, null, values);
                    Log.e("Tag", "access " + rowId);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    Log.e("Tag", "printStackTrace " + exception.toString());
                }

            } catch (Exception e) {

                Log.e("Tag", e.toString());
            }
        } catch (Exception e) {
            Log.e("Tag", "Exception " + e.toString());
        }
        return true;
    }

    /**
     * Looks up the MostPlaySong row for this song id and, when it exists, raises its count by one
     * through updateStatus_; for example, a stored 3 becomes 4. Returns true whenever the row
     * exists, even if the update failed.
     */
    private boolean isSongExist(int audioId) {
        Cursor cursor = null;
        boolean isExist = false;
        try {

            String query = "select * from " + TABLEMOSTPLAY + " where " + ID + "=" + audioId;
            cursor = getWritableDatabase().rawQuery(query, null);
            if (cursor != null && cursor.getCount() >= 1) {
                if (cursor.moveToNext()) {
                    // Only the first matching row is read; since _id is the primary key there is
                    // at most one.
                    long count = cursor.getLong(cursor.getColumnIndex(PLAYCOUNT));

                    updateStatus_(count + 1, audioId);
                }
                isExist = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            closeCurcor(cursor);
        }
        return isExist;
    }

    /**
     * Sets the play count to the given value rather than adding to it, so callers pass the
     * already-raised count. Errors are printed and dropped, and the number of changed rows is only
     * logged.
     */
    public void updateStatus_(long playCount, int songId) {
        int count = 0;
        try  {
            ContentValues values = new ContentValues();

            values.put(PLAYCOUNT, playCount);
            // Matches on _id, which in this table holds the song id.
            count = getWritableDatabase().update(
                    TABLEMOSTPLAY,
                    values,
                    ID + "=?",
                    new String[]{String.valueOf(songId)});

            Log.e("Tag", " success " + count);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns an open cursor that the caller must close, holding up to 20 songs played twice or
     * more, ordered by first play time with the earliest first. Returns null if the query threw.
     */
    public Cursor getMostPlay() {
        Cursor cursor = null;
        try {

            String SQLiteQuery = "Select * from " + TABLEMOSTPLAY + " where " + PLAYCOUNT + ">=2 order by " + LastPlayTime + " ASC limit 20";
            cursor = getWritableDatabase().rawQuery(SQLiteQuery, null);
        } catch (Exception e) {
            closeCurcor(cursor);
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * True when at least one favourite row has exactly this path; a query failure is reported as
     * false.
     */
    public boolean getIsFavorite(String path) {
        Cursor cursor = null;
        try {
            String SQLiteQuery = "Select * from " + TABLENAME + " where " + PATH + " = ?";
            // The path is a bound argument, so quotes or other special characters in file names
            // need no escaping.
            cursor = getWritableDatabase().rawQuery(SQLiteQuery, new String[]{String.valueOf(path)});
            if (cursor != null && cursor.getCount() >= 1) {
                closeCurcor(cursor);
                return true;
            }
            closeCurcor(cursor);
        } catch (Exception e) {
            closeCurcor(cursor);
            e.printStackTrace();
        }
        return false;
    }

}
