/*
 * Sends the player's broadcast actions to the app's own package and checks their effect on the
 * shared controller over a queue of three one-minute tracks. send delivers each intent and idles
 * the main looper so the receiver has run before the assertion. The close action releases the
 * player, and a later play action starts the current song again.
 */
package com.pelnotra.audioplayers.AudioPlayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;

import com.pelnotra.audioplayers.Model.MaxVideoSongDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MaxVideoMusicPlayerReceiverTest {

    private void send(String action) {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's receivers.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        // Idling runs the receiver before the caller asserts on the controller.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theMediaActionsDriveTheController() {
        MaxVideoMediaController controller = MaxVideoMediaController.getInstance();
        // The controller is a singleton; clearing its player, repeat mode and shuffle keeps
        // earlier tests from changing the results.
        controller.cleanupPlayer(null, false, false);
        controller.repeatMode = 0;
        controller.shuffleMusic = false;
        ArrayList<MaxVideoSongDetail> songs = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String path = "/music/track" + i + ".mp3";
            // 60000 ms of media per path lets the shadow player prepare each track.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
            songs.add(new MaxVideoSongDetail(i, 1, "Artist", "Track " + i, path, "track" + i + ".mp3", "60000"));
        }
        controller.setPlaylist(songs, songs.get(0), 1, -1);

        send("com.pelnotra.audioplayers.musicplayer.pause");
        assertTrue(controller.isAudioPaused());
        send("com.pelnotra.audioplayers.musicplayer.play");
        assertFalse(controller.isAudioPaused());
        send("com.pelnotra.audioplayers.musicplayer.next");
        assertSame(songs.get(1), controller.getPlayingSongDetail());
        send("com.pelnotra.audioplayers.musicplayer.previous");
        assertSame(songs.get(0), controller.getPlayingSongDetail());

        Context context = RuntimeEnvironment.getApplication();
        // Only a key-down play/pause event is sent, and it turns the playing track to paused.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(context.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        ShadowLooper.idleMainLooper();
        assertTrue(controller.isAudioPaused());

        send("com.pelnotra.audioplayers.musicplayer.close");
        // Close leaves the controller with no player.
        assertNull(controller.getAudioPlayer());
        send("com.pelnotra.audioplayers.musicplayer.play");
        // Play after close starts Track 1 again, the song still held as the playing one.
        assertSame(songs.get(0), controller.getPlayingSongDetail());
        assertFalse(controller.isAudioPaused());
    }
}
