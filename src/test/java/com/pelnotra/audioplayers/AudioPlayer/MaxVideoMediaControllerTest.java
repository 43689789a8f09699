/*
 * Exercises the shared player controller over a queue of four songs whose ten-second media the
 * Robolectric media player shadow knows by path. The controller is a singleton, so setUp clears
 * its player, repeat mode and shuffle before each test and registers an observer that records, in
 * order, the ids of start, play-state and progress notifications. Playback time, progress updates
 * and the end of a song advance only when the main looper is idled.
 */
package com.pelnotra.audioplayers.AudioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MaxVideoMediaControllerTest {

    /**
     * The singleton instance, so state left by one test carries into the next unless setUp resets
     * it.
     */
    private final MaxVideoMediaController controller = MaxVideoMediaController.getInstance();
    private final ArrayList<MaxVideoSongDetail> songs = new ArrayList<>();
    private final ArrayList<Integer> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Drops any player left by an earlier test before this one sets its queue.
        controller.cleanupPlayer(null, false, false);
        controller.repeatMode = 0;
        controller.shuffleMusic = false;
        for (int i = 1; i <= 4; i++) {
            String path = "/music/song" + i + ".mp3";
            // Registers 10000 ms of media for each path so the shadow player can prepare and play
            // it; the same duration text goes into the song detail.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
            songs.add(new MaxVideoSongDetail(i, 7, "Artist", "Song " + i, path, "song" + i + ".mp3", "10000"));
        }
        // Records only the notification id; arguments are ignored.
        MaxVideoNotificationManager1.NotificationCenterDelegate observer = new MaxVideoNotificationManager1.NotificationCenterDelegate() {
            @Override
            public void didReceivedNotification(int id, Object... args) {
                events.add(id);
            }

            @Override
            public void newSongLoaded(Object... args) {
            }
        };
        MaxVideoNotificationManager1.getInstance().addObserver(observer, MaxVideoNotificationManager1.audioDidStarted);
        MaxVideoNotificationManager1.getInstance().addObserver(observer, MaxVideoNotificationManager1.audioPlayStateChanged);
        MaxVideoNotificationManager1.getInstance().addObserver(observer, MaxVideoNotificationManager1.audioProgressDidChanged);
    }

    @Test
    public void playsTheQueuePausesResumesSkipsAndSeeks() {
        ArrayList<MaxVideoSongDetail> withAdSlot = new ArrayList<>(songs);
        // withAdSlot puts a null at index 2; the playlist the controller keeps equals songs, so
        // the null is left out.
        withAdSlot.add(2, null);
        controller.setPlaylist(withAdSlot, songs.get(1), 1, -1);

        assertEquals(songs, MaxVideoMusicPreferance.playlist);
        assertSame(songs.get(1), controller.getPlayingSongDetail());
        assertTrue(controller.getAudioPlayer().isPlaying());
        assertEquals(MaxVideoNotificationManager1.audioDidStarted, (int) events.get(0));

        // 2.5 s of play on a 10 s song gives 2 whole seconds and progress 0.25.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(2, songs.get(1).audioProgressSec);
        assertEquals(0.25f, songs.get(1).audioProgress, 0.01f);
        assertTrue(events.contains(MaxVideoNotificationManager1.audioProgressDidChanged));

        controller.pauseAudio(songs.get(1));
        assertTrue(controller.isAudioPaused());
        assertFalse(controller.getAudioPlayer().isPlaying());
        controller.playAudio(songs.get(1));
        assertFalse(controller.isAudioPaused());
        // Resuming keeps the position at about 2500 ms, within 100 ms.
        assertEquals(2500, controller.getAudioPlayer().getCurrentPosition(), 100);

        // Half of the 10000 ms song is 5000 ms, read back as 5 seconds once the seek completes on
        // the looper.
        controller.seekToProgress(songs.get(1), 0.5f);
        ShadowLooper.idleMainLooper();
        assertEquals(5000, controller.getAudioPlayer().getCurrentPosition());
        assertEquals(5, songs.get(1).audioProgressSec);

        // From Song 2, next gives Song 3; three steps back pass Song 2 and Song 1 and wrap to Song
        // 4, and next then wraps to Song 1, even with repeatMode 0.
        controller.playNextSong();
        assertSame(songs.get(2), controller.getPlayingSongDetail());
        controller.playPreviousSong();
        controller.playPreviousSong();
        controller.playPreviousSong();
        assertSame(songs.get(3), controller.getPlayingSongDetail());
        controller.playNextSong();
        assertSame(songs.get(0), controller.getPlayingSongDetail());
    }

    @Test
    public void theEndOfTheQueueStopsWithoutRepeatAndWrapsWithIt() {
        // Song 4 is last in the queue and 10.5 s lets it finish; with repeatMode 0 the controller
        // stays on it, paused.
        controller.setPlaylist(songs, songs.get(3), 1, -1);
        ShadowLooper.idleMainLooper(10500, TimeUnit.MILLISECONDS);
        assertSame(songs.get(3), controller.getPlayingSongDetail());
        assertTrue(controller.isAudioPaused());

        // With repeatMode 1 the end of Song 4 moves on to Song 1, which keeps playing.
        controller.repeatMode = 1;
        controller.playAudio(songs.get(3));
        ShadowLooper.idleMainLooper(10500, TimeUnit.MILLISECONDS);
        assertSame(songs.get(0), controller.getPlayingSongDetail());
        assertFalse(controller.isAudioPaused());
    }

    @Test
    public void shufflePutsThePlayingSongFirstAndTurningItOffRestoresTheOrder() {
        controller.setPlaylist(songs, songs.get(2), 1, -1);
        controller.shuffleMusic = true;
        // With shuffle on, shuffleList reorders MaxVideoMusicPreferance.playlist with the playing
        // song, Song 3, first and every song kept.
        controller.shuffleList(MaxVideoMusicPreferance.playlist);
        assertSame(songs.get(2), MaxVideoMusicPreferance.playlist.get(0));
        assertTrue(MaxVideoMusicPreferance.playlist.containsAll(songs));

        controller.shuffleMusic = false;
        // With shuffle off, the same call restores the original order, and next follows it from
        // Song 3 to Song 4.
        controller.shuffleList(MaxVideoMusicPreferance.playlist);
        assertEquals(songs, MaxVideoMusicPreferance.playlist);
        controller.playNextSong();
        assertSame(songs.get(3), controller.getPlayingSongDetail());
    }
}
