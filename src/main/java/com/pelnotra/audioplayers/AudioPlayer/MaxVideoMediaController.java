package com.pelnotra.audioplayers.AudioPlayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelnotra.audioplayers.AudioPlayer.DBHelper.MaxVideoFavoritePlayTableHelper;
import com.pelnotra.audioplayers.MainApplication;
import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Process-wide music player. It plays MaxVideoMusicPreferance.playlist with one MediaPlayer at a
 * time, keeps the equalizer, bass boost and reverb on that player's audio session, and reports
 * every change through MaxVideoNotificationManager1.
 */
public class MaxVideoMediaController {

    private static volatile MaxVideoMediaController Instance = null;

    /**
     * Read at the end of the queue: 1 starts the queue again, 0 stops after the last song.
     */
    public int repeatMode = 0;
    public boolean shuffleMusic = false;
    public boolean equalizerEnabled = false;
    public Equalizer mEqualizer;
    public BassBoost bassBoost;
    public PresetReverb presetReverb;

    private MediaPlayer audioPlayer = null;
    private MaxVideoSongDetail playingSongDetail = null;
    private boolean isPaused = true;
    /** The queue in the order it was handed over, restored when shuffle is turned off. */
    private ArrayList<MaxVideoSongDetail> originalPlaylist = new ArrayList<>();
    private int lastTag = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private static final long PROGRESS_INTERVAL = 500;
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (audioPlayer == null || playingSongDetail == null || isPaused) {
                return;
            }
            try {
                int position = audioPlayer.getCurrentPosition();
                int duration = audioPlayer.getDuration();
                playingSongDetail.audioProgress = duration > 0 ? (float) position / duration : 0;
                playingSongDetail.audioProgressSec = position / 1000;
                MaxVideoNotificationManager1.getInstance().postNotificationName(MaxVideoNotificationManager1.audioProgressDidChanged, playingSongDetail.getId(), playingSongDetail.audioProgress);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public static MaxVideoMediaController getInstance() {
        MaxVideoMediaController localInstance = Instance;
        if (localInstance == null) {
            synchronized (MaxVideoMediaController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new MaxVideoMediaController();
                }
            }
        }
        return localInstance;
    }

    public int generateObserverTag() {
        return lastTag++;
    }

    /**
     * Null until a song has been played, and again after cleanupPlayer.
     */
    public MediaPlayer getAudioPlayer() {
        return audioPlayer;
    }

    /**
     * After a restart, before anything plays, this is the last song played.
     */
    public MaxVideoSongDetail getPlayingSongDetail() {
        if (playingSongDetail == null && MainApplication.appContext != null) {
            playingSongDetail = MaxVideoMusicPreferance.getLastSong(MainApplication.appContext);
        }
        return playingSongDetail;
    }

    public boolean isAudioPaused() {
        return isPaused;
    }

    public boolean isPlayingAudio(MaxVideoSongDetail song) {
        return audioPlayer != null && isSameSong(song, playingSongDetail);
    }

    private static boolean isSameSong(MaxVideoSongDetail a, MaxVideoSongDetail b) {
        return a != null && b != null && a.getId() == b.getId() && TextUtils.equals(a.getPath(), b.getPath());
    }

    /**
     * The queue becomes a copy of songs (ad slots left out) and playback starts at current. When
     * current is the loaded song and it is paused, it resumes instead.
     */
    public boolean setPlaylist(ArrayList<MaxVideoSongDetail> songs, MaxVideoSongDetail current, int type, int id) {
        setQueue(songs, current);
        MaxVideoNotificationManager1.getInstance().postNotificationName(MaxVideoNotificationManager1.newaudioloaded, type, id);
        return playAudio(current);
    }

