package com.pelnotra.audioplayers.AudioPlayer;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The playing queue and the player settings that outlive a restart: repeat, shuffle and the last
 * song played.
 */
public class MaxVideoMusicPreferance {

    /**
     * The queue the controller plays. Screens show this very list, so it is filled in place and
     * never replaced.
     */
    public static ArrayList<MaxVideoSongDetail> playlist = new ArrayList<>();

    private static final String PREFS_NAME = "MaxVideoMusicPreferance";
    private static final String KEY_REPEAT = "repeat";
    private static final String KEY_SHUFFLE = "shuffle";
    private static final String KEY_LAST_SONG = "lastsong";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getRepeat(Context context) {
        return getPreferences(context).getInt(KEY_REPEAT, 0);
    }

    public static void setRepeat(Context context, int repeat) {
        getPreferences(context).edit().putInt(KEY_REPEAT, repeat).apply();
    }

    public static boolean getShuffel(Context context) {
        return getPreferences(context).getBoolean(KEY_SHUFFLE, false);
    }

    public static void setShuffel(Context context, boolean shuffle) {
        getPreferences(context).edit().putBoolean(KEY_SHUFFLE, shuffle).apply();
    }

    /**
     * Null when no song was saved or the saved one cannot be read.
     */
    public static MaxVideoSongDetail getLastSong(Context context) {
        String saved = getPreferences(context).getString(KEY_LAST_SONG, null);
        if (saved == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(saved);
            // The song keeps seconds, its constructor takes milliseconds.
            return new MaxVideoSongDetail(json.getInt("id"), json.getInt("album_id"), json.optString("artist"),
                    json.optString("title"), json.getString("path"), json.optString("display_name"),
                    json.optLong("duration") * 1000L + "");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setLastSong(Context context, MaxVideoSongDetail song) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", song.getId());
            json.put("album_id", song.getAlbum_id());
            json.put("artist", song.getArtist());
            json.put("title", song.getTitle());
            json.put("path", song.getPath());
            json.put("display_name", song.getDisplay_name());
            json.put("duration", song.getDuration());
            getPreferences(context).edit().putString(KEY_LAST_SONG, json.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
