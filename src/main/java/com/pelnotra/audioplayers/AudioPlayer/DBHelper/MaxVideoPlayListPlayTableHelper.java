/*
 * Stores user playlists in a local SQLite database with two tables: one row per playlist, and one
 * row per song entry tagged with its playlist's id. Creating a playlist inserts the playlist row
 * first, then looks its id up by name and adds each song, skipping paths already in that playlist.
 * Reading a playlist's songs also prunes it: any entry whose file no longer exists on disk is
 * deleted by path. Every query goes through getWritableDatabase, and each method closes its cursor
 * on both the normal and the exception path.
 */
package com.pelnotra.audioplayers.AudioPlayer.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelnotra.audioplayers.Model.MaxVideoPlayListModels;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;

import java.io.File;
import java.util.ArrayList;

public class MaxVideoPlayListPlayTableHelper extends SQLiteOpenHelper {

    /**
     * Holds one row per playlist; rows are keyed by ID and can also be looked up by name.
     */
    public static final String TABLENAME = "PlayLists";
    /**
     * Holds one row per song per playlist; PLAYLIST_ID links a row to a playlist's ID in
     * TABLENAME, with no foreign key declared.
     */
    public static final String TABLENAME1 = "PlaylistAudios";
    /**
     * Used as the autoincrement primary key of both tables, so the same column name carries two
     * unrelated id sequences.
     */
    public static final String ID = android.provider.BaseColumns._ID;
    public static final String PLAYLISTNAME = "playlistname";
    public static final String PLAYLISTAUDIOCOUNT = "playlistaudiocount";
    public static final String PLAYLIST_ID = "playlistId";
    public static final String AUDIO_ID = "audioId";
    public static final String ALBUM_ID = "album_id";
    public static final String ARTIST = "artist";
    public static final String TITLE = "title";
    public static final String DISPLAY_NAME = "display_name";
    public static final String DURATION = "duration";
    public static final String PATH = "path";
    public static final String AUDIOPROGRESS = "audioProgress";
    public static final String AUDIOPROGRESSSEC = "audioProgressSec";


    private static String DB_NAME = "VideoPlayerDB12"; //database name

    /**
     * onUpgrade drops and recreates both tables, so raising this number deletes all stored
     * playlists and their songs on existing installs.
     */
    private static int DB_VERSION = 3; //increase the version after changes in database
    final String LOGTAG = "Database Error ==>>> ";

    public Context context;

    public MaxVideoPlayListPlayTableHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            db.execSQL(sqlForCreatePlayList());
            db.execSQL(sqlForCreatePlayListAudio());
        } catch(SQLException e) {
            e.printStackTrace();
        }
    }




    /**
     * Runs when DB_VERSION is higher than the stored version and discards all rows instead of
     * migrating them; both tables must be dropped first because onCreate uses plain CREATE TABLE,
     * which fails on a table that still exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVesrion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME1);
            this.onCreate(db);
        } catch(SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Null-safe close, so catch blocks can call it even when the query threw before a cursor was
     * returned.
     */
    private void closeCurcor(Cursor cursor)
    {
        if(cursor!=null)
        {
            cursor.close();
        }
    }

    /**
     * Builds one playlist's songs from its stored rows and returns an empty list when the playlist
     * has none or the query fails. Rows whose file is missing are deleted from every playlist
     * through deletesong instead of being returned, and a row whose duration does not parse is
     * skipped.
     */
    public ArrayList<MaxVideoSongDetail>  getPlaylistSongList(int playlist_id) {
        ArrayList<MaxVideoSongDetail> listSong =new ArrayList<>();

        Cursor cursor = null;
        try{
            // playlist_id is an int, so the quoted literal is always a plain number; SQLite
            // applies the column's integer affinity to it, so '5' matches 5.
            String selectQuery = "Select * from " + TABLENAME1 + " where " + PLAYLIST_ID + " = '"+playlist_id+"'";

            final SQLiteDatabase db = this.getWritableDatabase();

            cursor = db.rawQuery(selectQuery, null);


            if(cursor!=null && cursor.getCount()>=1) {
                try{
                    while (cursor.moveToNext()) {
                        try{
                            String path = cursor.getString(cursor.getColumnIndex(PATH));
                            // Existence is checked on every load, so an entry for a deleted or
                            // moved file disappears the first time the playlist is read after the
                            // file is gone.
                            if(new File(path).exists())
                            {
                                try{
                                    long audio_id = cursor.getLong(cursor.getColumnIndex(AUDIO_ID));
                                    long album_id = cursor.getLong(cursor.getColumnIndex(ALBUM_ID));
                                    String artist = cursor.getString(cursor.getColumnIndex(ARTIST));
                                    String title = cursor.getString(cursor.getColumnIndex(TITLE));
                                    String display_name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
                                    String duration = cursor.getString(cursor.getColumnIndex(DURATION));


                                    // The stored duration is multiplied by 1000 and passed on as
                                    // text, e.g. "215" becomes "215000"; a null or non-numeric
                                    // value throws NumberFormatException and only this row is
                                    // dropped.
                                    long millis  =    Long.parseLong(duration)*1000L;
                                    listSong.add(new MaxVideoSongDetail((int) audio_id, (int) album_id, artist, title, path, display_name, ""+millis));

                                }catch (NumberFormatException e){
                                    e.printStackTrace();
                                }
                            }else{
                                deletesong(path);
                            }

                        }
                        catch(Exception ex ){
                            System.out.println(LOGTAG+ex.getMessage());
                            ex.printStackTrace();
                        }
                    }
                }
                catch(Exception ex ){
                    System.out.println(LOGTAG+ex.getMessage());
                    ex.printStackTrace();
                }
            }
            closeCurcor(cursor);


        }catch(Exception e){
            System.out.println(LOGTAG+e.getMessage());
            closeCurcor(cursor);
            e.printStackTrace();
        }
        return listSong;
    }

    /**
     * Returns true when any row of the playlist-song table, in any playlist, has exactly this
     * path; false when none does or the query fails.
     */
    public boolean getIsFavorite(String path) {

        Cursor cursor = null;
        try{
            String selectQuery = "Select * from " + TABLENAME1 + " where " + PATH + " = ?";

            final SQLiteDatabase db = this.getWritableDatabase();

            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(path)});


            if(cursor!=null && cursor.getCount()>=1) {
                closeCurcor(cursor);
                return true;
            }
            closeCurcor(cursor);


        }catch(Exception e){
            System.out.println(LOGTAG+e.getMessage());
            closeCurcor(cursor);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Lists every playlist with a live song count taken from one getSongCount query per playlist,
     * not from the stored PLAYLISTAUDIOCOUNT column.
     */
    public ArrayList<MaxVideoPlayListModels>  getPlaylists()
    {
        ArrayList<MaxVideoPlayListModels> listPlaylist =new ArrayList<>();

        Cursor cursor = null;
        try{
            String selectQuery = "Select * from " + TABLENAME ;

            final SQLiteDatabase db = this.getWritableDatabase();

            cursor = db.rawQuery(selectQuery, null);


            if(cursor!=null && cursor.getCount()>=1) {
                try{
                    while (cursor.moveToNext()) {

                        try{
                            long playlist_id= cursor.getLong(cursor.getColumnIndex(ID));
                            String playlistname = cursor.getString(cursor.getColumnIndex(PLAYLISTNAME));
                            // Counting rows here reflects songs added or removed later; no method
                            // in this class updates the count stored at creation.
                            int songCount = getSongCount((int) playlist_id);
                            listPlaylist.add(new MaxVideoPlayListModels((int) playlist_id, playlistname, songCount));
                        }
                        catch(Exception ex ){
                            System.out.println(LOGTAG+ex.getMessage());
                            ex.printStackTrace();
                        }

                    }
                }
                catch(Exception ex ){
                    System.out.println(LOGTAG+ex.getMessage());
                    ex.printStackTrace();
                }
            }
            closeCurcor(cursor);


        }catch(Exception e){
            System.out.println(LOGTAG+e.getMessage());
            closeCurcor(cursor);
            e.printStackTrace();
        }
        return listPlaylist;
    }

    /**
     * Adds one song to a playlist unless an entry with the same path is already there, so calling
     * it twice with the same song leaves a single row.
     */
    public void  inserSong(MaxVideoSongDetail song, int playListid)
    {

        if(!chekSongInPlaylist(playListid ,song.getPath()))
        {
            try {
                ContentValues values = new ContentValues();

                values.put(PLAYLIST_ID, playListid);
                values.put(AUDIO_ID, song.getId());
                values.put(ALBUM_ID, song.getAlbum_id());
                values.put(ARTIST, song.getArtist());
                values.put(TITLE, song.getTitle());
                values.put(DISPLAY_NAME, song.getDisplay_name());
                values.put(DURATION, song.getDuration());
                values.put(PATH, song.getPath());
                // Both progress fields are stored as their string form; AUDIOPROGRESSSEC has
                // integer affinity, so numeric text such as "42" is stored as the integer 42.
                values.put(AUDIOPROGRESS, ""+song.audioProgress);
                values.put(AUDIOPROGRESSSEC, ""+song.audioProgressSec);
                try {

                    // SQLiteDatabase.insert returns -1 instead of throwing on a constraint
                    // failure, so a song with a null artist, title, display name, duration or path
                    // is dropped without reaching either catch block.
                    getWritableDatabase().insert(
                            TABLENAME1, // table
                            null, //nullColumnHack
                            values); // key/value -> keys = column names/ values = column values
                } catch(Exception e) {
                    System.out.println(LOGTAG+e.getMessage());
                    e.printStackTrace();
                }
            } catch(Exception e) {
                System.out.println(LOGTAG+e.getMessage());
                Log.e("XML:", e.toString());
            }
        }

    }

    /**
     * Deletes every entry with this path across all playlists and reports whether at least one row
     * was removed.
     */
    public boolean deletesong(String path)
    {
        return getWritableDatabase().delete(TABLENAME1,PATH +"=?", new String[]{String.valueOf(path)})>0;
    }

    /**
     * The count is the size of the full result set; returns 0 when the playlist has no rows or the
     * query fails.
     */
    public int getSongCount(int playListid)
    {
        Cursor cursor = null;
        int size = 0;
        try{
            String selectQuery = "Select * from " + TABLENAME1 + " where " + PLAYLIST_ID + " = '"+playListid+"'";

            final SQLiteDatabase db = this.getWritableDatabase();

            cursor = db.rawQuery(selectQuery, null);


            if(cursor!=null && cursor.getCount()>=1) {
                size = cursor.getCount();
               closeCurcor(cursor);
               return size;
            }
            closeCurcor(cursor);


        }catch(Exception e){
            System.out.println(LOGTAG+e.getMessage());
            closeCurcor(cursor);
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Matching is exact and case-sensitive under SQLite's default collation.
     */
    public boolean chekPlaylist(String playListeName)
    {
        Cursor cursor = null;
        try{
            String selectQuery = "Select * from " + TABLENAME + " where " + PLAYLISTNAME + " = ?";

            final SQLiteDatabase db = this.getWritableDatabase();

            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(playListeName)});


            if(cursor!=null && cursor.getCount()>=1) {
                closeCurcor(cursor);
                return true;
            }
            closeCurcor(cursor);


        }catch(Exception e){
            System.out.println(LOGTAG+e.getMessage());
            closeCurcor(cursor);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * path is compared against the path column, not AUDIO_ID.
     */
    public boolean chekSongInPlaylist(int playlist_id, String path)
    {
        Cursor cursor = null;
        try{
            String selectQuery = "Select * from " + TABLENAME1 + " where " + PLAYLIST_ID + " = '"+playlist_id+"'"+
                    " AND "+PATH+" = ?;";

            final SQLiteDatabase db = this.getWritableDatabase();

            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(path)});


            if(cursor!=null && cursor.getCount()>=1) {
                closeCurcor(cursor);
                return true;
            }
            closeCurcor(cursor);


        }catch(Exception e){
            System.out.println(LOGTAG+e.getMessage());
            closeCurcor(cursor);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the id of the first matching row the cursor yields, or 0 when no playlist has this
     * name or the query fails; 0 works as "not found" because autoincrement ids start at 1.
     */
    public int getPlayListID(String playListeName)
    {
        Cursor cursor = null;
        int playListID = 0;
        try{
            String selectQuery = "Select * from " + TABLENAME + " where " + PLAYLISTNAME + " = ?";

            final SQLiteDatabase db = this.getWritableDatabase();

            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(playListeName)});


            if(cursor!=null && cursor.getCount()>=1) {
                cursor.moveToFirst();
                playListID = (int)cursor.getLong(cursor.getColumnIndex(ID));
                closeCurcor(cursor);
                return playListID;
            }
            closeCurcor(cursor);


        }catch(Exception e){
            System.out.println(LOGTAG+e.getMessage());
            closeCurcor(cursor);
            e.printStackTrace();
        }
        return playListID;
    }


    /**
     * Inserts the playlist row, then finds its id by name and adds songs through inserSong, so
     * repeated paths within listsong are stored once.
     */
    public void createPlayListWithSongs(String playListName,ArrayList<MaxVideoSongDetail> listsong)
    {

        try {
            ContentValues values = new ContentValues();

            values.put(PLAYLISTNAME, playListName);
            values.put(PLAYLISTAUDIOCOUNT, listsong.size());

            try {

                getWritableDatabase().insert(
                        TABLENAME, // table
                        null, //nullColumnHack
                        values); // key/value -> keys = column names/ values = column values
            } catch(Exception e) {
                System.out.println(LOGTAG+e.getMessage());
                e.printStackTrace();
            }
        } catch(Exception e) {
            System.out.println(LOGTAG+e.getMessage());
            Log.e("XML:", e.toString());
        }

        // The id comes from a name lookup rather than from insert's return value, so when two
        // playlists share this name the songs go to whichever row getPlayListID finds first.
        int pllyListID = getPlayListID(playListName);
        // A 0 id means no row with this name was found, for example because the insert failed, and
        // no songs are added.
        if(pllyListID != 0)
        {
            for (int k = 0 ; k< listsong.size() ; k++)
            {
                inserSong(listsong.get(k),pllyListID);
            }
        }

    }


    /**
     * Removes only this path's entry from the given playlist; the same file stays in any other
     * playlist.
     */
    public  boolean deletePlaylistSong(int playlist_id, String path) {
        return getWritableDatabase().delete(TABLENAME1,PLAYLIST_ID +"='"+playlist_id+"' "+
                "AND "+PATH+" "  +"=?", new String[]{String.valueOf(path)})>0;
    }

    /**
     * Updates by primary key without checking the name, so the new name may equal another
     * playlist's.
     */
    public void renamePlayList(int PlayListID ,String newName)
    {
        final SQLiteDatabase db;

        ContentValues v = new ContentValues();
        v.put(PLAYLISTNAME, newName);
        db = getWritableDatabase();
        db.update(TABLENAME, //table
                v, ID +"=" +PlayListID, null);

    }

    /**
     * Song rows are deleted before the playlist row, so if the first delete throws, the playlist
     * row is kept.
     */
    public void deletePlaylist(int PlayListID)
    {
        getWritableDatabase().delete(TABLENAME1,PLAYLIST_ID +"='"+PlayListID+"'", null);
        getWritableDatabase().delete(TABLENAME,ID +"='"+PlayListID+"'", null);
    }


  /**
   * PLAYLISTNAME is NOT NULL but not UNIQUE, so several playlists may share a name;
   * PLAYLISTAUDIOCOUNT may be null.
   */
  public static String sqlForCreatePlayList() {
      StringBuilder sb = new StringBuilder();
      sb.append("CREATE TABLE ");
      sb.append(TABLENAME);
      sb.append(" (");
      sb.append(ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
      sb.append(PLAYLISTNAME + " TEXT NOT NULL,");

      sb.append(PLAYLISTAUDIOCOUNT + " INTEGER");


      sb.append(");");

      return sb.toString();
  }

     /**
      * Every song column is NOT NULL, which is why inserSong's insert drops songs lacking any of
      * these values.
      */
     public static String sqlForCreatePlayListAudio() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(TABLENAME1);
        sb.append(" (");
        sb.append(ID + " INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(PLAYLIST_ID + " INTEGER NOT NULL,");

        sb.append(AUDIO_ID + " INTEGER NOT NULL,");
        sb.append(ALBUM_ID + " INTEGER NOT NULL,");
        sb.append(ARTIST + " TEXT NOT NULL,");
        sb.append(TITLE + " TEXT NOT NULL,");
        sb.append(DISPLAY_NAME + " TEXT NOT NULL,");
        sb.append(DURATION + " TEXT NOT NULL,");
        sb.append(PATH + " TEXT NOT NULL,");
        sb.append(AUDIOPROGRESS + " TEXT NOT NULL,");
        sb.append(AUDIOPROGRESSSEC + " INTEGER NOT NULL"+ ");");

        return sb.toString();
    }
}