    /**
     * The queue becomes a copy of songs (ad slots left out), shuffled with current first when
     * shuffle is on; what plays is left as it is.
     */
    public void setQueue(ArrayList<MaxVideoSongDetail> songs, MaxVideoSongDetail current) {
        ArrayList<MaxVideoSongDetail> list = new ArrayList<>();
        for (MaxVideoSongDetail song : songs) {
            if (song != null) {
                list.add(song);
            }
        }
        originalPlaylist = new ArrayList<>(list);
        MaxVideoMusicPreferance.playlist.clear();
        MaxVideoMusicPreferance.playlist.addAll(list);
        if (shuffleMusic) {
            shuffle(MaxVideoMusicPreferance.playlist, current);
        }
    }

    /**
     * With shuffle on, the list is put in random order with the current song first; with shuffle
     * off, it goes back to the order setPlaylist was given.
     */
    public void shuffleList(ArrayList<MaxVideoSongDetail> songs) {
        if (shuffleMusic) {
            shuffle(songs, playingSongDetail);
        } else {
            final ArrayList<MaxVideoSongDetail> order = originalPlaylist;
            Collections.sort(songs, new Comparator<MaxVideoSongDetail>() {
                @Override
                public int compare(MaxVideoSongDetail a, MaxVideoSongDetail b) {
                    return Integer.compare(position(order, a), position(order, b));
                }
            });
        }
    }

    private static void shuffle(ArrayList<MaxVideoSongDetail> songs, MaxVideoSongDetail first) {
        Collections.shuffle(songs);
        for (int i = 0; i < songs.size(); i++) {
            if (isSameSong(songs.get(i), first)) {
                songs.add(0, songs.remove(i));
                break;
            }
        }
    }

    // Songs the original order does not know go last.
    private static int position(ArrayList<MaxVideoSongDetail> songs, MaxVideoSongDetail song) {
        int index = songs.indexOf(song);
        return index < 0 ? Integer.MAX_VALUE : index;
    }

    /**
     * Resumes the loaded song when it is paused, and starts any other song from its beginning.
     */
    public boolean playAudio(MaxVideoSongDetail song) {
        if (song == null) {
            return false;
        }
        if (isPlayingAudio(song)) {
            if (isPaused) {
                resumeAudio();
            }
            return true;
        }
        return startSong(song);
    }

