package com.pelnotra.audioplayers.Utils;

import android.content.Context;

import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.Model.SongsModel;

import java.util.ArrayList;

/**
 * Hands a list of history songs to the one music player as its queue. Starting the song at
 * position is left to the caller (HistoryFragment's tap plays it, or pauses it when it is
 * already playing).
 */
public class MusicPlayerControls {

    public static void startSongsWithQueue(Context context, ArrayList<SongsModel> songs, int position, String source) {
        ArrayList<MaxVideoSongDetail> queue = new ArrayList<>();
        for (SongsModel song : songs) {
            queue.add(song == null ? null : new MaxVideoSongDetail((int) song.getSong_id(), (int) song.getAlbumId(), song.getArtist(),
                    song.getTitle(), song.getPath(), song.getTitle(), String.valueOf(song.getDuration())));
        }
        MaxVideoSongDetail current = queue.get(position);
        if (current != null) {
            MaxVideoMediaController.getInstance().setQueue(queue, current);
        }
    }
}
