/*
 * Exercises the singleton PlayerManager with three 90-second songs registered with Robolectric's
 * ShadowMediaPlayer. The tests check what happens on completion with and without repeat, skipping
 * with wraparound, following the shuffled queue, and toggling play and pause. They also check that
 * the equalizer and PlayerHolder follow the MediaPlayer the manager currently holds. PlayerManager
 * and PlaybackState keep static state, so setUp and tearDown release the player and reset the
 * queue, repeat mode and shuffle.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.Equalizer;
import android.os.Looper;

import com.pelnotra.audioplayers.AudioPlayer.MaxVideoMediaController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import model.Song;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerManagerTest.SessionEqualizer.class)
public class PlayerManagerTest {

    /** An equalizer that only keeps the audio session it was made for (no device engine here). */
    @Implements(Equalizer.class)
    public static class SessionEqualizer extends ShadowAudioEffect {
        /**
         * Audio session id the equalizer was built with, compared against the current player's
         * session.
         */
        int session;

        /**
         * Replaces the real constructor, which needs an audio engine, and only records the
         * session.
         */
        @Implementation
        protected void __constructor__(int priority, int audioSession) {
            session = audioSession;
        }
    }

    /**
     * The same instance is used by every test, which is why its state is reset around each one.
     */
    PlayerManager player = PlayerManager.getInstance();
    ArrayList<Song> songs = new ArrayList<>();

    @Before
    public void setUp() {
        // Releases anything a previous test left playing before the static state is reset.
        player.release(null, false, false);
        PlaybackState.queue.clear();
        PlayerManager.repeatMode = 0;
        PlayerManager.shuffleEnabled = false;
        for (String name : new String[]{"a", "b", "c"}) {
            // Gives each path a 90000 ms duration and no preparation delay, so the shadow player
            // prepares at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/" + name + ".mp3"), new ShadowMediaPlayer.MediaInfo(90000, 0));
            songs.add(new Song(songs.size() + 1, 1, "x", name, "/music/" + name + ".mp3", name + ".mp3", "90000"));
        }
    }

    @After
    public void tearDown() {
        player.release(null, false, false);
        PlaybackState.currentSong = null;
        PlayerManager.shuffleEnabled = false;
    }

    void complete() {
        // Fires the completion callback, then drains the main looper so the work it posts, such as
        // starting the next song, has run.
        shadowOf(player.mediaPlayer).invokeCompletionListener();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFinishedSongGoesOnToTheNextOrRepeatsWithRepeatOn() {
        // Playback starts at c, index 2; completion wraps to a, and the reported duration 90000 ms
        // is expected as "90".
        player.playSongs(songs, songs.get(2), 1, -1);
        assertEquals("90", PlaybackState.currentSong.duration);
        complete();
        assertEquals("a", PlaybackState.currentSong.title);
        PlayerManager.repeatMode = 1;
        // With repeat on, completion replays a; stopPlayback(false) still moves on to b.
        complete();
        assertEquals("a", PlaybackState.currentSong.title);
        player.stopPlayback(false);
        assertEquals("b", PlaybackState.currentSong.title);
        // the equalizer acts on the next song's player
        SessionEqualizer equalizer = Shadow.extract(MaxVideoMediaController.getInstance().mEqualizer);
        assertEquals(player.mediaPlayer.getAudioSessionId(), equalizer.session);
        // Going back from b gives a, and then wraps to c.
        player.playPrevious();
        player.playPrevious();
        assertEquals("c", PlaybackState.currentSong.title);
    }

    @Test
    public void shuffleFollowsTheShuffledQueue() {
        PlayerManager.shuffleEnabled = true;
        player.playSongs(songs, songs.get(0), 1, -1);
        assertEquals(3, PlaybackState.queue.size());
        // The queue holds the shuffled order; the next song is the entry after the current one,
        // wrapping with % 3 when it is last.
        int index = PlaybackState.queue.indexOf(songs.get(0));
        player.stopPlayback(false);
        assertEquals(PlaybackState.queue.get((index + 1) % 3).title, PlaybackState.currentSong.title);
    }

    @Test
    public void theCurrentSongTogglesAndAnotherOneStarts() {
        player.playSongs(songs, songs.get(0), 1, -1);
        assertTrue(player.isCurrentSong(songs.get(0)));
        // Toggling the current song pauses it and the next toggle resumes it; a different song is
        // not treated as current.
        player.togglePlayPause(songs.get(0));
        assertFalse(player.mediaPlayer.isPlaying());
        assertTrue(player.isPaused);
        player.togglePlayPause(songs.get(0));
        assertTrue(player.mediaPlayer.isPlaying());
        assertFalse(player.isCurrentSong(songs.get(1)));
        // PlayerHolder must hold the same MediaPlayer instance as the manager.
        assertEquals(player.mediaPlayer, PlayerHolder.getInstance().player);
    }
}