    private boolean startSong(MaxVideoSongDetail song) {
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(song.getPath());
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    playNextSong(true);
                }
            });
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            isPaused = true;
            return false;
        }
        audioPlayer = player;
        playingSongDetail = song;
        isPaused = false;
        song.audioProgress = 0;
        song.audioProgressSec = 0;
        attachEffects(player.getAudioSessionId());
        startProgressTimer();
        if (MainApplication.appContext != null) {
            // Every start counts as one play of the song.
            MaxVideoMusicPreferance.setLastSong(MainApplication.appContext, song);
            MaxVideoFavoritePlayTableHelper.getInstance(MainApplication.appContext).inserMostPlaySong(song);
        }
        MaxVideoNotificationManager1.getInstance().postNotificationName(MaxVideoNotificationManager1.audioDidStarted, song);
        return true;
    }

    private void resumeAudio() {
        try {
            audioPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        }
        isPaused = false;
        startProgressTimer();
        MaxVideoNotificationManager1.getInstance().postNotificationName(MaxVideoNotificationManager1.audioPlayStateChanged, playingSongDetail.getId());
    }

    public boolean pauseAudio(MaxVideoSongDetail song) {
        if (!isPlayingAudio(song) || isPaused) {
            return false;
        }
        try {
            audioPlayer.pause();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
        isPaused = true;
        stopProgressTimer();
        MaxVideoNotificationManager1.getInstance().postNotificationName(MaxVideoNotificationManager1.audioPlayStateChanged, song.getId());
        return true;
    }

    /**
     * progress is the fraction of the song, 0 to 1.
     */
    public boolean seekToProgress(MaxVideoSongDetail song, float progress) {
        if (!isPlayingAudio(song)) {
            return false;
        }
        try {
            int position = (int) (audioPlayer.getDuration() * progress);
            audioPlayer.seekTo(position);
            song.audioProgress = progress;
            song.audioProgressSec = position / 1000;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void playNextSong() {
        playNextSong(false);
    }

    /**
     * byStop is true when the song ran to its end: then, past the last song, the queue starts
     * again only with repeat on. A next pressed by the user always wraps around.
     */
    private void playNextSong(boolean byStop) {
        ArrayList<MaxVideoSongDetail> songs = MaxVideoMusicPreferance.playlist;
        if (songs.isEmpty()) {
            return;
        }
        int next = playingIndex() + 1;
        if (next >= songs.size()) {
            next = 0;
            if (byStop && repeatMode == 0) {
                stopAtEnd();
                return;
            }
        }
        startSong(songs.get(next));
    }

    public void playPreviousSong() {
        ArrayList<MaxVideoSongDetail> songs = MaxVideoMusicPreferance.playlist;
        if (songs.isEmpty()) {
            return;
        }
        int previous = playingIndex() - 1;
        if (previous < 0) {
            previous = songs.size() - 1;
        }
        startSong(songs.get(previous));
    }

    private int playingIndex() {
        ArrayList<MaxVideoSongDetail> songs = MaxVideoMusicPreferance.playlist;
        for (int i = 0; i < songs.size(); i++) {
            if (isSameSong(songs.get(i), playingSongDetail)) {
                return i;
            }
        }
        return -1;
    }

    // The last song stays loaded, paused at its start.
    private void stopAtEnd() {
        isPaused = true;
        stopProgressTimer();
        try {
            audioPlayer.seekTo(0);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        playingSongDetail.audioProgress = 0;
        playingSongDetail.audioProgressSec = 0;
        MaxVideoNotificationManager1.getInstance().postNotificationName(MaxVideoNotificationManager1.audioPlayStateChanged, playingSongDetail.getId());
    }

    /**
     * Stops and releases the player. The song stays as the playing song, so play starts it again.
     * Observers hear audioDidReset (args: song id, stopService) while the player still exists.
     */
    public void cleanupPlayer(Context context, boolean notify, boolean stopService) {
        isPaused = true;
        stopProgressTimer();
        if (notify) {
            MaxVideoNotificationManager1.getInstance().postNotificationName(MaxVideoNotificationManager1.audioDidReset,
                    playingSongDetail != null ? playingSongDetail.getId() : 0, stopService);
        }
        releasePlayer();
    }

    private void releasePlayer() {
        stopProgressTimer();
        if (audioPlayer != null) {
            try {
                audioPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /**
     * New effects on the new session take over the settings of the previous ones, so the
     * equalizer screen's choices carry over from song to song.
     */
    public void attachEffects(int sessionId) {
        Equalizer.Settings equalizerSettings = null;
        short bassStrength = 0;
        short reverbPreset = PresetReverb.PRESET_NONE;
        try {
            if (mEqualizer != null) {
                equalizerSettings = mEqualizer.getProperties();
                bassStrength = bassBoost.getRoundedStrength();
                reverbPreset = presetReverb.getPreset();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        try {
            releaseEffects();
            mEqualizer = new Equalizer(0, sessionId);
            bassBoost = new BassBoost(0, sessionId);
            presetReverb = new PresetReverb(0, sessionId);
            mEqualizer.setEnabled(equalizerEnabled);
            bassBoost.setEnabled(equalizerEnabled);
            presetReverb.setEnabled(equalizerEnabled);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        try {
            if (equalizerSettings != null) {
                mEqualizer.setProperties(equalizerSettings);
            }
            bassBoost.setStrength(bassStrength);
            presetReverb.setPreset(reverbPreset);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void releaseEffects() {
        if (mEqualizer != null) {
            mEqualizer.release();
        }
        if (bassBoost != null) {
            bassBoost.release();
        }
        if (presetReverb != null) {
            presetReverb.release();
        }
    }

    private void startProgressTimer() {
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, PROGRESS_INTERVAL);
    }

    private void stopProgressTimer() {
        handler.removeCallbacks(progressRunnable);
    }
}
