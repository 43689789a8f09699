/*
 * Holds the now-playing song, the playlist and the shuffled queue in static fields that every
 * screen and PlayerManager share. It also writes the last song, its progress, the repeat mode and
 * the shuffle flag to the private "DMPlayer" preferences with apply(), so the caller never waits
 * for the disk write.
 */
package player;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;

import model.Song;

/**
 * What is playing now and what is kept across restarts, in the "DMPlayer" preferences.
 */
public class PlaybackState {

    /**
     * Null until PlayerManager starts a song; static, so it outlives any one screen.
     */
    public static Song currentSong;
    public static ArrayList<Song> playlist = new ArrayList<>();
    public static ArrayList<Song> queue = new ArrayList<>();

    /**
     * A null song writes nothing, so the song saved before stays.
     */
    public static void saveLastSong(Context context, Song song) {
        if (song != null) {
            context.getSharedPreferences("DMPlayer", Context.MODE_PRIVATE).edit().putString("lastplaysong", new Gson().toJson(song)).apply();
        }
    }

    public static void saveProgress(Context context, float progress) {
        context.getSharedPreferences("DMPlayer", Context.MODE_PRIVATE).edit().putFloat("progress", progress).apply();
    }

    /**
     * Progress is the fraction played, 0 to 1 as PlayerManager computes it; 0, the song's start,
     * when none was saved.
     */
    public static float getSavedProgress(Context context) {
        return context.getSharedPreferences("DMPlayer", Context.MODE_PRIVATE).getFloat("progress", 0);
    }

    // Returns the saved repeat mode (what saveRepeatMode wrote); the screen sets its repeat button from it.
    public static int getRepeatMode(Context context) {
        return context.getSharedPreferences("DMPlayer", Context.MODE_PRIVATE).getInt("repeat", 0);
    }

    public static void saveRepeatMode(Context context, int mode) {
        context.getSharedPreferences("DMPlayer", Context.MODE_PRIVATE).edit().putInt("repeat", mode).apply();
    }

    public static void saveShuffle(Context context, boolean shuffle) {
        context.getSharedPreferences("DMPlayer", Context.MODE_PRIVATE).edit().putBoolean("shuffel", shuffle).apply();
    }
}
