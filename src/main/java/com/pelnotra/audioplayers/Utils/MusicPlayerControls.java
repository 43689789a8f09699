package com.pelnotra.audioplayers.Utils;

import android.content.Context;

import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;
import com.pelnotra.audioplayers.Model.SongsModel;

import java.util.ArrayList;

/**
 * Plays a list of history songs through the one music player, starting at position.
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
            MaxVideoMediaController.getInstance().setPlaylist(queue, current, 1, -1);
        }
    }
}
