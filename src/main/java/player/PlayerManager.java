package player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;

import java.util.ArrayList;
import java.util.Collections;

import model.Song;

/**
 * The music engine: one MediaPlayer over PlaybackState's playlist. isPaused is true while
 * nothing is playing (paused or not started), isStopped while no song is loaded. stopPlayback
 * ends the current song and goes on to the next one (the same one again on completion with
 * repeat on). Every change is posted through Events.
 */
public class PlayerManager {

    public static int repeatMode = 0;
    public static boolean shuffleEnabled = false;

    private static PlayerManager instance;

    public MediaPlayer mediaPlayer;
    public Object audioPlayer;
    public boolean isPaused = true;
    public boolean isStopped = true;
    public int currentPosition;
    public int resumeCount;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            Song song = PlaybackState.currentSong;
            if (mediaPlayer != null && song != null && mediaPlayer.isPlaying()) {
                int duration = mediaPlayer.getDuration();
                currentPosition = mediaPlayer.getCurrentPosition();
                song.progress = duration > 0 ? (float) currentPosition / duration : 0;
                song.currentSeconds = currentPosition / 1000;
                Events.getInstance().post(Events.EVENT_PROGRESS, song);
                handler.postDelayed(this, 500);
            }
        }
    };

    public static PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    public boolean isCurrentSong(Song song) {
        return song != null && PlaybackState.currentSong != null && song.path != null
                && song.path.equals(PlaybackState.currentSong.path);
    }

    /**
     * Plays the list from the given song. type and id name where the list comes from (1, -1 for
     * a plain list of files).
     */
    public void playSongs(ArrayList<Song> songs, Song song, int type, int id) {
        PlaybackState.playlist = new ArrayList<>(songs);
        PlaybackState.queue = new ArrayList<>();
        if (shuffleEnabled) {
            PlaybackState.queue.addAll(songs);
            Collections.shuffle(PlaybackState.queue);
        }
        start(song, 0);
    }

    /**
     * Resumes the current song, or starts the song (a restored last song from its saved place).
     */
    public void playSong(Song song) {
        if (song == null) {
            return;
        }
        if (mediaPlayer != null && isCurrentSong(song)) {
            mediaPlayer.start();
            isPaused = false;
            handler.post(progressTask);
            Events.getInstance().post(Events.EVENT_STATE_CHANGE, song);
        } else {
            start(song, isCurrentSong(song) ? song.progress : 0);
        }
    }

    public void pauseSong(Song song) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentPosition = mediaPlayer.getCurrentPosition();
        }
        isPaused = true;
        handler.removeCallbacks(progressTask);
        Events.getInstance().post(Events.EVENT_STATE_CHANGE, song);
    }

    public void togglePlayPause(Song song) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pauseSong(song);
        } else {
            playSong(song);
        }
    }

    /**
     * Ends the current song and plays the next one of the (shuffled) list. completed is true when
     * the song ran out; with repeat on it then starts again.
     */
    public void stopPlayback(boolean completed) {
        Song current = PlaybackState.currentSong;
        if (completed) {
            Events.getInstance().post(Events.EVENT_COMPLETE, current);
            if (repeatMode == 1 && current != null) {
                start(current, 0);
                return;
            }
        }
        ArrayList<Song> list = playOrder();
        if (!list.isEmpty()) {
            start(list.get((indexOf(list, current) + 1) % list.size()), 0);
        }
    }

    public void playPrevious() {
        ArrayList<Song> list = playOrder();
        if (!list.isEmpty()) {
            int index = indexOf(list, PlaybackState.currentSong);
            start(list.get(index <= 0 ? list.size() - 1 : index - 1), 0);
        }
    }

    /**
     * Stops and frees the player; save keeps the song and its place for the next start.
     */
    public void release(Context context, boolean save, boolean notify) {
        Song song = PlaybackState.currentSong;
        if (save && song != null) {
            PlaybackState.saveLastSong(context, song);
            PlaybackState.saveProgress(context, song.progress);
        }
        stopPlayer();
        if (notify) {
            Events.getInstance().post(Events.EVENT_STATE_CHANGE, song);
        }
    }

    private ArrayList<Song> playOrder() {
        return shuffleEnabled && !PlaybackState.queue.isEmpty() ? PlaybackState.queue : PlaybackState.playlist;
    }

    private int indexOf(ArrayList<Song> list, Song song) {
        for (int i = 0; i < list.size(); i++) {
            if (isSame(list.get(i), song)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isSame(Song a, Song b) {
        return a != null && b != null && a.path != null && a.path.equals(b.path);
    }

    private void stopPlayer() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
        }
        mediaPlayer = null;
        PlayerHolder.getInstance().player = null;
        isStopped = true;
        isPaused = true;
    }

    private void start(Song song, float fromProgress) {
        stopPlayer();
        PlaybackState.currentSong = song;
        if (song == null) {
            return;
        }
        song.progress = fromProgress;
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(song.path);
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayback(true);
                }
            });
            currentPosition = (int) (player.getDuration() * fromProgress);
            if (currentPosition > 0) {
                player.seekTo(currentPosition);
            }
            player.start();
            // The equalizer's effects move to each new player's session.
            MaxVideoMediaController.getInstance().attachEffects(player.getAudioSessionId());
            mediaPlayer = player;
            PlayerHolder.getInstance().player = player;
            isStopped = false;
            isPaused = false;
            handler.post(progressTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Events.getInstance().post(Events.EVENT_SONG_CHANGE, song);
    }
}
